/*
 * Lists the elevators of a contract passed in by the caller and opens a transaction screen for the
 * one tapped. onCreate takes the list from the "ContractDetail" extra and binds it through
 * implementRecyclerViewClicks. The toolbar search filters it by elevator number into
 * filteredContractDetails and rebinds, while back or an empty query rebinds the full list.
 * viewSizeHolder is shown when a search finds nothing and hidden again on a match or when back
 * closes the search view.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ElevatorListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetails;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ElevatorListActivity extends ActivityEnhanced {

    Context context;
    RecyclerView mRecyclerView;
    List<ContractDetails> contractDetails = new ArrayList<>();
    /**
     * Holds matches only after a search that found some; onBackPressed uses its size to decide
     * whether back clears the filter or leaves.
     */
    List<ContractDetails> filteredContractDetails = new ArrayList<>();
    ElevatorListAdapter elevatorListAdapter;
    TextView txtTitle;
    private View viewSizeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_list);
        cheeckKeyboardStatus = true;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_elevator_list));
        setSearchToolbar();
        txtTitle = findViewById(R.id.toolbarTitle);
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the list stays empty; the cast is unchecked, so the extra must hold a
            // list of ContractDetails.
            contractDetails = (List<ContractDetails>) extras.getSerializable("ContractDetail");
        }

        // Find widgets
        viewSizeHolder = findViewById(R.id.viewSizeHolder);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager((new LinearLayoutManager(context)));
        mRecyclerView.setHasFixedSize(true);

        implementRecyclerViewClicks(contractDetails);
    }

    /**
     * A new adapter is built on each call. The click listener captures the list passed in, so a
     * position always indexes the list currently shown, full or filtered, and the ContractId sent
     * is that item's contract detail id.
     */
    private void implementRecyclerViewClicks(final List<ContractDetails> contractDetails) {
        elevatorListAdapter = new ElevatorListAdapter(context, contractDetails);
        mRecyclerView.setAdapter(elevatorListAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        elevatorListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.d("recyclerViewTour", "onItemClick position: " + position);
                Intent intent = new Intent(context, TransactionActivity.class);
                intent.putExtra("ContractId", contractDetails.get(position).getContractDetailId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(true);
            else
                showSearchView(true);
            // Opening search clears, focuses and raises the keyboard for the field; the shown list
            // stays as it is until the text changes.
            item_search.expandActionView();
            if (edtSeardch != null) {
                edtSeardch.setText("");
                edtSeardch.requestFocus();
                inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back pressed
     */
    @Override
    public void onBackPressed() {
        // Back closes an open search view and hides viewSizeHolder first, then drops an active
        // filter, and only then leaves.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(false);
            else
                showSearchView(false);
            viewSizeHolder.setVisibility(View.INVISIBLE);
        } else if (filteredContractDetails.size() > 0)
            clearSearchArray();
        else
            super.onBackPressed();
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        if (query.isEmpty())
            clearSearchArray();
        else
            searchQuery(query);
    }

    /**
     * Clear filtered contractDetails
     */
    private void clearSearchArray() {
        // Does nothing when the full list is null or empty.
        if (contractDetails != null && contractDetails.size() > 0) {
            filteredContractDetails.clear();
            implementRecyclerViewClicks(contractDetails);
        }
    }

    /**
     * Search query on contractDetails elevator numbers
     *
     * @param query is search text
     */
    private void searchQuery(String query) {
        Log.e("search", "this is query = " + query);
        try {
            if (query != null && !query.equals("")) {
                if (contractDetails != null && contractDetails.size() > 0) {
                    filteredContractDetails = new ArrayList<>();
                    for (ContractDetails contractDetail : contractDetails) {
                        // Case-insensitive substring match on the elevator number; for example,
                        // the query "a1" matches "A12".
                        if (contractDetail.getElevatorNumber().toLowerCase().contains(query.toLowerCase()))
                            filteredContractDetails.add(contractDetail);
                    }
                    if (filteredContractDetails.size() > 0) {
                        viewSizeHolder.setVisibility(View.INVISIBLE);
                        implementRecyclerViewClicks(filteredContractDetails);
                    } else {
                        ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
                        viewSizeHolder.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the search is printed and reported to Firebase Crashlytics instead
            // of ending the activity.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

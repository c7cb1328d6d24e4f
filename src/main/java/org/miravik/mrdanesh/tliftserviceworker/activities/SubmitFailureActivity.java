/*
 * Fetches the agent's contracts from the server with the stored token and lists them in a
 * RecyclerView. Tapping a contract turns its contract details into elevatorFailure objects and
 * opens SendFailure with them and the customer fields. The search toolbar filters the loaded list
 * in memory. contractDetails holds the full server list and filteredContractDetails the current
 * matches. The adapter is rebuilt whenever the shown list changes. onBackPressed reads
 * filteredContractDetails to decide whether to clear the filter or leave.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ContractsAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetails;
import org.miravik.mrdanesh.tliftserviceworker.models.Contracts;
import org.miravik.mrdanesh.tliftserviceworker.models.elevatorFailure;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitFailureActivity extends ActivityEnhanced {

    Context context;
    /**
     * Scratch fields that the click loop overwrites for each contract detail. After the loop they
     * hold the values of the last detail.
     */
    int contractDetailId;
    String address;
    String elevatorNumber;
    int direction;
    /**
     * Reused for every tap: it is cleared, refilled and sent as the "Contract" extra. As an
     * ArrayList it goes through the Serializable putExtra overload, so its elements must be
     * serializable.
     */
    ArrayList<elevatorFailure> list_elevator = new ArrayList<>();

    RecyclerView mRecyclerView;

    List<Contracts> contractDetails = new ArrayList<>();
    /**
     * A non-empty list means a filtered view is on screen. onBackPressed uses this to clear the
     * filter before leaving.
     */
    List<Contracts> filteredContractDetails = new ArrayList<>();

    ContractsAdapter contractDetailAdapter;

    /**
     * Placeholder shown when a search finds nothing. It is hidden again on a successful search or
     * when search closes.
     */
    private View viewSizeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_failure);

        context = this;

        cheeckKeyboardStatus = true;

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        initToolbar(getResources().getString(R.string.title_activity_submit_failure));
        setSearchToolbar();

        viewSizeHolder = findViewById(R.id.viewSizeHolder);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        populateRecyclerView();
    }

    private void populateRecyclerView() {

        Call<List<Contracts>> call = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class).getAgentContracts(token);

        // Dismissed in both callbacks, so the dialog never outlives the request.
        showLoadingDialog("");
        call.enqueue(new Callback<List<Contracts>>() {
            @Override
            public void onResponse(Call<List<Contracts>> call, Response<List<Contracts>> response) {

                dismissLoadingDialog();

                // A 500 whose error body passes checkError logs the user out. For any other
                // unsuccessful response, Retrofit's body() is null and nothing is shown.
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    List<Contracts> cDetail = response.body();
                    // A null or empty list leaves contractDetails as the initial empty list.
                    // Search and clear then do nothing.
                    if (cDetail != null && cDetail.size() > 0) {
                        contractDetails = cDetail;
                        implementRecyclerViewClicks(contractDetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Contracts>> call, Throwable t) {
                dismissLoadingDialog();
                // Network failures are only logged, and the list stays hidden or unchanged.
                Log.e("webservice", t.toString());
            }
        });
    }

    private void implementRecyclerViewClicks(List<Contracts> list) {

        // A new adapter is made for each call. The click listener captures this same list, so a
        // tapped position indexes the list currently displayed, filtered or full.
        contractDetailAdapter = new ContractsAdapter(context, list);
        mRecyclerView.setAdapter(contractDetailAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        contractDetailAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Log.d("recyclerViewTour", "onItemClick position: " + position);

                list_elevator.clear();

                // Each contract detail becomes one elevatorFailure. byteValue keeps only the low 8
                // bits as a signed byte, so a direction of 200 would become -56.
                for (ContractDetails x : list.get(position).getContractDetails()) {
                    contractDetailId = x.getContractDetailId();
                    address = x.getAddress();
                    elevatorNumber = x.getElevatorNumber();
                    direction = x.getDirection().byteValue();
                    list_elevator.add(new elevatorFailure(contractDetailId, elevatorNumber, address, direction));
                }

                Intent iSendFailure = new Intent(context, SendFailure.class);
                iSendFailure.putExtra("Name",list.get(position).getName());
                iSendFailure.putExtra("ContractNumber",list.get(position).getContractNumber());
                // getCustomer() is dereferenced without a null check, so every contract needs a
                // customer.
                iSendFailure.putExtra("DisplayName",list.get(position).getCustomer().getDisplayName());
                iSendFailure.putExtra("Mobile",list.get(position).getCustomer().getMobile());
                iSendFailure.putExtra("Phone",list.get(position).getCustomer().getPhone());
                iSendFailure.putExtra("Contract", list_elevator);
                startActivity(iSendFailure);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {

            case R.id.action_search:

                if (Utilities.hasLollipopApi()) {
                    showSearchViewByCircleReveal(true);
                } else {
                    showSearchView(true);
                }
                item_search.expandActionView();

                // Opening search empties the field and restores the full list.
                if (edtSeardch != null) {
                    edtSeardch.setText("");
                    edtSeardch.requestFocus();
                    inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
                    clearSearchArray();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in stages. The first press closes search and hides the placeholder. The
        // next press restores the full list if a filter is active. Otherwise the activity closes.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;

            if (Utilities.hasLollipopApi()) {
                showSearchViewByCircleReveal(false);
            } else {
                showSearchView(false);
            }
            viewSizeHolder.setVisibility(View.INVISIBLE);

        } else if (filteredContractDetails.size() > 0) {
            clearSearchArray();

        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        // Empty text restores the full list instead of filtering.
        if (query.isEmpty()) {
            clearSearchArray();
        } else {
            searchQuery(query);
        }
    }

    private void searchQuery(String query) {

        Log.e("search", "this is query = " + query);

        if (query != null && !query.isEmpty()) {
            if (contractDetails != null && contractDetails.size() > 0) {
                // A fresh list is made for each query, dropping earlier matches. The else-if chain
                // adds each contract at most once.
                filteredContractDetails = new ArrayList<>();
                for (Contracts cDetails : contractDetails) {
                    String name = cDetails.getName().toLowerCase();
                    String nameUpper = cDetails.getName().toUpperCase();

                    // The name match ignores case: name "ABC Tower" with query "abc" gives "abc
                    // tower", which contains "abc". Contract number, display name and address use
                    // case-sensitive contains. getName() and getCustomer() must not be null.
                    if (name.contains(query.toLowerCase()) || nameUpper.contains(query)) {
                        filteredContractDetails.add(cDetails);

                    } else if (cDetails.getContractNumber() != null && cDetails.getContractNumber().contains(query)) {
                        filteredContractDetails.add(cDetails);

                    } else if (cDetails.getCustomer().getDisplayName() != null && cDetails.getCustomer().getDisplayName().contains(query)) {
                        filteredContractDetails.add(cDetails);

                    } else if (cDetails.getAddress() != null && cDetails.getAddress().contains(query)) {
                        filteredContractDetails.add(cDetails);
                    }
                }
                // When there are matches, the adapter is rebuilt with them. When there are none,
                // an error toast and the placeholder appear over the previous list.
                // filteredContractDetails stays empty, so the next back press is not treated as
                // clearing a filter.
                if (filteredContractDetails.size() > 0) {
                    viewSizeHolder.setVisibility(View.INVISIBLE);
                    implementRecyclerViewClicks(filteredContractDetails);
                } else {

                    ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
                    viewSizeHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void clearSearchArray() {
        // Does nothing when no contracts loaded. Otherwise it empties the filter so back handling
        // sees no active search, then shows the full list.
        if (contractDetails != null && contractDetails.size() > 0) {
            filteredContractDetails.clear();
            implementRecyclerViewClicks(contractDetails);
        }
    }
}

/*
 * Fetches contracts from the web service with getAgentContracts and the inherited token, lists
 * them in a RecyclerView, and lets the user filter them with the toolbar search. contracts holds
 * the last fetched list and filteredContracts the current search result. Every display change goes
 * through implementRecyclerViewClicks, which builds a new adapter for whichever list is shown, so
 * click positions index into that list. Tapping a contract opens TransactionActivity when it has
 * exactly one detail, otherwise ElevatorListActivity with all its details. Back first closes the
 * search view, then drops an active filter, and only then leaves the screen.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ContractsAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Contracts;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionListActivity extends ActivityEnhanced {

    Context context;
    RecyclerView mRecyclerView;
    ContractsAdapter contractAdapter;
    private View viewSizeHolder;

    /**
     * Full list from the last response. It is replaced by response.body(), which Retrofit leaves
     * null for unsuccessful replies, so every reader null-checks it.
     */
    List<Contracts> contracts = new ArrayList<>();
    /**
     * Matches from the latest non-empty query; a non-empty list means a filter is showing, which
     * onBackPressed uses to decide whether back restores the full list.
     */
    List<Contracts> filteredContracts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);

        context = this;
        cheeckKeyboardStatus = true;

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.contract_list));
        setSearchToolbar();

        viewSizeHolder = findViewById(R.id.viewSizeHolder);
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        //---------------------- RecyclerView initializing & implementing the clicks
        populateRecyclerView();
    }

    private void populateRecyclerView() {
        Call<List<Contracts>> call = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class).getAgentContracts(token);
        showLoadingDialog("");

        // Both callbacks dismiss the loading dialog, so it closes on success, on an error code and
        // on a network failure alike.
        call.enqueue(new Callback<List<Contracts>>() {
            @Override
            public void onResponse(Call<List<Contracts>> call, Response<List<Contracts>> response) {
                dismissLoadingDialog();

                // A 500 whose error body checkError accepts ends the session via logOut. Any other
                // reply, including other error codes, falls through and its body replaces
                // contracts.
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    contracts = response.body();

                    // With a null or empty list no adapter is attached, so the RecyclerView stays
                    // empty.
                    if (contracts != null && !contracts.isEmpty()) {
                        implementRecyclerViewClicks(contracts);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Contracts>> call, Throwable t) {
                dismissLoadingDialog();
                // Failures are only logged, and contracts keeps its previous value.
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Creates a fresh adapter on every call. The listener captures list, so after filtering a tap
     * at position 2 opens the third filtered contract, not the third overall.
     */
    private void implementRecyclerViewClicks(final List<Contracts> list) {
        contractAdapter = new ContractsAdapter(context, list);

        mRecyclerView.setAdapter(contractAdapter);

        contractAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("recyclerViewTour", "onItemClick position: " + position);

                //----------- instance created and intent set --------
                if (list.get(position).getContractDetails().size() == 1) {
                    // Exactly one detail skips the elevator chooser and passes that detail's id as
                    // ContractId. Zero or several details send the whole detail list instead.
                    Intent intent = new Intent(context, TransactionActivity.class);

                    intent.putExtra("ContractId", list.get(position).getContractDetails().get(0).getContractDetailId());

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ElevatorListActivity.class);

                    // Intent.putExtra has no List overload, so the list is passed as Serializable
                    // and must really be one at runtime.
                    intent.putExtra("ContractDetail", (Serializable) list.get(position).getContractDetails());

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                // Chooses the reveal variant by API level, with Lollipop and later taking the
                // circle-reveal path.
                if (Utilities.hasLollipopApi()) {
                    showSearchViewByCircleReveal(true);
                } else {
                    showSearchView(true);
                }

                item_search.expandActionView();

                // Emptying the text, focusing the field, raising the keyboard and clearing any
                // earlier filter makes each opening start from an empty query over all contracts.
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
        // Back works in three steps: hide an open search view, else drop an active filter, else
        // leave the screen. The flag is cleared here so the next press moves on to the filter
        // check.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;

            if (Utilities.hasLollipopApi()) {
                showSearchViewByCircleReveal(false);
            } else {
                showSearchView(false);
            }

            // Also hides the holder that searchQuery shows when nothing matched.
            viewSizeHolder.setVisibility(View.INVISIBLE);
        } else {
            if (filteredContracts.size() > 0) {
                clearSearchArray();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void callSearchQueryOnTextChange(String newText) {
        // An emptied query restores the full list instead of filtering with an empty string.
        if (newText.isEmpty()) {
            clearSearchArray();
        } else {
            searchQuery(newText);
        }
    }

    private void searchQuery(String newText) {
        Log.e("search", "this is query = " + newText);

        if (newText != null && !newText.equals("")) {
            if (contracts != null && contracts.size() > 0) {
                // A new list for each query, so results never build up across keystrokes.
                filteredContracts = new ArrayList<>();

                for (Contracts contract : contracts) {
                    String lowerCase = contract.getName().toLowerCase();
                    String upperCase = contract.getName().toUpperCase();

                    // The query is compared as typed against three spellings of the name. For the
                    // name "Tower", "tow" matches the lower-case form, "TOW" the upper-case form
                    // and "Tow" the name itself, while "tOW" matches none. Contract number,
                    // customer name and address are matched case-sensitively. Because the checks
                    // are chained with else-if, each contract is added at most once.
                    if (lowerCase.contains(newText) ||
                            upperCase.contains(newText) ||
                            contract.getName().contains(newText)) {
                        filteredContracts.add(contract);
                    } else if (contract.getContractNumber() != null && contract.getContractNumber().contains(newText)) {
                        filteredContracts.add(contract);
                    } else if (contract.getCustomer().getName() != null && contract.getCustomer().getName().contains(newText)) {
                        filteredContracts.add(contract);
                    } else if (contract.getAddress() != null && contract.getAddress().contains(newText)) {
                        filteredContracts.add(contract);
                    }
                }

                // Only a non-empty result replaces the shown list. With no matches the previous
                // list stays on screen, an error toast appears and viewSizeHolder becomes visible.
                if (filteredContracts.size() > 0) {
                    viewSizeHolder.setVisibility(View.INVISIBLE);

                    implementRecyclerViewClicks(filteredContracts);
                } else {
                    ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
                    viewSizeHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void clearSearchArray() {
        // Does nothing when nothing was fetched; otherwise it empties the filter and rebinds the
        // full list.
        if (contracts != null && contracts.size() > 0) {
            filteredContracts.clear();

            implementRecyclerViewClicks(contracts);
        }
    }
}

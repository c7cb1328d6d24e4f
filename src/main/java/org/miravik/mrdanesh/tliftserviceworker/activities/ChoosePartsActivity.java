/*
 * Lets a worker pick spare parts and quantities for a service, shows a running total price, and on
 * submit hands the chosen parts back to the calling screen. onCreate reads the extras and sets up
 * the widgets and the submit button, then loadDeviceList gets the parts from the server, or from
 * the local store when offline, and passes them to implementRecyclerView, which binds both the
 * list and the autocomplete box. Quantity edits reported by the adapter call calculatePartsPrice,
 * and the toolbar search filters serviceParts into filterServiceParts and rebinds. Chosen parts
 * travel through the static servicePartList, which is read to restore quantities and rewritten on
 * submit.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.PartListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.OnPartValueChangeListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChoosePartsActivity extends ActivityEnhanced {

    private Context context;

    private AutoCompleteTextView autoCompleteTextView;
    private RecyclerView recyclerView;
    private TextView txtSumPrice;
    /**
     * Full part list from the last load; searches filter it and calculatePartsPrice totals it, so
     * it must be set before either runs.
     */
    private List<ServicePart> serviceParts = new ArrayList<>();
    /**
     * Subset of serviceParts built by searchQuery; it holds the same ServicePart objects, not
     * copies.
     */
    private List<ServicePart> filterServiceParts = new ArrayList<>();
    private int serviceId = 0;
    /**
     * True when picking parts for a new report: it selects the all-parts request, wipes and
     * refills the local store, shows the submit button and enables quantity input. False loads
     * only this service's parts with quantity input disabled.
     */
    private boolean isEmpty = true;
    private int sumPrice = 0;
    private List<ServicePart> selectedParts = new ArrayList<>();
    private boolean isFromHistory;
    /**
     * Set once quantities have been copied from the static servicePartList, so later rebinds from
     * search or clear don't overwrite the user's edits with the saved values.
     */
    private boolean isQuantityRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_parts);
        cheeckKeyboardStatus = true;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_choose_parts));
        setSearchToolbar();
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceId = extras.getInt("ServiceId", 0);
            isEmpty = extras.getBoolean("IsEmpty", true);
            isFromHistory = extras.getBoolean("FromHistory", false);
            // Creates the static servicePartList only when none exists yet, so selections from an
            // earlier visit are kept and restored in implementRecyclerView.
            try {
                if (servicePartList == null)
                    servicePartList = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Find widgets
        autoCompleteTextView = findViewById(R.id.actv);
        txtSumPrice = findViewById(R.id.txtSumPrice);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager((new LinearLayoutManager(context)));
        recyclerView.setHasFixedSize(true);


        final LinearLayout linearLayoutSubmitParts = findViewById(R.id.btnSubmitParts);
        // The submit button shows only when picking for a new report; the history check runs
        // second, so opening from history hides it in every case.
        if(!isEmpty)
            linearLayoutSubmitParts.setVisibility(View.GONE);
        else
            linearLayoutSubmitParts.setVisibility(View.VISIBLE);
        if(isFromHistory)
            linearLayoutSubmitParts.setVisibility(View.GONE);
        // Shrink and expand view animation
        ViewUtility.shrinkExpandAnimation(linearLayoutSubmitParts, 0.95F,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the static list with fresh copies of each part whose quantity
                        // is nonzero, tagged with this serviceId.
                        servicePartList = new ArrayList<>();
                        for (ServicePart servicePart : serviceParts) {
                            if (servicePart.getQuantity() != 0) {
                                ServicePart servicePart1 = new ServicePart();
                                servicePart1.setServiceId(serviceId);
                                servicePart1.setQuantity(servicePart.getQuantity());
                                servicePart1.setPartId(servicePart.getPartId());
                                sumPrice = sumPrice + (servicePart.getPrice() * servicePart.getQuantity());
                                servicePart1.setPartName(servicePart.getPartName());
                                // The unit name comes from the nested measurement unit when that
                                // has a name, else from the flat name field; with neither, it
                                // stays unset.
                                if(servicePart.getMeasurementUnit() != null && servicePart.getMeasurementUnit().getName() != null){
                                    servicePart1.setMeasurementUnitName(servicePart.getMeasurementUnit().getName());
                                }else if(servicePart.getMeasurementUnitName() != null){
                                    servicePart1.setMeasurementUnitName(servicePart.getMeasurementUnitName());
                                }
                                servicePart1.setPrice(servicePart.getPrice());

                                servicePartList.add(servicePart1);
                            }
                        }
                        // The result intent carries no extras; the chosen parts reach the caller
                        // only through the static servicePartList filled above.
                        Intent intent = new Intent(context, SubmitServiceReportActivity.class);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                });

        loadDeviceList();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Load devices list
     */
    private void loadDeviceList() {
        // Online, the request fetches all parts when isEmpty and this service's parts otherwise;
        // offline, whatever the local store last saved is shown.
        if (NetworkUtil.isConnected(this)) {
            ApiInterface apiService =
                    ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
            Call<List<ServicePart>> call;
            if (isEmpty)
                call = apiService.getServiceParts(token);
            else
                call = apiService.getServicePartsForService(token, serviceId);
            showLoadingDialog("");
            call.enqueue(new Callback<List<ServicePart>>() {

                @Override
                public void onResponse(Call<List<ServicePart>> call, Response<List<ServicePart>> response) {
                    dismissLoadingDialog();
                    // An empty or missing body leaves the screen unchanged, and the local store is
                    // wiped only once a non-empty list has arrived.
                    if (response.body() != null && response.body().size() > 0) {
                        if (isEmpty) {
                            // Rewrites the local store with ids 1..n in response order so the
                            // offline branch can list the same parts later; for example, three
                            // parts get ids 1, 2 and 3.
                            ServicePart.deleteAll(ServicePart.class);
                            long id = 1;
                            for (ServicePart servicePart : response.body()) {
                                servicePart.setId(id);
                                servicePart.save();
                                id++;
                            }
                        }
                        serviceParts = response.body();
                        if (isEmpty) {
                            if (serviceParts != null && serviceParts.size() > 0) {
                                selectedParts = ServicePart.find(ServicePart.class, "service_id=?", serviceId + "");
                                implementRecyclerView(serviceParts);
                            }
                        } else {
                            implementRecyclerView(serviceParts);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ServicePart>> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e("webservice", t.toString());
                }
            });
        } else {
            // Offline path reads the stored list; nothing is bound when it is empty.
            serviceParts = ServicePart.listAll(ServicePart.class);
            if (serviceParts != null && serviceParts.size() > 0) {
                implementRecyclerView(serviceParts);
            }
        }

    }

    /**
     * Bind list to recyclerview and autocompletetextview
     */
    private void implementRecyclerView(List<ServicePart> servicePartList) {
        recyclerView.setVisibility(View.VISIBLE);
        // The parameter shadows the static servicePartList, which is why the static one is named
        // through the class. On the first bind with saved entries, quantities are copied by
        // matching partId across every pair; for example, a saved entry with partId 7 and quantity
        // 3 sets quantity 3 on the loaded part with partId 7. Parts with no saved match keep the
        // quantity they arrived with.
        if (!isQuantityRestored && ChoosePartsActivity.servicePartList != null && ChoosePartsActivity.servicePartList.size() > 0) {
            isQuantityRestored = true;
            for (int i = 0; i < servicePartList.size(); i++) {
                ServicePart servicePart = servicePartList.get(i);
                for (int j = 0; j < ChoosePartsActivity.servicePartList.size(); j++) {
                    ServicePart servicePart2 = ChoosePartsActivity.servicePartList.get(j);
                    if (servicePart.getPartId() == servicePart2.getPartId()) {
                        servicePart.setQuantity(servicePart2.getQuantity());
                    }
                }
            }
            // Shows the restored total right away, before any edit triggers the listener.
            calculatePartsPrice();
        }

        if (servicePartList != null && servicePartList.size() > 0) {
            PartListAdapter partListAdapter = new PartListAdapter(ChoosePartsActivity.this, servicePartList);
            // Quantity input is on only for a new report; each change recalculates the total over
            // the full list.
            partListAdapter.setEnableQuantityInput(isEmpty);
            partListAdapter.setOnPartValueChangeListener(new OnPartValueChangeListener() {
                @Override
                public void valueChanged(int position) {
                    calculatePartsPrice();
                }
            });
            recyclerView.setAdapter(partListAdapter);
        }
        autoCompleteTextView = findViewById(R.id.actv);

        // The autocomplete shows each part through its toString text.
        ArrayAdapter<ServicePart> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, servicePartList);

        //Getting the instance of AutoCompleteTextView
        autoCompleteTextView.setAdapter(adapter);
        // start auto complete text after type 1 char
        autoCompleteTextView.setThreshold(1);
        // Change autocompletetextview text color to black
        autoCompleteTextView.setTextColor(Color.BLACK);
    }

    /**
     * Calculate sum price of parts
     */
    private void calculatePartsPrice() {
        // Totals price times quantity over serviceParts, not the filtered list, so the figure does
        // not shrink while a search is active; for example, parts at 1500 × 2 and 250 × 4 give
        // 4000, shown as the label followed by 4,000.
        sumPrice = 0;
        for (ServicePart servicePart : serviceParts) {
            if (servicePart.getQuantity() != 0) {
                sumPrice = sumPrice + (servicePart.getPrice() * servicePart.getQuantity());
            }
        }

        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        txtSumPrice.setText(getResources().getString(R.string.lblSumPrice) + formatter.format(sumPrice));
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

        // Opening search uses the circle reveal on Lollipop and above, clears and focuses the
        // field, raises the keyboard and rebinds the full list.
        if (id == R.id.action_search) {
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(true);
            else
                showSearchView(true);
            item_search.expandActionView();
            if (edtSeardch != null) {
                edtSeardch.setText("");
                edtSeardch.requestFocus();
                inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
                clearSearchArray();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True while a non-empty search has filtered the list; it lets back clear the filter before
     * leaving the screen.
     */
    private boolean isQueryValid;

    /**
     * User back pressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open search view, then drops an active filter, and only after that
        // leaves the screen.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(false);
            else
                showSearchView(false);
        } else if (isQueryValid) {
            isQueryValid = false;
            clearSearchArray();
        } else
            super.onBackPressed();
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        // An emptied search box restores the full list; any other text filters it.
        if (query.isEmpty())
            clearSearchArray();
        else
            searchQuery(query);
    }

    /**
     * Clear filtered serviceParts
     */
    private void clearSearchArray() {
        // Rebinds the full list; the quantity restore in implementRecyclerView does not repeat
        // once it has run.
        filterServiceParts = new ArrayList<>();
        implementRecyclerView(serviceParts);
    }

    /**
     * Search query on serviceParts array list
     *
     * @param query is search text
     */
    private void searchQuery(String query) {
        isQueryValid = true;
        filterServiceParts = new ArrayList<>();
        Log.e("search", "this is query = " + query);
        for (ServicePart servicePart : serviceParts) {
            // Matching is a case-insensitive substring test on trimmed text, so the query "Belt "
            // matches a part named "Drive belt".
            if (servicePart.getPartName().toLowerCase().trim().contains(query.toLowerCase().trim()))
                filterServiceParts.add(servicePart);
        }
        // With no match the list is hidden rather than emptied; the next bind makes it visible
        // again.
        if (filterServiceParts != null && filterServiceParts.size() > 0) {
            implementRecyclerView(filterServiceParts);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}

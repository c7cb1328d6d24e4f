/*
 * Loads the current week's services and shows them in a RecyclerView, with a weekday spinner and a
 * toolbar search to narrow the list. The services field holds the full list and filteredServices
 * holds the current subset. Every display change goes through implementRecyclerViewClicks, which
 * builds a new adapter and click listener over whichever list it is given. A click opens the
 * checklist editor when a ServiceReport extra was supplied, and otherwise opens the service detail
 * screen. Back first closes an open search, then clears an active filter, and only then leaves the
 * screen.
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
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ServiceListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceReport;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.DateConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ServiceListActivity extends ActivityEnhanced {


    Context context;
    RecyclerView mRecyclerView;
    ServiceListAdapter serviceListAdapter;
    /**
     * Full weekly list; it is replaced by the response body, so it can become null when the body
     * is missing.
     */
    List<Service> services = new ArrayList<>();
    /**
     * Current subset, filled by either the weekday filter or the search; onBackPressed treats a
     * non-empty subset as an active filter to clear.
     */
    List<Service> filteredServices = new ArrayList<>();
    /**
     * When present, clicks edit a checklist using this report instead of opening the service
     * detail screen.
     */
    ServiceReport serviceReport;
    /**
     * Shown when a search finds nothing, and hidden when results appear or the search closes.
     */
    private View viewSizeHolder;
    TextView txtTitle;
    ExtendSpinner spinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Set true here, unlike the other screens, which set it false.
        cheeckKeyboardStatus = true;
        Utilities.fontChanger((ViewGroup) (getWindow().getDecorView()), font);
        initToolbar(getResources().getString(R.string.title_activity_service_list));
        setSearchToolbar();

        txtTitle = findViewById(R.id.toolbarTitle);



        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceReport = (ServiceReport) bundle.get("ServiceReport");
        }

        viewSizeHolder = findViewById(R.id.viewSizeHolder);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        spinner = findViewById(R.id.spinner);
        // If a selection event arrives before the response does, services is still the empty
        // initial list, so the else branch shows an empty adapter.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 shows all services, later positions filter by weekday
                if (position > 0 && services != null && !services.isEmpty()) {

                    // The subset is cleared and refilled in place; for example, position 3 keeps
                    // the services whose getDayOfWeek returns 2, because position 0 means all.
                    filteredServices.clear();
                    for (Service service : services) {
                        if (getDayOfWeek(service.getAnnouncementDate()) == position - 1)
                            filteredServices.add(service);
                    }
                    // If no service matches the weekday, an empty list is shown with no toast,
                    // unlike the search path.
                    implementRecyclerViewClicks(filteredServices);
                } else
                    implementRecyclerViewClicks(services);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        populateRecyclerView();

    }

    // converts the date part of the announcement date to the Persian calendar and returns its weekday
    private int getDayOfWeek(String announcementDate) {
        // Expects the announcement date to start with yyyy-MM-dd before a 'T'. Text in any other
        // shape makes parseInt or nextToken throw, and this method does not catch that.
        String str[] = announcementDate.split("T");
        StringTokenizer st = new StringTokenizer(str[0], "-", false);
        int year = Integer.parseInt(st.nextToken());
        int month = Integer.parseInt(st.nextToken());
        int day = Integer.parseInt(st.nextToken());
        DateConverter dateConverter = new DateConverter();
        // The converter keeps its result internally, so the getters below must be read after this
        // call.
        dateConverter.gregorianToPersian(year, month, day);

        // The Persian fields are set on a fresh PersianDate, and dayOfWeek follows that library's
        // numbering, which the spinner's position - 1 comparison depends on.
        PersianDate pdate = new PersianDate();
        pdate.setShDay(dateConverter.getDay());
        pdate.setShMonth(dateConverter.getMonth());
        pdate.setShYear(dateConverter.getYear());

        return pdate.dayOfWeek();
    }

    private void populateRecyclerView() {

        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

        Call<List<Service>> call = apiService.getServicesWeek(token);
        showLoadingDialog("");
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    services = response.body();
                    if (services != null && services.size() > 0) {
                        // The title shows the count of services in the full list, not in any
                        // filtered subset.
                        txtTitle.setText(" سرویس های هفته جاری: " + services.size() + " عدد ");
                        implementRecyclerViewClicks(services);
                    } else if (services != null) {
                        txtTitle.setText(" سرویس های هفته جاری:  0 عدد ");
                    }
                }
                // Runs after every branch, including the log-out branch.
                dismissLoadingDialog();
            }


            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                // Network and conversion failures are also sent to Crashlytics; the user sees no
                // toast.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The parameter hides the services field, so click positions resolve against the list the
     * adapter is showing, whether filtered or full.
     */
    private void implementRecyclerViewClicks(List<Service> services) {

        serviceListAdapter = new ServiceListAdapter(context, services);
        mRecyclerView.setAdapter(serviceListAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);


        serviceListAdapter.setOnItemClickListener(new ClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // In report mode, CheckListSum comes from the report rather than from the clicked
                // service.
                if (serviceReport != null) {
                    Intent intentList = new Intent(context, SubmitCheckListActivity.class);
                    intentList.putExtra("ServiceId", services.get(position).getServiceId());
                    intentList.putExtra("IsEmpty", false);
                    intentList.putExtra("IsEdit", true);
                    intentList.putExtra("CheckListSum", serviceReport.getCheckListNumber());
                    intentList.putExtra("ServiceReport", serviceReport);
                    // Each lookup has its own try, so a missing contract or detail only drops that
                    // extra and is reported to Crashlytics.
                    try {
                        intentList.putExtra("ContractNumber", services.get(position).getContractDetail().getContract().getContractNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    try {
                        intentList.putExtra("ContractId", services.get(position).getContractDetail().getContractId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    startActivity(intentList);
                } else {
                    Intent intentList = new Intent(context, ServiceDetailActivity.class);
                    intentList.putExtra("ServiceId", services.get(position).getServiceId());
                    intentList.putExtra("FromHistory", false);
                    intentList.putExtra("FromNotification", false);


                    intentList.putExtra("DeviceType", services.get(position).getContractDetail().getElevator().getDeviceType());
                    startActivity(intentList);
                }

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
        int id = item.getItemId();

        // item_search, edtSeardch and inputMethodManager are inherited from ActivityEnhanced.
        if (id == R.id.action_search) {
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(true);
            else
                showSearchView(true);

            item_search.expandActionView(); // <--- Expand SearchView
            if (edtSeardch != null) {
                // The search text is cleared before focusing, so the search opens empty and the
                // keyboard appears over it.
                edtSeardch.setText("");
                edtSeardch.requestFocus();
                inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Checked in priority order: an open search closes first, then an active filter is
        // cleared, and only then does back leave the screen.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;
            if (Utilities.hasLollipopApi())
                showSearchViewByCircleReveal(false);
            else
                showSearchView(false);

            viewSizeHolder.setVisibility(View.INVISIBLE);
        } else if (filteredServices.size() > 0) {
            clearSearchArray();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        // An empty query restores the full list instead of running a filter that would match every
        // item.
        if (query.isEmpty()) {
            clearSearchArray();
        } else {
            //filter list and notify adapter
            searchQuery(query);
        }
    }

    private void clearSearchArray() {
        // Does nothing when the full list is null or empty, so the current adapter stays.
        if (services != null && services.size() > 0) {
            filteredServices.clear();

            implementRecyclerViewClicks(services);
        }
    }

    private void searchQuery(String query) {

        Log.e("search", "this is query = " + query);
        if (query != null) {
            try {
                if (!query.equals("")) {
                    if (services != null && services.size() > 0) {
                        // A fresh list is created rather than cleared, so the list held by the
                        // current adapter is left unchanged while matching runs.
                        filteredServices = new ArrayList<>();
                        for (Service serviceTemp : services) {
                            // Case-sensitive substring match on name, contract number or customer
                            // number; for example, the query "12" matches contract number "A120".
                            // A null field throws and is reported by the catch below.
                            if (serviceTemp.getName().contains(query) || serviceTemp.getContractNumber().contains(query) || serviceTemp.getCustomerNumber().contains(query)) {
                                filteredServices.add(serviceTemp);

                            }
                        }
                        // With no match, the current adapter stays, the toast and viewSizeHolder
                        // appear, and filteredServices is left empty, so back will not try to
                        // clear it.
                        if (filteredServices.size() > 0) {
                            viewSizeHolder.setVisibility(View.INVISIBLE);

                            implementRecyclerViewClicks(filteredServices);
                        } else {
                            ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
                            viewSizeHolder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}

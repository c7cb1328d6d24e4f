package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ViewPagerAdapterFragment;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.dialog.DialogInitializeError;
import org.miravik.mrdanesh.tliftserviceworker.fragments.ServiceFailureFragment;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.services.LocationMonitoringService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends ActivityEnhanced {

    private static final int LOCATION_PERMISSION = 1;
    private ViewPager pager;
    private ServiceFailureFragment failureFragment;
    private ServiceFailureFragment serviceFragment;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cheeckKeyboardStatus = false;
        context = this;

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        initToolbar(getResources().getString(R.string.app_name));
        setSearchToolbar();

        setupViews();
        populateHistory();
        startLocationMonitoring();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupViews() {
        TabLayout tabLayout = findViewById(R.id.tabHost);
        pager = findViewById(R.id.vp_historyActivity);
        tabLayout.setupWithViewPager(pager);

        failureFragment = ServiceFailureFragment.newInstance(ServiceFailureFragment.FAILURE_FRAGMENT);
        serviceFragment = ServiceFailureFragment.newInstance(ServiceFailureFragment.SERVICE_FRAGMENT);

        ViewPagerAdapterFragment adapter = new ViewPagerAdapterFragment(getSupportFragmentManager(), 0);
        adapter.addFragment(failureFragment, "خرابی ها");
        adapter.addFragment(serviceFragment, "سرویس ها");
        pager.setAdapter(adapter);

        openOnClick(R.id.btnServiceList, new Intent(context, ServiceListActivity.class));
        openOnClick(R.id.btnCalendar, new Intent(context, CalendarActivity.class));
        openOnClick(R.id.btnFailureList, new Intent(context, FailureListActivity.class));
        openOnClick(R.id.btnSubmitFailure, new Intent(context, SubmitFailureActivity.class));
        openOnClick(R.id.btnCheckList, new Intent(context, SubmitCheckListActivity.class).putExtra("From_Main", true));
        openOnClick(R.id.btnTransactionList, new Intent(context, TransactionListActivity.class));
        openOnClick(R.id.btnStoredServices, new Intent(context, StoredServicesActivity.class));
        openOnClick(R.id.btnWayPoints, new Intent(context, WayPointsView.class));
        findViewById(R.id.btnLogout).setOnClickListener(v -> logOut());
    }

    private void openOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(intent));
    }

    private void populateHistory() {
        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        showLoadingDialog("");
        apiService.getServiceHistory(token).enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                dismissLoadingDialog();
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else if (response.body() != null) {
                    failureFragment.populateRecyclerView(response.body());
                    serviceFragment.populateRecyclerView(response.body());
                } else {
                    showInitializeError();
                }
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                showInitializeError();
            }
        });
    }

    private void showInitializeError() {
        DialogInitializeError dialog = new DialogInitializeError(context).setCallback(new DialogInitializeError.DialogCallback() {
            @Override
            public void onRetry() {
                populateHistory();
            }

            @Override
            public void onExit() {
                finishAffinity();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startLocationMonitoring() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
        } else if (!isServiceRunning(LocationMonitoringService.class)) {
            ContextCompat.startForegroundService(context, new Intent(context, LocationMonitoringService.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocationMonitoring();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ServiceFailureFragment current = currentFragment();
        if (isKeyboardVisible) {
            isKeyboardVisible = false;
            if (Utilities.hasLollipopApi()) {
                showSearchViewByCircleReveal(false);
            } else {
                showSearchView(false);
            }
        } else if (current.isSearchDone()) {
            current.clearSearchFilter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        currentFragment().searchQuery(query);
    }

    private ServiceFailureFragment currentFragment() {
        return pager.getCurrentItem() == 0 ? failureFragment : serviceFragment;
    }
}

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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ServiceListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.DateConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CalendarActivity extends ActivityEnhanced {

    private Context context;
    private RecyclerView mRecyclerView;
    private View viewSizeHolder;
    private TextView txtMonth;
    private List<Service> services = new ArrayList<>();
    private List<Service> filteredServices = new ArrayList<>();
    private ServiceOfflineReport serviceReport;
    private int serviceType, year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        cheeckKeyboardStatus = false;
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_calendar));
        setSearchToolbar();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceReport = (ServiceOfflineReport) extras.get("ServiceReport");
            serviceType = extras.getInt("StoreServiceType", 0);
        }

        Calendar today = Calendar.getInstance();
        DateConverter converter = new DateConverter();
        converter.gregorianToPersian(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        year = converter.getYear();
        month = converter.getMonth();

        txtMonth = findViewById(R.id.txtMonth);
        viewSizeHolder = findViewById(R.id.viewSizeHolder);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        findViewById(R.id.btnPrevMonth).setOnClickListener(v -> moveMonth(-1));
        findViewById(R.id.btnNextMonth).setOnClickListener(v -> moveMonth(1));

        populateRecyclerView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void moveMonth(int step) {
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        populateRecyclerView();
    }

    private void populateRecyclerView() {
        txtMonth.setText(year + "/" + month);
        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        showLoadingDialog("");
        apiService.getCalendarList(token, year, month, serviceType).enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                dismissLoadingDialog();
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else if (response.body() != null) {
                    services = response.body();
                    implementRecyclerViewClicks(services);
                }
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    private void implementRecyclerViewClicks(final List<Service> services) {
        ServiceListAdapter serviceListAdapter = new ServiceListAdapter(context, services);
        mRecyclerView.setAdapter(serviceListAdapter);
        serviceListAdapter.setOnItemClickListener((v, position) -> {
            Service service = services.get(position);
            Intent intent;
            if (serviceReport != null) {
                intent = new Intent(context, SubmitCheckListActivity.class);
                intent.putExtra("IsEmpty", false);
                intent.putExtra("CheckListSum", serviceReport.getCheckListNumber());
                intent.putExtra("ServiceReport", serviceReport);
                intent.putExtra("ContractId", service.getContractDetail().getContractId());
                intent.putExtra("ContractNumber", service.getContractDetail().getContract().getContractNumber());
                intent.putExtra("DeviceType", (int) service.getContractDetail().getElevator().getDeviceType());
            } else {
                intent = new Intent(context, ServiceDetailActivity.class);
                intent.putExtra("FromHistory", false);
                intent.putExtra("FromNotification", false);
                intent.putExtra("IsFromFailure", service.getType() == 2);
            }
            intent.putExtra("ServiceId", service.getServiceId());
            startActivity(intent);
        });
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
    public void callSearchQueryOnTextChange(String query) {
        filteredServices.clear();
        if (query.isEmpty()) {
            implementRecyclerViewClicks(services);
            return;
        }
        for (Service service : services)
            if (service.getName().contains(query) || service.getContractNumber().contains(query) || service.getCustomerNumber().contains(query))
                filteredServices.add(service);
        if (filteredServices.isEmpty()) {
            ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
            viewSizeHolder.setVisibility(View.VISIBLE);
        } else {
            viewSizeHolder.setVisibility(View.INVISIBLE);
            implementRecyclerViewClicks(filteredServices);
        }
    }
}

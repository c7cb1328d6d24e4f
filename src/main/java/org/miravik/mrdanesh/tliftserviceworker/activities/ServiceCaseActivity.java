/*
 * Reads a ServiceId extra, requests that service's recent case records, and lists them in a
 * RecyclerView. The response replaces the services field, and the adapter's three click callbacks
 * index that same list to open the service detail, the checklist or the parts screen. Every screen
 * opened from here gets FromHistory set to true. Click handling is attached only after a non-empty
 * response arrives.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ServiceCaseAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ServiceCaseActivity extends ActivityEnhanced {

    Context context;
    RecyclerView mRecyclerView;
    ServiceCaseAdapter serviceCaseAdapter;
    /**
     * Replaced by the response body; the click handlers read from this field, which points to the
     * same list the adapter was built with.
     */
    List<Service> services = new ArrayList<>();

    /**
     * Stays 0 when there are no extras or the key is absent, and the request is still sent with 0.
     */
    int serviceId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_case);
        cheeckKeyboardStatus = false;
        Utilities.fontChanger((ViewGroup) (getWindow().getDecorView()), font);
        initToolbar(getResources().getString(R.string.title_activity_service_case));

        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            serviceId = bundle.getInt("ServiceId", 0);
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        // Called after the RecyclerView is set up, because the response callback assigns its
        // adapter.
        populateRecyclerView();

    }

    private void populateRecyclerView() {

        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

        // loads the last five service records for this service
        Call<List<Service>> call = apiService.getServiceCaseLastFive(token, serviceId);
        showLoadingDialog("");
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                // A 500 that checkError accepts logs out; any other response is read as a list.
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    services = response.body();
                    // A null or empty body leaves the list without an adapter, so no click
                    // listener is ever registered for that load.
                    if (services != null && services.size() > 0) {
                        serviceCaseAdapter = new ServiceCaseAdapter(context, services);

                        mRecyclerView.setAdapter(serviceCaseAdapter);

                        implementRecyclerViewClicks();
                    }
                }
                // Runs after every branch, including the log-out branch.
                dismissLoadingDialog();
            }


            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());

            }
        });

    }

    /**
     * Wraps the base context with Calligraphy so that its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Relies on serviceCaseAdapter already being assigned, which holds because it is called only
     * right after the adapter is created.
     */
    private void implementRecyclerViewClicks() {
        serviceCaseAdapter.setOnItemClickListener(new ServiceCaseAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("recyclerViewTour", "onItemClick position: " + position);
                Intent intentList = new Intent(context, ServiceDetailActivity.class);
                intentList.putExtra("ServiceId", services.get(position).getServiceId());
                intentList.putExtra("FromHistory", true);
                intentList.putExtra("FromNotification", false);
                startActivity(intentList);

            }

            @Override
            public void onCheckListClicked(int position, View v) {

                // The checklist opens with IsEmpty and IsEdit both false, unlike the service list,
                // which passes IsEdit true.
                Intent intentList = new Intent(context, SubmitCheckListActivity.class);
                intentList.putExtra("FromHistory", true);
                intentList.putExtra("IsEmpty", false);
                intentList.putExtra("IsEdit",false);

                intentList.putExtra("ServiceId", services.get(position).getServiceId());
                intentList.putExtra("CheckListSum", services.get(position).getCheckListSum());
                // Each lookup chain has its own try, so a missing contract detail or contract only
                // drops that one extra and the checklist still opens.
                try {
                    intentList.putExtra("ContractNumber", services.get(position).getContractDetail().getContract().getContractNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    intentList.putExtra("ContractId", services.get(position).getContractDetail().getContractId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivity(intentList);

            }

            @Override
            public void onServicePartClicked(int position, View v) {

                // The parts screen receives only the service id and the two flags.
                Intent intentList = new Intent(context, ChoosePartsActivity.class);
                intentList.putExtra("FromHistory", true);
                intentList.putExtra("IsEmpty", false);
                intentList.putExtra("ServiceId", services.get(position).getServiceId());

                startActivity(intentList);

            }

        });
    }
}

package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationPoint;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("MissingPermission")
public class SavePointMapsActivity extends ActivityEnhanced implements OnMapReadyCallback {

    private Context context;
    private int elevatorId, serviceId;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_point_maps);
        cheeckKeyboardStatus = false;
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_save_point));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            elevatorId = extras.getInt("ElevatorId", 0);
            serviceId = extras.getInt("ServiceId", 0);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnSavePoint), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null)
                        savePoint(task.getResult());
                    else
                        ExtendToast.toastWarning(context, "موقعیت شما مشخص نیست. مکان یاب گوشی را روشن کنید", font, Gravity.CENTER).show();
                });
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                LatLng position = new LatLng(task.getResult().getLatitude(), task.getResult().getLongitude());
                googleMap.addMarker(new MarkerOptions().position(position));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
            }
        });
    }

    private void savePoint(Location location) {
        LocationPoint point = new LocationPoint();
        point.setElevatorId(elevatorId);
        point.setServiceId(serviceId);
        point.setLatitude(location.getLatitude());
        point.setLongitude(location.getLongitude());

        showLoadingDialog("");
        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        apiService.postPoint(token, point).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                dismissLoadingDialog();
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else if (response.body() != null && response.body()) {
                    ExtendToast.toastDone(context, "موقعیت آسانسور ثبت شد", font, Gravity.CENTER).show();
                    finish();
                } else {
                    ExtendToast.toastError(context, "موقعیت ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                ExtendToast.toastError(context, "خطایی در ثبت رخ داد. مجددا امتحان کنید", font, Gravity.CENTER).show();
            }
        });
    }
}

/*
 * Shows the details of one maintenance service and lets the worker act on it. The service is
 * fetched either by id or by matching its name in today's list, and the `service` field it fills
 * is read by `fillData`, `populateMap` and the click handlers. The map and the service data can
 * arrive in either order, so both `onMapReady` and `fillData` call `populateMap`. Recording an
 * entrance first checks the device clock against the server's time, posts to the server and keeps
 * a local `EntranceModel` row. That row, or a passed-in offline report, unlocks report submission.
 * The customer's mobile can be dialled after a runtime CALL_PHONE permission check.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bvtech.toolslibrary.Utility.CalendarTool;
import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.AgentStatus;
import org.miravik.mrdanesh.tliftserviceworker.models.EntranceModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles all main button clicks in one `onClick` switch keyed by view id and receives the map
 * through `OnMapReadyCallback`.
 */
public class ServiceDetailActivity extends ActivityEnhanced implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Selectors for `callNumber`: only a value equal to MOBILE_CLICK_TYPE loads the customer's
     * mobile into `phoneNum`, and any other value dials whatever `phoneNum` already holds.
     */
    private static final int MOBILE_CLICK_TYPE = 0;
    private static final int SECOND_MOBILE_CLICK_TYPE = 1;
    private static final int PHONE_CLICK_TYPE = 2;
    private static final int SECOND_PHONE_CLICK_TYPE = 3;
    private ApiInterface apiService;
    /**
     * Zero means no id was passed; `onCreate` then falls back to a lookup by name, and the by-name
     * lookup overwrites this when it finds a match.
     */
    int serviceId = 0;
    /**
     * Starts from the intent extra and is replaced in `fillData` by the elevator's device type
     * narrowed to a byte; it is forwarded to the report screens.
     */
    int serviceDeviceType = 0;
    int contractId;
    String serviceName;
    String phoneNum;
    Service service;
    TextView txtReminder, txtFollowUp, txtAnnouncementDate, txtContractStartDate, txtContractEndDate, txtContractName, txtAddress, txtMobile, txtPhone, txtDisplayName, txtContractNumber, txtServicePrice, txtDebt, txtFailureDescription, txtDescription, txtLblSignature, txtDate;
    boolean isFromHistory = false;
    boolean isFromFailure = false;
    boolean isFromNotification = false;
    /**
     * True once a local `EntranceModel` row exists for this service or the server accepts a new
     * entrance; `btnSubmitReport` requires it unless `serviceReport` is set.
     */
    boolean isEnterTimeSet;
    /**
     * Null until `onMapReady`; `fillData` only draws the marker when this is already set.
     */
    private GoogleMap mMap;
    LinearLayout btnServiceCase, btnSubmitReport, btnElevatorId, btnSavePoint, btnEnterTime, layMobile, layPhone, layBtnCall, layOther;
    private Date serverDateTime;
    /**
     * Offline report passed in by the caller; when present, the entrance and save-point buttons
     * are hidden, submission skips the entrance check, and the report is forwarded.
     */
    private ServiceOfflineReport serviceReport;
    ImageView imgSignature;
    private MenuItem btnShare;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        cheeckKeyboardStatus = false;
        // The client must exist before `sendPremisionCall` and the fetches below, which all use
        // it.
        apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_service_detail));
        context = this;
        // Sends a status call to the server only when a token exists and CALL_PHONE is already
        // granted.
        sendPremisionCall(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Boolean notification = extras.getBoolean("FromNotification", false);
            if (notification)
                isFromNotification = true;
            serviceName = extras.getString("ServiceName", null);
            serviceId = extras.getInt("ServiceId", 0);
            isFromHistory = extras.getBoolean("FromHistory", false);
            isFromFailure = extras.getBoolean("IsFromFailure", false);
            serviceDeviceType = extras.getInt("DeviceType", 0);
            // Null when the caller passed no report.
            serviceReport = (ServiceOfflineReport) extras.get("ServiceReport");
        }
        btnSavePoint = findViewById(R.id.btnSavePoint);
        // The save-point screen needs the elevator id from the loaded service, so taps are ignored
        // until the fetch has filled `service`.
        ViewUtility.shrinkExpandAnimation(btnSavePoint, 0.95f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    Intent intent = new Intent(context, SavePointMapsActivity.class);
                    intent.putExtra("ElevatorId", service.getContractDetail().getElevatorId());
                    intent.putExtra("ServiceId", serviceId);
                    startActivity(intent);
                }
            }
        });
        layPhone = findViewById(R.id.layPhone);
        layMobile = findViewById(R.id.layMobile);
        btnElevatorId = findViewById(R.id.btnElevatorId);
        btnSubmitReport = findViewById(R.id.btnSubmitReport);
        btnServiceCase = findViewById(R.id.btnServiceCase);
        btnEnterTime = findViewById(R.id.btnEnterTime);
        layBtnCall = findViewById(R.id.layBtnCall);
        layOther = findViewById(R.id.layOther);
        if (serviceReport != null) {
            btnEnterTime.setVisibility(View.GONE);
            btnSavePoint.setVisibility(View.GONE);
        }
        // These buttons route to this activity's `onClick`, which picks the action by view id.
        ViewUtility.shrinkExpandAnimation(btnServiceCase, 0.95f, this);
        ViewUtility.shrinkExpandAnimation(btnSubmitReport, 0.95f, this);
        ViewUtility.shrinkExpandAnimation(btnElevatorId, 0.95f, this);
        ViewUtility.shrinkExpandAnimation(btnEnterTime, 0.95f, this);
        ViewUtility.shrinkExpandAnimation(layBtnCall, 0.95f, this);
        txtContractStartDate = findViewById(R.id.txtContractStartDate);
        txtContractEndDate = findViewById(R.id.txtContractEndDate);
        txtFollowUp = findViewById(R.id.txtFollowUp);
        txtReminder = findViewById(R.id.txtReminder);
        txtAnnouncementDate = findViewById(R.id.txtAnnouncementDate);
        txtDate = findViewById(R.id.txtDate);
        txtLblSignature = findViewById(R.id.txtLblSignature);
        txtFailureDescription = findViewById(R.id.txtFailureDescription);
        txtDescription = findViewById(R.id.txtDescription);
        txtContractName = findViewById(R.id.txtContractName);
        txtAddress = findViewById(R.id.txtAddress);
        txtMobile = findViewById(R.id.txtMobile);
        txtPhone = findViewById(R.id.txtPhone);
        txtDisplayName = findViewById(R.id.txtDisplayName);
        txtServicePrice = findViewById(R.id.txtServicePrice);
        txtContractNumber = findViewById(R.id.txtContractNumber);
        txtDebt = findViewById(R.id.txtDebt);
        imgSignature = findViewById(R.id.imgSignature);
        // History mode is read-only: the call, other-actions and both button containers are
        // hidden.
        if (isFromHistory) {
            layOther.setVisibility(View.GONE);
            layBtnCall.setVisibility(View.GONE);
            findViewById(R.id.layBtnContainer1).setVisibility(View.GONE);
            findViewById(R.id.layBtnContainer).setVisibility(View.GONE);
        } else {
            layOther.setVisibility(View.VISIBLE);
            layBtnCall.setVisibility(View.VISIBLE);
        }
        // A positive id fetches that service directly; otherwise a non-empty name triggers the
        // search through today's services, and with neither nothing is loaded.
        if (serviceId > 0)
            getServiceInfo();
        else
            // Without an id, look the service up by its name
            if (serviceName != null && !serviceName.equals(""))
                getServiceInfoByName();

        // The map arrives asynchronously in `onMapReady`, possibly before or after the service
        // fetch returns.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Restores the entrance flag from local storage. When only a name was passed, `serviceId`
        // is still 0 here, because the name lookup has not returned yet.
        List<EntranceModel> listEnter = EntranceModel.find(EntranceModel.class, "service_id=?", String.valueOf(serviceId));
        if (listEnter != null && listEnter.size() > 0)
            if (listEnter.get(0).getServiceId() == serviceId)
                isEnterTimeSet = true;
    }

    /**
     * Fetches today's service list and keeps the service whose name equals `serviceName`. With
     * several matches the loop keeps the last one, and with none `service` stays as it was, so
     * `fillData` does nothing when it is null.
     */
    private void getServiceInfoByName() {
        Call<List<Service>> call = apiService.getServicesToday(token);
        showLoadingDialog("");
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                // A 500 response that `checkError` accepts logs the user out. Every other
                // response, including error codes, goes to the body, which is null on errors.
                if (response.code() == 500 && checkError(response.errorBody()))
                    logOut();
                else {
                    List<Service> mainServiceList = response.body();
                    if (mainServiceList != null && mainServiceList.size() > 0)
                        for (Service service : mainServiceList) {
                            if (service.getName().equals(serviceName)) {
                                ServiceDetailActivity.this.service = service;
                                serviceId = service.getServiceId();
                            }
                        }
                    fillData();
                }
                // Dismissed on both branches so the loading dialog never stays up after a
                // response.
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
     * Loads one service by `serviceId`. Any response other than the logout case and 404 assigns
     * the body, and a null body makes `fillData` a no-op.
     */
    private void getServiceInfo() {
        Call<Service> call = apiService.getServiceInfo(token, serviceId);
        showLoadingDialog("");
        call.enqueue(new Callback<Service>() {
            @Override
            public void onResponse(Call<Service> call, Response<Service> response) {
                if (response.code() == 500 && checkError(response.errorBody()))
                    logOut();
                else if (response.code() == 404) {
                    // On 404 an error toast is shown and the app restarts at `MainActivity`;
                    // `finishAffinity` clears this task so back does not return to the missing
                    // service.
                    ExtendToast.toastError(context, "مجددا تلاش کنید.", font, Gravity.CENTER).show();
                    startActivity(new Intent(context, MainActivity.class));
                    finishAffinity();
                } else {
                    service = response.body();
                    fillData();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<Service> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Writes the loaded service into the views. It assumes contract detail, elevator, device type,
     * agent, contract, customer and second name are all non-null, and a null in any of them throws
     * here.
     */
    private void fillData() {
        if (service != null) {
            // Groups thousands with commas, so 1500000 prints as "1,500,000".
            DecimalFormat formatter = new DecimalFormat("#,###,###,###");
            serviceDeviceType = service.getContractDetail().getElevator().getDeviceType().byteValue();
            contractId = service.getContractDetail().getContractId();
            // A missing start or end date shows a dash instead of a converted date.
            txtContractStartDate.setText(getResources().getString(R.string.txtServiceStartDate) + " " + (service.getContractDetail().getStartDate() == null ? " -" : " " + ConvertDate(service.getContractDetail().getStartDate())));
            txtContractEndDate.setText(getResources().getString(R.string.txtServiceEndDate) + " " + (service.getContractDetail().getEndDate() == null ? " -" : " " + ConvertDate(service.getContractDetail().getEndDate())));
            txtReminder.setText(getResources().getString(R.string.txtReminder) + (service.getReminder() == null ? "-" : " " + service.getReminder().trim()));
            // A null or empty follow-up shows the label followed by a dash.
            if (service.getNextFollowUp() != null && !service.getNextFollowUp().isEmpty())
                txtFollowUp.setText(getResources().getString(R.string.txtFollowUp) + " " + service.getNextFollowUp().trim());
            else
                txtFollowUp.setText(getResources().getString(R.string.txtFollowUp) + "  -");
            txtAnnouncementDate.setText(getResources().getString(R.string.txtAnnouncementDate) + " " + ConvertDate(service.getAnnouncementDate()));
            // Price and debt are only shown when the agent's financial flag is set; otherwise both
            // views are hidden.
            if (service.getAgent().isShowFinancial()) {
                txtServicePrice.setVisibility(View.VISIBLE);
                txtDebt.setVisibility(View.VISIBLE);
                // A zero price is shown as a dash rather than "0".
                txtServicePrice.setText(getResources().getString(R.string.txtServicePrice) + (service.getContractDetail().getServicePrice() == 0 ? " -" : " " + service.getContractDetail().getServicePrice()));
                // The sign of the debt picks the suffix, and the absolute value is formatted. For
                // example, -250000 prints "250,000" with the first suffix, 250000 prints the same
                // number with the second, and 0 prints a dash.
                if (service.getDebt() < 0)
                    txtDebt.setText(getResources().getString(R.string.txtDebt) + (service.getDebt() != 0 ? " " + formatter.format(Math.abs(service.getDebt())) + "تومان(بستانکار) " : " -"));
                else if (service.getDebt() > 0)
                    txtDebt.setText(getResources().getString(R.string.txtDebt) + (service.getDebt() != 0 ? " " + formatter.format(Math.abs(service.getDebt())) + "تومان(بدهکار) " : " -"));
                else
                    txtDebt.setText(getResources().getString(R.string.txtDebt) + " -");
            } else {
                txtServicePrice.setVisibility(View.GONE);
                txtDebt.setVisibility(View.GONE);
            }
            // The failure description is only relevant when the screen was opened from the failure
            // flow; otherwise the view is hidden.
            if (isFromFailure)
                txtFailureDescription.setText(getResources().getString(R.string.txtFailureDescription) + (service.getFailureDescription() == null ? "-" : " " + service.getFailureDescription().trim()));
            else
                txtFailureDescription.setVisibility(View.GONE);
            txtDisplayName.setText(getResources().getString(R.string.txtDisplayName) + (service.getContractDetail().getContract().getCustomer().getDisplayName() == null ? " ندارد" : " " + service.getContractDetail().getContract().getCustomer().getDisplayName().trim()));
            txtContractNumber.setText(getResources().getString(R.string.txtContractNumber) + (service.getContractDetail().getContract().getContractNumber() != null ? " " + service.getContractDetail().getContract().getContractNumber().trim() : " ندارد"));
            // A non-empty second name is appended in parentheses after the contract name.
            if (!service.getContractDetail().getContract().getSecondName().isEmpty())
                txtContractName.setText(getResources().getString(R.string.txtContractName) + " " + service.getContractDetail().getContract().getName().trim() + " (" + service.getContractDetail().getContract().getSecondName().trim() + ")");
            else
                txtContractName.setText(getResources().getString(R.string.txtContractName) + " " + service.getContractDetail().getContract().getName().trim());
            txtDescription.setText(getResources().getString(R.string.txtElevator_description) + (service.getContractDetail().getDescription() == null ? "-" : " " + service.getContractDetail().getDescription().trim()));
            txtAddress.setText(getResources().getString(R.string.txtAddress) + (service.getContractDetail().getElevator().getAddress() != null ? " " + service.getContractDetail().getElevator().getAddress().trim() : "-"));
            // Customer contact rows appear only when the agent may see customer info. A null or
            // empty number hides its whole row rather than showing an empty label.
            if (service.getAgent().isShowCustomerInfo()) {
                if (service.getContractDetail().getContract().getCustomer().getMobile() == null || service.getContractDetail().getContract().getCustomer().getMobile().isEmpty())
                    layMobile.setVisibility(View.GONE);
                else
                    txtMobile.setText(getResources().getString(R.string.txtMobile) + " " + service.getContractDetail().getContract().getCustomer().getMobile().trim());

                if (service.getContractDetail().getContract().getCustomer().getPhone() == null || service.getContractDetail().getContract().getCustomer().getPhone().isEmpty()) {
                    layPhone.setVisibility(View.GONE);
                } else
                    txtPhone.setText(getResources().getString(R.string.txtPhone) + " " + service.getContractDetail().getContract().getCustomer().getPhone().trim());
            } else {
                layMobile.setVisibility(View.GONE);
                layPhone.setVisibility(View.GONE);
            }
            // This covers the case where the map became ready before the data; in the other order
            // `onMapReady` draws the marker.
            if (mMap != null)
                populateMap(mMap);
            // The signature arrives as Base64 image bytes. If the bytes are not a decodable image,
            // `decodeByteArray` returns null and the image view is left empty but visible.
            if (service.getSignature() != null && !service.getSignature().equals("")) {
                byte[] decodedString = Base64.decode(service.getSignature(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imgSignature.setImageBitmap(decodedByte);
                imgSignature.setVisibility(View.VISIBLE);
                txtLblSignature.setVisibility(View.VISIBLE);
            } else {
                imgSignature.setVisibility(View.GONE);
                txtLblSignature.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the map for later use by `fillData`, shows a default view, and then draws the
     * service's marker if the data has already arrived.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        // Starts at a fixed wide view at zoom 4 until `populateMap` moves the camera to the
        // elevator.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.0, 51.7), 4));
        populateMap(mMap);
    }

    /**
     * A latitude or longitude of exactly 0 counts as "no position", so no camera move or marker
     * happens. Otherwise the camera jumps to zoom 15 on the elevator and a marker titled with the
     * service name is added.
     */
    private void populateMap(GoogleMap map) {
        if (service != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            if (service.getContractDetail().getElevator().getLatitude() != 0 && service.getContractDetail().getElevator().getLongitude() != 0) {
                LatLng custPosition = new LatLng(service.getContractDetail().getElevator().getLatitude(), service.getContractDetail().getElevator().getLongitude());
                map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(custPosition, 15));
                Marker marker = map.addMarker(markerOptions.position(custPosition).title(service.getName()));
                marker.setTag(MOBILE_CLICK_TYPE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both these screens receive `serviceId`, which is still 0 if the service lookup has
            // not finished.
            case R.id.btnElevatorId:
                intent = new Intent(context, ElevatorIdentificationActivity.class);
                intent.putExtra("ServiceId", serviceId);
                startActivity(intent);
                break;
            case R.id.btnServiceCase:
                intent = new Intent(context, ServiceCaseActivity.class);
                intent.putExtra("ServiceId", serviceId);
                startActivity(intent);
                break;
            // An existing local entrance opens a confirmation dialog for re-entry; with none, the
            // entrance is recorded straight away.
            case R.id.btnEnterTime:
                List<EntranceModel> list = EntranceModel.find(EntranceModel.class, "service_id=?", String.valueOf(serviceId));
                if (list != null && list.size() > 0)
                    checkEntranceTime(list.get(0).getDate());
                else
                    setEntranceTime();
                break;
            case R.id.btnSubmitReport:
                // A report needs a recorded entrance first, except when continuing an offline
                // report.
                if (!isEnterTimeSet && serviceReport == null)
                    ExtendToast.toastWarning(context, "ساعت ورود را ثبت کنید", font, Gravity.CENTER).show();
                else {
                    // The failure flow submits a service report; the regular flow opens the
                    // checklist screen.
                    if (isFromFailure)
                        intent = new Intent(this, SubmitServiceReportActivity.class);
                    else
                        intent = new Intent(this, SubmitCheckListActivity.class);
                    intent.putExtra("ServiceId", serviceId);
                    intent.putExtra("ContractId", contractId);
                    intent.putExtra("DeviceType", serviceDeviceType);
                    intent.putExtra("IsEmpty", true);
                    intent.putExtra("IsFromFailure", isFromFailure);
                    intent.putExtra("CheckListNumber", "null");
                    if (serviceReport != null)
                        intent.putExtra("ServiceReport", serviceReport);
                    // If `service` is still null, the exception is caught and the contract number
                    // extra is simply left out.
                    try {
                        intent.putExtra("ContractNumber", service.getContractDetail().getContract().getContractNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // When the service is loaded, this overwrites the `ContractId` put above
                        // with the contract detail's own id.
                        intent.putExtra("ContractId", service.getContractDetail().getContractId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
                break;
            // The call button always dials the customer's mobile.
            case R.id.layBtnCall:
                callNumber(MOBILE_CLICK_TYPE);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply custom fonts to inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Does nothing until the service is loaded. `phoneNum` is kept in a field because the
     * permission prompt returns asynchronously in `onRequestPermissionsResult`.
     */
    public void callNumber(int type) {
        if (service != null) {
            if (type == MOBILE_CLICK_TYPE)
                phoneNum = service.getContractDetail().getContract().getCustomer().getMobile();
            checkPhonePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 5225 matches the request code used in `checkPhonePermission`. A denied or cancelled
        // prompt, which gives empty results, places no call.
        if (requestCode == 5225) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callPhone(phoneNum);
        }
    }

    /**
     * Runtime permission checks exist only from Android 6.0 (API 23), where an ungranted
     * permission triggers the prompt. Older versions grant permissions at install and dial
     * directly.
     */
    private void checkPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED))
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 5225);
            else
                callPhone(phoneNum);
        } else
            callPhone(phoneNum);
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer. A null or empty number
     * does nothing, and surrounding spaces are trimmed before building the "tel:" URI.
     */
    private void callPhone(String phoneNum) {
        if (phoneNum != null && !phoneNum.isEmpty()) {
            String dial = "tel:" + phoneNum.trim();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(dial));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    startActivity(intent);
                else
                    startActivity(intent);
            } else
                startActivity(intent);
        }
    }

    /**
     * Shows a non-cancelable dialog with the time of the earlier entrance and asks whether to
     * record a new one; only its two buttons close it.
     */
    private void checkEntranceTime(long time) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) dialog.getWindow().getDecorView(), font);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        TextView txtHeader = dialog.findViewById(R.id.txtDialogHeader);
        String date = " ", hour = " ", AMPM = "صبح";
        // `Calendar.MONTH` is zero-based, so 1 is added before converting to the Iranian calendar
        // date.
        CalendarTool iranianCalendar = new CalendarTool(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        date += iranianCalendar.getIranianDate();
        // Builds 12-hour time: HOUR 0 is shown as 12 and minutes are zero-padded. For example,
        // 14:05 gives " 2:05" with the afternoon label, and 00:30 gives " 12:30" with the morning
        // label.
        hour = " " + (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE);
        if (calendar.get(Calendar.AM_PM) == Calendar.PM)
            AMPM = " بعد از ظهر ";
        else
            AMPM = " صبح ";
        txtHeader.setText("شما در تاریخ" + date + "، ساعت " + hour + AMPM + " ثبت ورود را انجام داده اید. آیا مایل به ثبت ورود مجدد هستید؟");
        Button btnOk = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        ViewUtility.shrinkExpandAnimation(btnOk, 0.95f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old local entrance rows are deleted before the new server call runs. If that
                // call then fails, no local entrance remains for this service.
                EntranceModel.deleteAll(EntranceModel.class, "service_id=?", String.valueOf(serviceId));
                setEntranceTime();
                dialog.dismiss();
            }
        });
        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks the server for its current time and refuses to record an entrance if the device clock
     * is off by more than 6 minutes. If the clock is close enough, it posts the entrance and on
     * success saves a local row and sets `isEnterTimeSet`.
     */
    private void setEntranceTime() {
        showLoadingDialog("");
        apiService.getTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null && response.isSuccessful()) {
                    dismissLoadingDialog();
                    // The pattern has no zone, so the server string is read in the device's
                    // default time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        serverDateTime = dateFormat.parse(response.body());
                    } catch (ParseException e) {
                        Log.v("Exception", e.getLocalizedMessage());
                    }
                    // If the server time could not be parsed, the clock check is skipped and the
                    // entrance is still posted.
                    if (serverDateTime != null) {
                        Calendar serverCalendar = Calendar.getInstance();
                        serverCalendar.setTimeInMillis(serverDateTime.getTime());
                        Calendar deviceCalendar = Calendar.getInstance();
                        // The gap is whole minutes after integer division. For example, a 6 min 59
                        // s difference gives 6 and passes, while 7 minutes gives 7 and is
                        // rejected.
                        long min = Math.abs(deviceCalendar.getTimeInMillis() - serverCalendar.getTimeInMillis()) / 60000;
                        if (min > 6) {
                            ExtendToast.toastDone(ServiceDetailActivity.this.context, "ساعت دستگاه تنظیم نیست. لطفا ساعت را تنظیم و مجدد اقدام کنید", font, Gravity.CENTER).show();
                            return;
                        }
                    }
                    // Shown again because it was dismissed above before the clock check.
                    showLoadingDialog("");
                    HashMap<String, Integer> param = new HashMap<>();
                    param.put("ServiceId", serviceId);
                    Log.d("1TAG", serviceId + "");
                    apiService.postEnterTime(token, param).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                            dismissLoadingDialog();
                            Boolean isSuccessful = response.body();
                            // Only a body that is literally true counts as success; false, a null
                            // body or an error code all show the retry error.
                            if (isSuccessful != null && isSuccessful) {
                                try {
                                    EntranceModel entranceModel = new EntranceModel();
                                    // The local row stores the device's current time, which the
                                    // re-entry dialog later displays.
                                    entranceModel.setDate(new Date().getTime());
                                    entranceModel.setServiceId(serviceId);
                                    entranceModel.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isEnterTimeSet = true;
                                ExtendToast.toastDone(ServiceDetailActivity.this.context, "ساعت ورود شما ثبت شد", font, Gravity.CENTER).show();
                            } else {
                                Log.d("1TAG", response.message());
                                Log.d("1TAG", response.code() + "");
                                Log.d("1TAG", String.valueOf(response.errorBody()));
                                ExtendToast.toastError(ServiceDetailActivity.this.context, "ساعت ورود ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            dismissLoadingDialog();
                            ExtendToast.toastError(ServiceDetailActivity.this.context, "خطایی در ثبت رخ داد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                        }
                    });
                } else {
                    dismissLoadingDialog();
                    ExtendToast.toastError(ServiceDetailActivity.this.context, "ساعت ورود ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed time request closes the loading dialog without any message or entrance.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, the back stack may not lead back into the app, so back
        // opens `MainActivity` and clears this task instead.
        if (!isFromNotification)
            super.onBackPressed();
        else {
            startActivity(new Intent(context, MainActivity.class));
            finishAffinity();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service, menu);
        // Keeps a reference to the share item.
        btnShare = menu.findItem(R.id.menu_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share hands the elevator's location to an external map app as a geo URI. For example, a
        // position of 12.5, 45.25 becomes "geo:12.5,45.25?q=12.5,45.25", and a zero coordinate
        // shows an error toast instead.
        if (item.getItemId() == R.id.menu_share)
            if (service != null) {
                if (service.getContractDetail().getElevator().getLatitude() != 0 && service.getContractDetail().getElevator().getLongitude() != 0) {
                    LatLng latLng = new LatLng(service.getContractDetail().getElevator().getLatitude(), service.getContractDetail().getElevator().getLongitude());
                    String uri = "geo:" + latLng.latitude + "," + latLng.longitude + "?q=" + latLng.latitude + "," + latLng.longitude;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } else
                    ExtendToast.toastError(context, "موقعیت سرویس ثبت نشده است ", font, Gravity.CENTER).show();
            }
        // The super call's result is returned even after share has been handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports permission type 3 to the server only when a non-empty token exists and CALL_PHONE is
     * already granted. The response is ignored, and a failure is only logged.
     */
    public void sendPremisionCall(Context pContext) {
        AgentStatus agentStatus = new AgentStatus();
        if (token != null && !token.isEmpty()
                && ActivityCompat.checkSelfPermission(pContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            agentStatus.setPermissionType((byte) 3);
            Call<Boolean> call = apiService.sendPermissionStatus(token, agentStatus);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Log.e("webservice", t.toString());
                }
            });
        }
    }
}

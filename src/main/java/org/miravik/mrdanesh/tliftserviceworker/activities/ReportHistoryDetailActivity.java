/*
 * Shows the saved details of one service visit: contract dates, reminders, customer and contract
 * info, optional financial and customer-contact fields, the agent's report, a signature image and
 * the elevator's position on a map. The service is fetched by id, or found by name in today's
 * service list, and then fillData writes it into views bound in onCreate. The map and the network
 * data arrive asynchronously in either order; each arrival calls populateMap, which draws only
 * once both the map and the service exist. Extra helpers place a phone call after a permission
 * check and record an entry time after comparing the device clock with the server clock.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.EntranceModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceReport;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Detail screen for one service, with the base activity supplying the token, font and loading
 * dialog used throughout.
 */
public class ReportHistoryDetailActivity extends ActivityEnhanced implements OnMapReadyCallback {

    /**
     * Selector values for callNumber; only the mobile case picks a number there.
     */
    private static final int MOBILE_CLICK_TYPE = 0;
    private static final int SECOND_MOBILE_CLICK_TYPE = 1;
    private static final int PHONE_CLICK_TYPE = 2;
    private static final int SECOND_PHONE_CLICK_TYPE = 3;
    //Contract card variables
    TextView txtContractStartDate, txtContractEndDate, txtFollowUp, txtReminder, txtAnnouncementDate, txtDate,
            txtLblSignature, txtFailureDescription;
    TextView txtDescription, txtContractName, txtAddress, txtMobile, txtPhone;
    TextView txtDisplayName, txtServicePrice, txtContractNumber, txtDebt;
    TextView txtAgentDescription;
    /**
     * Read from the launch extras under "ServiceReport" in onCreate.
     */
    private ServiceReport serviceReport;
    private ApiInterface apiService;
    Context context;
    private GoogleMap mMap;
    Service service;
    /**
     * Zero means no id was passed, which sends onCreate to the by-name lookup and makes the local
     * entrance query match service_id "0".
     */
    int serviceId = 0;
    /**
     * Starts from the launch extras and is overwritten with the elevator's device type once
     * fillData runs.
     */
    int serviceDeviceType = 0;
    boolean isFromHistory = false;
    boolean isFromFailure = false;
    /**
     * True when a local entrance record exists for this service id, set in onCreate and again
     * after a successful entry-time post.
     */
    boolean isEnterTimeSet;
    ImageView imgSignature;
    int contractId;
    /**
     * Holds the number between the permission request and its result, so callPhone can use it
     * after the user grants access.
     */
    String phoneNum, serviceName;
    boolean isFromNotification = false;
    /**
     * Set from the parsed server time in setEntranceTime; a failed parse leaves the earlier value
     * in place.
     */
    private Date serverDateTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_history_detail);
        // The client must exist before getServiceInfo or getServiceInfoByName is called below.
        apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        String title = getResources().getString(R.string.title_activity_history_service_detail);
        initToolbar(title);

        context = this;
        // All extras are optional; with no bundle the id stays 0, the name stays null, and no
        // request is made.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if(b.getBoolean("FromNotification", false))
                isFromNotification = true;

            serviceName = b.getString("ServiceName", null);
            serviceId = b.getInt("ServiceId", 0);

            isFromHistory = b.getBoolean("FromHistory", false);
            isFromFailure = b.getBoolean("IsFromFailure", false);
            serviceDeviceType = b.getInt("DeviceType", 0);
            serviceReport = (ServiceReport) b.get("ServiceReport");
        }


        txtContractStartDate = findViewById(R.id.txtContractStartDate_report);
        txtContractEndDate = findViewById(R.id.txtContractEndDate_report);

        txtFollowUp = findViewById(R.id.txtFollowUp_report);
        txtReminder = findViewById(R.id.txtReminder_report);

        txtAnnouncementDate = findViewById(R.id.txtAnnouncementDate_report);

        txtDate = findViewById(R.id.txtDueDate_report);

        txtLblSignature = findViewById(R.id.txtLblSignature_report);
        txtFailureDescription = findViewById(R.id.txtFailureDescription_report);

        txtDescription = findViewById(R.id.txtDescription_report);
        txtContractName = findViewById(R.id.txtContractName_report);
        txtAddress = findViewById(R.id.txtAddress_report);
        txtMobile = findViewById(R.id.txtMobile_report);
        txtPhone = findViewById(R.id.txtPhone_report);
        txtDisplayName = findViewById(R.id.txtDisplayName_report);
        txtServicePrice = findViewById(R.id.txtServicePrice_report);
        txtContractNumber = findViewById(R.id.txtContractNumber_report);
        txtDebt = findViewById(R.id.txtDebt_report);
        imgSignature = findViewById(R.id.imgSignature_report);
        txtAgentDescription = findViewById(R.id.txtAgentDescription_report);

        // An id takes priority over a name; with neither, no service is loaded and the screen
        // keeps its layout defaults.
        if (serviceId > 0)
            //Get The Service from server by ServiceId
            getServiceInfo();
        else{
            if(serviceName != null && !serviceName.equals("")){
                getServiceInfoByName();
            }
        }

        //Init Map:
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The callback may fire before or after the network reply; see populateMap for how the two
        // orders meet.
        mapFragment.getMapAsync(this);

        // Entrance records are stored locally keyed by the service id as a string, so the int is
        // concatenated into the query argument.
        List<EntranceModel> list = EntranceModel.find(EntranceModel.class, "service_id=?", serviceId + "");

        if (list != null && list.size() > 0) {
            EntranceModel model = list.get(0);
            // Only the first returned record is checked, and its id is compared again before the
            // flag is set.
            if (model.getServiceId() == serviceId)
                isEnterTimeSet = true;
        }
    }

    /**
     * Finds the service by name within today's list, for launches that carry a name but no id.
     */
    private void getServiceInfoByName() {
        Call<List<Service>> call = apiService.getServicesToday(token);
        showLoadingDialog("");
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {

                // A 500 reply whose error body passes checkError ends the session instead of
                // showing data.
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    List<Service> services = response.body();

                    if(services != null && services.size() > 0){
                        // The loop does not stop at a match, so with duplicate names the last
                        // match wins; with no match, service stays null and fillData does nothing.
                        for(Service s : services){

                            if(s.getName().equals(serviceName))
                                service = s;
                        }
                    }

                    fillData();
                }
                // Runs on both branches, so the loading dialog is closed even after logOut.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                // Log error here since request failed
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Get a Service model from server
     */
    private void getServiceInfo() {

        // Fetches one service by id with the session token; the reply drives fillData.
        Call<Service> call = apiService.getServiceInfo(token, serviceId);
        showLoadingDialog("");
        call.enqueue(new Callback<Service>() {
            @Override
            public void onResponse(Call<Service> call, Response<Service> response) {

                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else {
                    // A null body leaves service null, so fillData changes no views.
                    service = response.body();
                    fillData();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<Service> call, Throwable t) {
                // Log error here since request failed
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Fill Activity fields with service values
     */
    private void fillData() {

        // Every field below reads from service, so nothing is touched until a reply has set it.
        if (service != null) {

            // Replaces the device type from the extras with the server's value, and the contract
            // id is kept for later use.
            serviceDeviceType = service.getContractDetail().getElevator().getDeviceType();
            contractId = service.getContractDetail().getContractId();

            //Contract Card:

            txtContractStartDate.setText(getResources().getString(R.string.txtServiceStartDate) +
                    " " + ((service.getContractDetail().getStartDate() == null) ? " -" : " " + ConvertDate(service.getContractDetail().getStartDate())));
            txtContractEndDate.setText(getResources().getString(R.string.txtServiceEndDate) +
                    " " + ((service.getContractDetail().getEndDate() == null) ? " -" : " " + ConvertDate(service.getContractDetail().getEndDate())));

            // Missing values print a fixed placeholder instead of the value, the same pattern used
            // for most fields below.
            txtReminder.setText(getResources().getString(R.string.txtReminder) +
                    ((service.getReminder() == null) ? "ندارد" : " " + service.getReminder().trim()));

            // Follow-up also treats an empty string as missing, unlike the reminder, which checks
            // only for null.
            if(service.getNextFollowUp() == null || service.getNextFollowUp().isEmpty())
                txtFollowUp.setText(getResources().getString(R.string.txtFollowUp) + " " +
                     " ندارد");
            else txtFollowUp.setText(getResources().getString(R.string.txtFollowUp) + " " +
                     service.getNextFollowUp().trim());

            // Announcement date is converted without a null check, unlike the contract dates
            // above.
            txtAnnouncementDate.setText(getResources().getString(R.string.txtAnnouncementDate) +
                    " " + ConvertDate(service.getAnnouncementDate()));

            // With no date, the due-date view keeps its layout text.
            if (service.getDate() != null) {
                txtDate.setText(getResources().getString(R.string.txtDate) +
                        " " + ConvertDate(service.getDate()));
            }

            // The agent's flag decides whether price and debt are shown at all; zero amounts show
            // the placeholder, e.g. a debt of 0 prints the label plus placeholder rather than "0".
            if(service.getAgent().isShowFinancial()){
                //ShowFinancial
                txtServicePrice.setVisibility(View.VISIBLE);
                txtDebt.setVisibility(View.VISIBLE);

                txtServicePrice.setText(getResources().getString(R.string.txtServicePrice) +
                    ((service.getContractDetail().getServicePrice() == 0) ? " ندارد" : " " + service.getContractDetail().getServicePrice()));
                txtDebt.setText(getResources().getString(R.string.txtDebt) +
                    ((service.getDebt() == 0) ? " ندارد" : " " + service.getDebt()));
            }else {
                // Hide Financial
                txtServicePrice.setVisibility(View.GONE);
                txtDebt.setVisibility(View.GONE);
            }


            // The failure description appears only when the screen was opened with IsFromFailure,
            // otherwise its view is removed from the layout.
            if(isFromFailure) {
                txtFailureDescription.setText(getResources().getString(R.string.txtFailureDescription) +
                        ((service.getFailureDescription() == null) ? "ندارد" : " " + service.getFailureDescription().trim()));
            }else txtFailureDescription.setVisibility(View.GONE);

            txtDisplayName.setText(getResources().getString(R.string.txtDisplayName) +
                    ((service.getContractDetail().getContract().getCustomer().getDisplayName() == null) ? " ندارد" :
                            " " + service.getContractDetail().getContract().getCustomer().getDisplayName().trim()));
            txtContractNumber.setText(getResources().getString(R.string.txtContractNumber) +
                    ((service.getContractDetail().getContract().getContractNumber() == null) ? " ندارد" : " " + service.getContractDetail().getContract().getContractNumber().trim()));

            // The second name is shown in parentheses when non-empty, e.g. name "A" and second
            // name "B" give "A (B)"; this expects getSecondName to return a non-null string.
            if (!service.getContractDetail().getContract().getSecondName().isEmpty()) {
                txtContractName.setText(getResources().getString(R.string.txtContractName) +
                        " " + service.getContractDetail().getContract().getName().trim() + " (" +
                        service.getContractDetail().getContract().getSecondName().trim() + ")");
            } else {
                txtContractName.setText(getResources().getString(R.string.txtContractName) +
                        " " + service.getContractDetail().getContract().getName().trim());
            }

            txtDescription.setText(getResources().getString(R.string.txtContract_description) +
                    ((service.getContractDetail().getContract().getDescription() == null) ? "ندارد" :
                            " " + service.getContractDetail().getContract().getDescription().trim()));
            txtAddress.setText(getResources().getString(R.string.txtAddress) +
                    ((service.getContractDetail().getElevator().getAddress() == null) ? "ندارد" : " " + service.getContractDetail().getElevator().getAddress().trim()));


            // Mobile and phone are filled only when the agent may see customer info and the value
            // is non-null and non-empty; otherwise those views keep their layout text.
            if(service.getAgent().isShowCustomerInfo()) {
                //Show Customer Info
                if (!(service.getContractDetail().getContract().getCustomer().getMobile() == null) && !service.getContractDetail().getContract().getCustomer().getMobile().isEmpty()) {
                    txtMobile.setText(getResources().getString(R.string.txtMobile) +
                            " " + service.getContractDetail().getContract().getCustomer().getMobile().trim());
                }

                if (!(service.getContractDetail().getContract().getCustomer().getPhone() == null) && !service.getContractDetail().getContract().getCustomer().getPhone().isEmpty()) {
                    txtPhone.setText(getResources().getString(R.string.txtPhone) +
                            " " + service.getContractDetail().getContract().getCustomer().getPhone().trim());
                }

            }

            // The report text is not trimmed here, unlike the other fields; a null report shows a
            // fixed message.
            txtAgentDescription.setText(getResources().getString(R.string.txtReport_agent) + ((service.getDescription() == null) ?
                    " گزارشی ثبت نشده است." : " " + service.getDescription()));

            // Covers the case where the map became ready before the data; otherwise onMapReady
            // draws the marker.
            if (mMap != null)
                populateMap(mMap);

            /**
             * Fill signature image view:
             */
            if (service.getSignature() != null && !service.getSignature().equals("")) {
                // The signature arrives as a Base64 string that is decoded to bytes and then to a
                // bitmap; the label is shown or hidden together with the image.
                byte[] decodedString = Base64.decode(service.getSignature(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imgSignature.setImageBitmap(decodedBitmap);

                imgSignature.setVisibility(View.VISIBLE);
                txtLblSignature.setVisibility(View.VISIBLE);
            }else{
                imgSignature.setVisibility(View.GONE);
                txtLblSignature.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Keeps the map for later use by fillData, sets a default view and tries to draw the marker if
     * the service is already loaded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp));

        float zoomLevel = 15.0f;
        // The animated zoom is started and then the camera is moved straight to a fixed default
        // center at zoom 4, which later camera moves in populateMap replace.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 2000, null);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34, 51.7), 4));

        // Has no effect when the service has not arrived yet; fillData then draws the marker.
        populateMap(mMap);
    }

    /**
     * Needs both the map and the service; whichever of onMapReady and fillData runs second is the
     * call that draws, so the marker is added once.
     */
    private void populateMap(GoogleMap googleMap) {
        if (service != null) {
            MarkerOptions markerOptions = new MarkerOptions();

            // Zero in either coordinate is treated as no position, and then no marker or camera
            // change is made.
            if (service.getContractDetail().getElevator().getLatitude() != 0
                    && service.getContractDetail().getElevator().getLongitude() != 0) {
                LatLng elevatorPosition = new LatLng(service.getContractDetail().getElevator().getLatitude(), service.getContractDetail().getElevator().getLongitude());

                float zoomLevel = 15.0f;
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 2000, null);
                // Centers on the elevator at zoom 15 with the service name as the marker title.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(elevatorPosition, zoomLevel));

                googleMap.addMarker(markerOptions.position(elevatorPosition).title(service.getName()))
                        .setTag(0);
            }
        }

    }


    /**
     * Wraps the base context so the Calligraphy library can apply custom fonts to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Make a call to the entered phone number
     */
    public void callNumber(int callType) {
        // Without a loaded service nothing happens; callTypes other than the mobile case keep the
        // previous phoneNum and still go on to the permission check.
        if (service != null) {
            switch (callType) {
                case MOBILE_CLICK_TYPE:
                    phoneNum = service.getContractDetail().getContract().getCustomer().getMobile();
                    break;
            }

            checkPhonePermission();
        }
    }

    /**
     * Places the call only for the request code used in checkPhonePermission and only when the
     * first result is a grant.
     */
    @Override
    public void onRequestPermissionsResult(int code, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        switch (code) {
            case 5225: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(phoneNum);
                }
            }
        }
    }

    /**
     * On Android M and later the CALL_PHONE permission is requested at runtime and the call waits
     * for onRequestPermissionsResult; on older versions or with the permission held, the call
     * starts at once.
     */
    private void checkPhonePermission() {
        //Check Android permission and call number
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 5225);
        } else {
            callPhone(phoneNum);
        }
    }

    private void callPhone(String numb) {
        // Null or empty numbers are ignored; otherwise the trimmed number is turned into a tel:
        // URI for a direct call intent.
        if (numb != null && !numb.isEmpty()) {
            String phoneNumber = "tel:" + numb.trim();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(phoneNumber));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                startActivity(intent);
            }else{
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a modal dialog telling the worker an entry was already recorded at the given time and
     * asking whether to record it again.
     */
    private void checkEntranceTime(long timeMillis) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) dialog.getWindow().getDecorView(), font);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        TextView txtHeader = dialog.findViewById(R.id.txtDialogHeader);

        // Calendar months are zero-based, so one is added before the date is converted by
        // CalendarTool.
        CalendarTool calendarTool = new CalendarTool(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        String day = " " + calendarTool.getIranianDate();
        // Builds a 12-hour time: HOUR 0 becomes 12 and minutes under 10 get a leading zero, e.g.
        // 13:05 gives HOUR 1 and "1:05", with isAfterNoon true.
        String time = " " + (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE);
        boolean isAfterNoon = calendar.get(Calendar.AM_PM) == Calendar.PM;


        txtHeader.setText("شما در تاریخ" + day + "، ساعت "
                + time + (isAfterNoon ? " بعد از ظهر " : " صبح ") + " ثبت ورود را انجام داده اید. " +
                "آیا مایل به ثبت ورود مجدد هستید؟");

        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // Confirming removes this service's local entrance records first, so only the new entry
        // remains after setEntranceTime succeeds.
        ViewUtility.shrinkExpandAnimation(btnConfirm, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntranceModel.deleteAll(EntranceModel.class, "service_id=?", serviceId + "");
                setEntranceTime();
                dialog.dismiss();
            }
        });

        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog can be closed only with its two buttons, not by back or outside touch.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Records an entry for this service in two steps: fetch the server time and check the device
     * clock against it, then post the entry and save a local record.
     */
    private void setEntranceTime() {
        showLoadingDialog("");

        //Check Server Time
        Call<String> call = apiService.getTime();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // An empty or unsuccessful time reply stops here with an error toast and no entry
                // is posted.
                if (response.body() != null && response.isSuccessful()) {
                    dismissLoadingDialog();

                    // Parses the server time without a zone, so it is read in the device's default
                    // time zone.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        serverDateTime = simpleDate.parse(response.body());
                    } catch (ParseException e) {
                        Log.v("Exception", e.getLocalizedMessage());
                    }

                    if (serverDateTime != null) {
                        final Calendar serverCalendar = Calendar.getInstance();
                        serverCalendar.setTimeInMillis(serverDateTime.getTime());

                        Calendar deviceCalendar = Calendar.getInstance();

                        // The millisecond gap is divided by 60000 with long division, so a gap of
                        // 400000 ms gives 6 and passes while 420000 ms gives 7 and stops the entry
                        // with a toast.
                        if (Math.abs(deviceCalendar.getTimeInMillis() - serverCalendar.getTimeInMillis()) / 60000 > 6) {
                            ExtendToast.toastDone(context,
                                    "ساعت دستگاه تنظیم نیست. لطفا ساعت را تنظیم و مجدد اقدام کنید", font, Gravity.CENTER).show();
                            return;
                        }
                    }

                    // Reached also when parsing failed and no earlier server time exists, in which
                    // case no clock check is made.
                    showLoadingDialog("");
                    Log.i("TAG", "Service id: " + serviceId);
                    // The server expects the id in a map under the key "ServiceId".
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put("ServiceId", serviceId);

                    Call<Boolean> mCall = apiService.postEnterTime(token, map);
                    mCall.enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                            dismissLoadingDialog();

                            // Only an explicit true body counts as success; null or false shows
                            // the retry error.
                            Boolean isSuccess = response.body();
                            if (isSuccess != null && isSuccess) {

                                try {
                                    EntranceModel model = new EntranceModel();
                                    // The local record keeps device time, not server time, and a
                                    // failed save is only printed, so the flag and toast still
                                    // follow.
                                    model.setDate(new Date().getTime()); //we save local time on this date field
                                    model.setServiceId(serviceId);
                                    model.save();

                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }

                                isEnterTimeSet = true;
                                ExtendToast.toastDone(context, "ساعت ورود شما ثبت شد", font, Gravity.CENTER).show();
                            } else {
                                ExtendToast.toastError(context, "ساعت ورود ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            dismissLoadingDialog();
                            ExtendToast.toastError(context, "خطایی در ثبت رخ داد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                        }
                    });
                } else {
                    dismissLoadingDialog();
                    ExtendToast.toastError(context, "ساعت ورود ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                }
            }

            // A failed time request only closes the dialog, with no message shown.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Screens opened from a notification have no app screen behind them, so back opens
     * MainActivity instead of just finishing.
     */
    @Override
    public void onBackPressed() {

        if(!isFromNotification)
            super.onBackPressed();
        else {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            // Closes this activity and those below it in the task, leaving the newly started
            // MainActivity.
            finishAffinity();
        }
    }
}

/*
 * Shows the customer and contract details passed in through intent extras above a list of elevator
 * rows taken from the "Contract" serializable extra. Tapping a row reads the failure description
 * typed into that row and posts it, with the row's ContractDetailid, to the server through
 * Retrofit. A true reply shows a success toast and restarts at MainActivity with the older
 * activities finished. A false reply, a missing body, a network failure or an empty description
 * each show an error toast and leave the screen open.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.FailureElevatorAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.elevatorFailure;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendFailure extends ActivityEnhanced {
    Context context;
    RecyclerView mRecyclerView;
    TextView txtContractName, txtContractNumber, txtDescription, txtCustomerName, txtCustomerMobile, txtCustomerPhone, txtAddress;
    FailureElevatorAdapter failureElevatorAdapter;
    /**
     * Filled from extras in onCreate and used only to build the header lines; they stay null when
     * the activity starts without extras.
     */
    String Name, ContractNumber, DisplayName, Phone, Mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_failure);
        // Inherited flag from ActivityEnhanced; this screen sets it false, while the service list
        // sets it true.
        cheeckKeyboardStatus = false;
        Utilities.fontChanger((ViewGroup) (getWindow().getDecorView()), font);
        initToolbar(getResources().getString(R.string.title_activity_send_failure));

        context = this;
        Bundle bundle = getIntent().getExtras();
        Intent intentList = getIntent();

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        // Without extras no adapter is attached, and each header line shows its label followed by
        // "null", because Java string concatenation prints a null reference that way.
        if (bundle != null) {

            // Unchecked raw cast of the serialized extra; this same list backs the adapter, so a
            // click position indexes it directly.
            ArrayList<elevatorFailure> contractdetailid = (ArrayList) intentList.getSerializableExtra("Contract");

            Name = (String) bundle.get("Name");
            ContractNumber = (String) bundle.get("ContractNumber");
            DisplayName = (String) bundle.get("DisplayName");
            Phone = (String) bundle.get("Phone");
            Mobile = (String) bundle.get("Mobile");

            implementRecyclerViewClicks(contractdetailid);
        }

        txtContractName = findViewById(R.id.txtContractName);
        txtContractNumber = findViewById(R.id.txtContractNumber);
        txtDescription = findViewById(R.id.txtDescription);
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtCustomerMobile = findViewById(R.id.txtCustomerMobile);
        txtCustomerPhone = findViewById(R.id.txtCustomerPhone);
        txtAddress = findViewById(R.id.txtAddress);

        // Each header line is the label from string resources followed by the raw value, with no
        // separator added here.
        txtContractName.setText(getResources().getString(R.string.txtBuildingName) + Name);
        txtContractNumber.setText(getResources().getString(R.string.txtContractNumber) + ContractNumber);
        txtCustomerName.setText(getResources().getString(R.string.txtDisplayName) + DisplayName);
        txtCustomerMobile.setText(getResources().getString(R.string.txtMobile) + Mobile);
        txtCustomerPhone.setText(getResources().getString(R.string.txtPhone) + Phone);

    }

    /**
     * Builds the adapter over the given list and registers the row click handler; it must run
     * after mRecyclerView is assigned in onCreate.
     */
    private void implementRecyclerViewClicks(ArrayList<elevatorFailure> contractdetailid) {

        failureElevatorAdapter = new FailureElevatorAdapter(context, contractdetailid);
        mRecyclerView.setAdapter(failureElevatorAdapter);


        failureElevatorAdapter.setOnItemClickListener(new FailureElevatorAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The description field lives inside each row's view, so its text is read at click
                // time from the holder at the clicked position rather than being stored in the
                // model.
                View view = mRecyclerView.findViewHolderForAdapterPosition(position).itemView;

                // read the failure description typed into the clicked row
                EditText edtFailureDescrption = view.findViewById(R.id.edtFailureDescription);
                String Failure = edtFailureDescrption.getText().toString();

                Log.d("contact_detail_id", "onItemClick position: " + Failure+"/"+contractdetailid.get(position).ContractDetailid);
                // The text goes through exactly as typed; only an exactly empty string is rejected
                // later, so whitespace alone is still sent.
                sendFailure(Failure, contractdetailid.get(position).ContractDetailid);

            }

        });
    }

    private void sendFailure(String desc, int id) {
        // Both checks guard the request: an empty description or an id of 0 skips the network call
        // and shows the prompt toast below.
        if (!desc.equals("") && id != 0) {
            HashMap<String, String> map = new HashMap<>();
            // The map is String to String, so the id is turned into text, for example 42 becomes
            // "42".
            map.put("ContractDetailId", id + "");
            map.put("FailureDescription", desc);

            ApiInterface Api = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
            // token is inherited from ActivityEnhanced and sent with the request.
            Call<Boolean> call = Api.sendFailure(token, map);
            // The dialog opens before enqueue, and both callbacks dismiss it first, so it closes
            // on every outcome.
            showLoadingDialog("");
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    dismissLoadingDialog();
                    // Only a 500 whose error body checkError accepts logs out; any other error
                    // code reaches the body check, where a missing body leads to the generic error
                    // toast.
                    if (response.code() == 500 && checkError(response.errorBody())) {
                        logOut();
                    } else {
                        Boolean result = response.body();
                        if (result == null) {
                            ExtendToast.toastError(context, "خطایی در ثبت رخ داد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                        } else if (!result) {
                            ExtendToast.toastError(context, "برای این مشتری قراردادی انتخاب نشده است", font, Gravity.CENTER).show();
                        } else {
                            ExtendToast.toastDone(context, "با موفقیت ثبت شد", font, Gravity.CENTER).show();
                            Intent intentList = new Intent(context, MainActivity.class);
                            startActivity(intentList);
                            // Finishes this activity and those below it in the task, leaving the
                            // newly started MainActivity.
                            finishAffinity();
                        }

                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    dismissLoadingDialog();
                    t.printStackTrace();
                    Log.e("1TAG", t.toString());
                    ExtendToast.toastError(context, "خطایی در ثبت رخ داد. مجددا امتحان کنید", font, Gravity.CENTER).show();
                }
            });
        } else {
            ExtendToast.toastError(context, "لطفا ابتدا شرح خرابی را وارد و سپس ارسال کنید", font, Gravity.CENTER).show();
        }
    }
}

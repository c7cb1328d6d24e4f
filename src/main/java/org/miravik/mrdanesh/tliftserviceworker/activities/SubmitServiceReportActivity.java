package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.app.Activity;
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
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.FailureCauseListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ServicePartListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.CustomerServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitServiceReportActivity extends ActivityEnhanced {

    private static final int CHOOSE_PARTS = 1;
    private Context context;
    private int serviceId;
    private String contractNumber, checkListSum, failureCause;
    private boolean isOffline, isFromFailure;
    private long enterTime;
    private ServiceOfflineReport serviceReportRecieved;
    private EditText edtDescription, edtReminder, edtFollowUp, edtOjrat, edtTraffic,
            edtSignatureName, edtSignatureMobile, edtSignatureDescription;
    private TextView txtSumPrice;
    private RecyclerView recyclerViewParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_service_report);
        cheeckKeyboardStatus = false;
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_submit_service_report));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceId = extras.getInt("ServiceId", 0);
            contractNumber = extras.getString("ContractNumber", null);
            checkListSum = extras.getString("CheckListSum", null);
            isOffline = extras.getBoolean("IsOffline", false);
            isFromFailure = extras.getBoolean("IsFromFailure", false);
            enterTime = extras.getLong("EnterTime", 0);
            serviceReportRecieved = (ServiceOfflineReport) extras.get("ServiceReport");
        }

        ((TextView) findViewById(R.id.txtContractNumber)).setText(contractNumber == null ? "" : getResources().getString(R.string.txtContractNumber) + contractNumber);
        edtDescription = findViewById(R.id.edtDescription);
        edtReminder = findViewById(R.id.edtReminder);
        edtFollowUp = findViewById(R.id.edtFollowUp);
        edtOjrat = findViewById(R.id.edtOjrat);
        edtTraffic = findViewById(R.id.edtTraffic);
        edtSignatureName = findViewById(R.id.edtSignatureName);
        edtSignatureMobile = findViewById(R.id.edtSignatureMobile);
        edtSignatureDescription = findViewById(R.id.edtSignatureDescription);
        txtSumPrice = findViewById(R.id.txtSumPrice);
        recyclerViewParts = findViewById(R.id.recyclerView);
        recyclerViewParts.setLayoutManager(new LinearLayoutManager(context));

        if (serviceReportRecieved != null) {
            edtDescription.setText(serviceReportRecieved.getDescription());
            edtReminder.setText(serviceReportRecieved.getReminder());
            edtFollowUp.setText(serviceReportRecieved.getFollowUp());
            edtSignatureName.setText(serviceReportRecieved.getSignatureName());
            edtSignatureMobile.setText(serviceReportRecieved.getSignatureMobile());
            edtSignatureDescription.setText(serviceReportRecieved.getSignatureDescription());
            failureCause = serviceReportRecieved.getFailureCause();
        }

        if (isFromFailure)
            getFailureCauses();

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnChooseParts), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoosePartsActivity.class);
                intent.putExtra("ServiceId", serviceId);
                intent.putExtra("IsEmpty", true);
                startActivityForResult(intent, CHOOSE_PARTS);
            }
        });

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnSubmitReport), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        showParts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_PARTS && resultCode == Activity.RESULT_OK)
            showParts();
    }

    private void showParts() {
        int sumPrice = 0;
        for (ServicePart servicePart : servicePartList)
            sumPrice = sumPrice + (servicePart.getPrice() * servicePart.getQuantity());
        recyclerViewParts.setAdapter(new ServicePartListAdapter(context, servicePartList));
        txtSumPrice.setText(getResources().getString(R.string.lblSumPrice) + sumPrice);
    }

    private void getFailureCauses() {
        findViewById(R.id.layFailureCause).setVisibility(View.VISIBLE);
        final TextView txtFailureCause = findViewById(R.id.txtFailureCause);
        if (failureCause != null)
            txtFailureCause.setText(failureCause);
        final RecyclerView recyclerView = findViewById(R.id.recyclerViewFailureCause);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        apiService.getFailureCauseList(token).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else if (response.body() != null) {
                    final List<String> causes = response.body();
                    FailureCauseListAdapter adapter = new FailureCauseListAdapter(context, causes);
                    adapter.setOnItemClickListener((view, position) -> {
                        failureCause = causes.get(position);
                        txtFailureCause.setText(failureCause);
                    });
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Log.e("webservice", t.toString());
            }
        });
    }

    private Long readLong(EditText editText) {
        String text = editText.getText().toString();
        return text.isEmpty() ? null : Long.valueOf(text);
    }

    private void submitReport() {
        String description = edtDescription.getText().toString();
        if (description.isEmpty()) {
            ExtendToast.toastError(context, "لطفا شرح گزارش را وارد کنید", font, Gravity.CENTER).show();
            return;
        }
        int reportType = serviceId == 0 ? 0 : isFromFailure ? 2 : 1;
        ServiceOfflineReport report = serviceReportRecieved != null ? serviceReportRecieved : new ServiceOfflineReport();
        int storedServiceId = report.getServiceId();
        int storedReportType = report.getServiceReportType();
        Date storedDate = report.getDate();
        final String[] stored = serviceReportRecieved == null ? null : new String[]{String.valueOf(storedServiceId), String.valueOf(storedReportType), String.valueOf(storedDate.getTime())};
        report.setServiceId(serviceId);
        report.setServiceReportType(reportType);
        report.setDate(new Date());
        report.setDescription(description);
        report.setReminder(edtReminder.getText().toString());
        report.setFollowUp(edtFollowUp.getText().toString());
        report.setFailureCause(failureCause);
        report.setOjrat(readLong(edtOjrat));
        report.setTraffic(readLong(edtTraffic));
        report.setSignatureName(edtSignatureName.getText().toString());
        report.setSignatureMobile(edtSignatureMobile.getText().toString());
        report.setSignatureDescription(edtSignatureDescription.getText().toString());
        report.setCheckListNumber(checkListSum);
        if (enterTime != 0)
            report.setEnterDate(enterTime);
        report.setAnswerModel(new ArrayList<>(answerModelList));
        report.setServiceParts(new ArrayList<>(servicePartList));

        if (serviceId == 0 || isOffline || !NetworkUtil.isConnected(context)) {
            if (stored != null)
                deleteStoredReport(stored);
            report.save();
            CustomerServiceOfflineReport customerReport = new CustomerServiceOfflineReport();
            customerReport.setServiceId(serviceId);
            customerReport.setServiceReportType(reportType);
            customerReport.setCostumerName(contractNumber == null ? "" : getResources().getString(R.string.txtContractNumber) + contractNumber);
            customerReport.setDate(report.getDate());
            customerReport.setReminder(report.getReminder());
            customerReport.setDescription(description);
            customerReport.setCheckListNumber(checkListSum);
            customerReport.setEnterDate(report.getEnterDate());
            customerReport.save();
            ExtendToast.toastDone(context, "گزارش در حافظه گوشی ذخیره شد", font, Gravity.CENTER).show();
            openMainActivity();
            return;
        }

        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        Call<Boolean> call = serviceReportRecieved == null ? apiService.insertServiceReport(token, report)
                : apiService.postServiceReportOffline(token, report);
        showLoadingDialog("");
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                dismissLoadingDialog();
                if (response.code() == 500 && checkError(response.errorBody())) {
                    logOut();
                } else if (response.body() != null && response.body()) {
                    if (stored != null)
                        deleteStoredReport(stored);
                    ExtendToast.toastDone(context, "گزارش با موفقیت ثبت شد", font, Gravity.CENTER).show();
                    openMainActivity();
                } else {
                    ExtendToast.toastError(context, "گزارش ثبت نشد. مجددا امتحان کنید", font, Gravity.CENTER).show();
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

    private void deleteStoredReport(String[] stored) {
        ServiceOfflineReport.deleteAll(ServiceOfflineReport.class, "service_id=? and service_report_type=? and date=?", stored);
        CustomerServiceOfflineReport.deleteAll(CustomerServiceOfflineReport.class, "service_id=? and service_report_type=? and date=?", stored);
    }

    private void openMainActivity() {
        answerModelList.clear();
        backUpanswerModelList.clear();
        servicePartList.clear();
        startActivity(new Intent(context, MainActivity.class));
        finishAffinity();
    }
}

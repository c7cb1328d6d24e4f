/*
 * Collects a cash or card payment for either a service or a contract detail and posts it to the
 * server as a TempPayment. onCreate reads the ids, contract number and back-navigation flag from
 * the intent extras, binds the views and wires the listeners. The spinner sets paymentType, and
 * that one flag decides which layout is visible, which amount field the shared watcher formats,
 * and which check method the submit button runs. Both check methods validate the fields, parse the
 * amount, choose the id from serviceId, and enqueue a Retrofit call with the token. A saved result
 * of true restarts MainActivity and clears the task.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.gson.Gson;

import ir.blue_saffron.persianmaterialdatetimepicker.date.DatePickerDialog;
import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetail;
import org.miravik.mrdanesh.tliftserviceworker.models.TempPayment;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionActivity extends ActivityEnhanced {

    /**
     * Cash fields are used when paymentType is false and card fields when it is true; only the
     * card path reads the tracking number and the picked submit date.
     */
    ExtendEditText edtCashPrice,edtCashDetails,edtCardPrice,edtCardDetails,edtFollowBackNumber,edtSubmitDate;
    LinearLayout btnCancel, btnSubmit;
    Context context;
    ContractDetail contractDetail;

    /**
     * Both default to 0 when the extras are absent; 0 means "not given", and a nonzero serviceId
     * takes precedence over contractId throughout.
     */
    int serviceId = 0, contractId = 0;
    String contractNumber;

    TextView txtContractNumber;

    ExtendSpinner spnPaymentType;
    LinearLayout layCashPayment, layCardPayment;

    /**
     * Filled only by populateSpinner's response; stays null until that call succeeds.
     */
    List<ContractDetail> costumerPayment;

    /**
     * paymentType false means cash and true means card; it starts false, matching the cash layout
     * for spinner position 0. souldLunchMain decides whether Back returns to MainActivity or to
     * the previous screen.
     */
    boolean paymentType,souldLunchMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transaction);
        cheeckKeyboardStatus = false;
        fontChanger((ViewGroup) this.getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.deposit));

        context = this;

        // Without extras every id stays 0, so the label shows 0 and both submit paths stop before
        // any request is built.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contractDetail = (ContractDetail) extras.get("Contract");
            serviceId = extras.getInt("ServiceId", 0);
            contractId = extras.getInt("ContractId", 0);
            contractNumber = extras.getString("ContractNumber", null);
            souldLunchMain = extras.getBoolean("SouldLunchMain", false);

        }

        edtCashPrice = findViewById(R.id.editText_addTransactionActivity_money_amount);
        edtCashDetails = findViewById(R.id.editText_addTransactionActivity_description);
        edtCardPrice = findViewById(R.id.edtPrice);
        edtCardDetails = findViewById(R.id.edtDescription);
        edtFollowBackNumber = findViewById(R.id.edtFollowBackNumber);
        edtSubmitDate = findViewById(R.id.edtSubmitDate);
        btnCancel = findViewById(R.id.button_refuse);
        btnSubmit = findViewById(R.id.button_addTransactionActivity_submit);
        txtContractNumber = findViewById(R.id.txtContractNumber);
        spnPaymentType = findViewById(R.id.spnPaymentType);
        layCardPayment = findViewById(R.id.layCardPayment);
        layCashPayment = findViewById(R.id.layCashPayment);


        // The label follows the same rule as the payment: with no serviceId the contract is
        // identified by contractId, otherwise by the contractNumber string extra.
        if (serviceId == 0) {
            txtContractNumber.setText("شماره قرارداد: " + contractId);
        } else {
            txtContractNumber.setText("شماره قرارداد: " + contractNumber);
        }

        // The date is set only through the picker, opened on touch rather than click.
        edtSubmitDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opening only on ACTION_DOWN gives one dialog per touch gesture instead of one
                // per move or up event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    final PersianCalendar persianCalendar = new PersianCalendar();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker reports a zero-based month, so picking day 5 of
                                    // the first month gives year + "/1/5"; the cash path builds
                                    // today's date with the same +1.
                                    edtSubmitDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                }
                            },
                            persianCalendar.getPersianYear(),
                            persianCalendar.getPersianMonth(),
                            persianCalendar.getPersianDay(),font
                    );
                    datePickerDialog.setThemeDark(true);
                    datePickerDialog.show(getSupportFragmentManager(), "dialog");
                }

                // Returning false leaves the event unconsumed, so the EditText still runs its own
                // touch handling.
                return false;
            }
        });


        ViewUtility.shrinkExpandAnimation(btnSubmit, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit path is chosen from paymentType as last set by the spinner, not from
                // which fields contain text.
                if (!paymentType) {
                    checkCashInput();
                } else {
                    checkCardInput();
                }
            }
        });


        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        spnPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 are handled; any other position leaves paymentType and
                // both layouts unchanged.
                if (position == 0) {
                    paymentType = false;
                    layCardPayment.setVisibility(View.GONE);
                    layCashPayment.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    paymentType = true;
                    layCardPayment.setVisibility(View.VISIBLE);
                    layCashPayment.setVisibility(View.GONE);
                }

                fontChanger((ViewGroup) TransactionActivity.this.getWindow().getDecorView(), font);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // One watcher instance is shared by both amount fields; textSeparator removes and re-adds
        // this exact instance, so it must be the object registered here.
        edtCashPrice.addTextChangedListener(watcher);
        edtCardPrice.addTextChangedListener(watcher);

    }


    /**
     * Adds thousands separators to the amount while the user types.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The field to rewrite is picked from paymentType, not from the field that fired the
            // event, so only the field of the visible layout is formatted.
            if (!paymentType) {
                textSeparator(edtCashPrice, arg0);
            } else {
                textSeparator(edtCardPrice, arg0);
            }
        }
    };

    /**
     * Reformats the digits as a grouped number, e.g. typing "1234567" gives "1,234,567".
     */
    private void textSeparator(EditText edtCostome, Editable editable) {
        // setText below fires afterTextChanged again; detaching the watcher first stops that from
        // recursing into this method without end.
        edtCostome.removeTextChangedListener(watcher);

        try {

            String originalString = editable.toString();

            Long longval;
            // Earlier passes have already inserted commas, so they are stripped before parsing,
            // e.g. "1,2345" becomes "12345" and is regrouped as "12,345".
            if (originalString.contains(",")) {
                originalString = originalString.replaceAll(",", "");
            }
            // Empty text, non-digit characters, or a value beyond the long range throw
            // NumberFormatException; the catch leaves the text as typed and skips formatting.
            longval = Long.parseLong(originalString);

            DecimalFormat formatter =
                    (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedString = formatter.format(longval);

            //setting text after format to EditText
            edtCostome.setText(formattedString);
            // Moves the cursor to the end, because replacing the text would otherwise reset its
            // position.
            edtCostome.setSelection(edtCostome.getText().length());

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

        }

        // Reattached in every case, including after a parse failure, so later edits are still
        // formatted.
        edtCostome.addTextChangedListener(watcher);
    }

    /**
     * Submits a cash payment due today; it requires a nonzero serviceId or contractId and nonempty
     * amount and description.
     */
    private void checkCashInput() {
        String price, details;
        // With both ids 0 no request is made and no message is shown.
        if ((serviceId == 0) && (contractId == 0)) {

        } else {
            price = edtCashPrice.getText().toString();
            details = edtCashDetails.getText().toString();

            PersianCalendar persianCalendar = new PersianCalendar();
            // The due date is today's date in the same year/month/day form that the card path gets
            // from the picker.
            String date = persianCalendar.getPersianYear() + "/" + (persianCalendar.getPersianMonth() + 1) + "/" + persianCalendar.getPersianDay();
            if ((price != null && !price.isEmpty()) && (details != null && !details.isEmpty())) {
                TempPayment cashPayment = new TempPayment();
                cashPayment.setDescription(details);
                cashPayment.setDueDate(ConvertDateGe(date));

                int amount;
                // Removing every non-digit turns the formatted "1,234,567" into "1234567". The int
                // parse then fails on an empty result or anything above 2147483647, and that
                // failure shows an error toast and aborts.
                String amounts = price.replaceAll("[\\D]", ""); // استفاده‌ی از Regex برای حذف موارد غیر عددی
                try {
                    amount = Integer.parseInt(amounts);
                } catch (NumberFormatException nfe) {
                    ExtendToast.toastError(context, "خطایی رخ داد، مجددا تلاش کنید", font, Gravity.CENTER).show();
                    return;
                }
                cashPayment.setPrice(amount);
                // Only one id is set on the payment: the contract detail id when no serviceId was
                // passed, otherwise the service id.
                if (serviceId == 0) {

                    cashPayment.setContractDetailId(contractId);
                } else {
                    cashPayment.setServiceId(serviceId);
                }
                ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
                // The loading dialog is dismissed in both onResponse and onFailure, so every path
                // out of the call closes it.
                showLoadingDialog("");
                Call<Boolean> call = apiService.postCashPayment(token, cashPayment);
                Log.d("1TAG", new Gson().toJson(cashPayment));
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        dismissLoadingDialog();
                        // A 500 response is handed to checkError, and when it reports true the
                        // user is logged out instead of seeing the save result.
                        if ((response.code() == 500) && (checkError(response.errorBody()))) {
                            logOut();

                        } else {
                            // Any other error response has a null body and so falls through to the
                            // failure toast.
                            Boolean isSaved = response.body();
                            Log.d("1TAG", String.valueOf(isSaved));
                            if ((isSaved != null) && (isSaved == true)) {
                                ExtendToast.toastDone(context, "با موفقیت ذخیره شد", font, Gravity.CENTER).show();

                                Intent intentMain = new Intent(context, MainActivity.class);
                                startActivity(intentMain);
                                // finishAffinity closes this activity and the ones under it in the
                                // task, leaving the new MainActivity as the only screen.
                                finishAffinity();
                            } else {
                                ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم", font, Gravity.CENTER).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        // Log error here since request failed
                        dismissLoadingDialog();
                        Log.e("webservice", t.toString());
                        ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم", font, Gravity.CENTER).show();
                        t.printStackTrace();
                    }
                });

            } else {
                ExtendToast.toastWarning(context, "تمامی فیلد ها را پر کنید", font, Gravity.CENTER).show();
            }

        }
    }

    /**
     * Submits a card payment. It reads all four card fields, and the tracking number and picked
     * date are sent along with the amount and description.
     */
    private void checkCardInput() {
        String price, details, submitDate, followBackNumber;
        price = edtCardPrice.getText().toString();
        details = edtCardDetails.getText().toString();
        submitDate = edtSubmitDate.getText().toString();
        followBackNumber = edtFollowBackNumber.getText().toString();

        // All four fields must be nonempty; the submit date can only be filled through the picker.
        if ((price != null && !price.isEmpty()) && (details != null && !details.isEmpty()) &&
                (submitDate != null && !submitDate.isEmpty()) && (followBackNumber != null && !followBackNumber.isEmpty())) {
            TempPayment cardPayment = new TempPayment();
            cardPayment.setDescription(details);

            // This id check runs only after the fields pass validation, so empty fields get the
            // warning even when both ids are 0.
            if ((serviceId == 0) && (contractId == 0)) {
                return;
            } else if (serviceId == 0) {
                cardPayment.setContractDetailId(contractId);
            } else {
                cardPayment.setServiceId(serviceId);
            }


            int amount;
            String amounts = price.replaceAll("[\\D]", ""); // استفاده‌ی از Regex برای حذف موارد غیر عددی
            try {
                amount = Integer.parseInt(amounts);
            } catch (NumberFormatException nfe) {
                ExtendToast.toastError(context, "خطایی رخ داد، مجددا تلاش کنید", font, Gravity.CENTER).show();
                return;
            }
            cardPayment.setPrice(amount);
            cardPayment.setNumber(followBackNumber);
            // The due date is the picker's year/month/day text, whereas the cash path always uses
            // today.
            cardPayment.setDueDate(ConvertDateGe(submitDate));

            Log.d("1TAG", new Gson().toJson(cardPayment));

            ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

            showLoadingDialog("");
            Call<Boolean> call = apiService.postCardPayment(token, cardPayment);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    dismissLoadingDialog();
                    // Server responses are handled the same way as in the cash path: 500 with
                    // checkError leads to logout, a true body leads to MainActivity, anything else
                    // to the error toast.
                    if ((response.code() == 500) && (checkError(response.errorBody()))) {
                        logOut();

                    } else {
                        Boolean isSaved = response.body();
                        if ((isSaved != null) && (isSaved == true)) {
                            ExtendToast.toastDone(context, "با موفقیت ذخیره شد", font, Gravity.CENTER).show();

                            Intent intentMain = new Intent(context, MainActivity.class);
                            startActivity(intentMain);
                            finishAffinity();
                        }else {
                            ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم", font, Gravity.CENTER).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // Log error here since request failed
                    dismissLoadingDialog();
                    Log.e("webservice", t.toString());
                    ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم", font, Gravity.CENTER).show();
                    t.printStackTrace();
                }
            });


        } else {
            ExtendToast.toastWarning(context, "تمامی فیلد ها را پر کنید", font, Gravity.CENTER).show();
        }


    }
    @Override
    public void onBackPressed() {
        // When the flag is set, Back opens a fresh MainActivity and clears the task instead of
        // returning to the previous activity.
        if (souldLunchMain) {
            Intent intentMain = new Intent(context, MainActivity.class);
            startActivity(intentMain);
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the contract details with the token prefixed by "user ", while both payment posts
     * send the bare token.
     */
    private void populateSpinner() {
        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        showLoadingDialog("");
        Call<List<ContractDetail>> call = apiService.getContractDetails("user " + token);
        call.enqueue(new Callback<List<ContractDetail>>() {
            @Override
            public void onResponse(Call<List<ContractDetail>> call, Response<List<ContractDetail>> response) {
                dismissLoadingDialog();
                if ((response.code() == 500) && (checkError(response.errorBody()))) {
                    logOut();

                } else {
                    // A non-500 error gives a null body here, and the deleteAll on the next line
                    // still runs.
                    costumerPayment = response.body();
                    // Every ContractDetail record reachable through deleteAll is removed after the
                    // response arrives; the new list is kept only in costumerPayment.
                    ContractDetail.deleteAll(ContractDetail.class);
                }
            }

            @Override
            public void onFailure(Call<List<ContractDetail>> call, Throwable t) {
                // Log error here since request failed
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                t.printStackTrace();
            }
        });
    }

}

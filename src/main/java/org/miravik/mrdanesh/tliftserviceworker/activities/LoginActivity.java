/*
 * Runs the sign-in screen for a worker identified by cell number. The sign-up button validates the
 * number, posts it with device details to the server and gets back a numeric id. The id opens a
 * dialog where a confirmation code is sent, and the returned token is saved to preferences and the
 * local Config table before a device id is posted and the main screen opens. A 60-second countdown
 * started with the first dialog lets the button reopen the dialog with the same id instead of
 * asking again. The server base address is kept in a shared static, and the phone icon can fill in
 * the SIM's number once the phone-state permission is granted.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.FailureCauseListAdapter;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.miravik.mrdanesh.tliftserviceworker.models.LoginDataModel;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends ActivityEnhanced {
    /**
     * Set only by a tap on the phone icon and cleared on first use, so the permission request made
     * from onCreate does not fill the number field on its own.
     */
    private boolean shouldReadPhoneNumber;
    private InputMethodManager inputManager;
    private ExtendEditText edtCellNumber;
    private ExtendEditText edtConnectionAddress;
    private ImageView imgClear;
    private ImageView imgPhone;
    private Button btnSignUp;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int READ_PHONE_STATE_PERMISSION = 520;
    private Context context;
    private Dialog dialog;
    private TextView txtCounter;
    /**
     * True from startTimer until the countdown's onFinish; while true, the sign-up button reopens
     * the dialog for tId without calling the server again.
     */
    private boolean isTimerStart;
    /**
     * Id returned by the cell-number check, reused when the dialog is reopened during the
     * countdown; null until the first successful check.
     */
    private Integer tId;
    /**
     * Filled from the connection_addresses resource in onCreate; the address field's suggestions
     * are drawn from it.
     */
    private List<String> serverAddressList = new ArrayList<>();
    private RecyclerView recyclerViewServerAddress;
    private FrameLayout layServerAddress;
    private CountDownTimer cTimer = null;
    /**
     * Set when a suggestion is picked, so the text change caused by that pick skips one round of
     * filtering and the list stays hidden.
     */
    private boolean isListClick;
    /**
     * Always true here, so the address field and its list stay hidden and the saved or default
     * address is used.
     */
    private boolean shouldGone = true;
    private String TAG = "TAG";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtConnectionAddress = findViewById(R.id.edtConnectionAddress);
        layServerAddress = findViewById(R.id.layServerAddress);

        // Both branches set MyApp.connectionAddress from the IP_ADDRESS preference written after a
        // successful login, or fall back to the default address when none is stored.
        if (shouldGone) {
            edtConnectionAddress.setVisibility(View.GONE);
            layServerAddress.setVisibility(View.GONE);
            MyApp.connectionAddress = preferences.getString("IP_ADDRESS", "https://api.service.example/api/");
        } else {
            String connAddress = preferences.getString("IP_ADDRESS", null);

            if (connAddress != null)
                MyApp.connectionAddress = connAddress;
            else
                MyApp.connectionAddress = "https://api.service.example/api/";
        }

        // A token already present from an earlier login skips this screen and clears the task
        // stack so back does not return here.
        if (token != null) {
            startActivity(new Intent(currentActivity, MainActivity.class));
            finishAffinity();
        }


        cheeckKeyboardStatus = false;
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font); //change Font
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btnSignUp = findViewById(R.id.btnConfirmCell);
        imgClear = findViewById(R.id.imgClear);
        imgPhone = findViewById(R.id.imgPhone);
        edtCellNumber = findViewById(R.id.edtCellNumber);
        edtCellNumber.setCursorVisible(false);
        // Input passes the character filter below and is capped at 11 characters, so numberChecker
        // in effect only accepts exactly 11 characters.
        edtCellNumber.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(11)});

        edtConnectionAddress = findViewById(R.id.edtConnectionAddress);
        layServerAddress = findViewById(R.id.layServerAddress);
        recyclerViewServerAddress = findViewById(R.id.recyclerViewServerAddress);
        recyclerViewServerAddress.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewServerAddress.setHasFixedSize(true);
        // A throwaway LinearLayoutManager only supplies the default vertical orientation for the
        // divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, new LinearLayoutManager(context).getOrientation());
        recyclerViewServerAddress.addItemDecoration(itemDecoration);

        String[] connections = getResources().getStringArray(R.array.connection_addresses);

        for (String c : connections) {
            serverAddressList.add(c);
        }

        // The suggestion listener is only wired when the address field is shown.
        if (!shouldGone) {
            edtConnectionAddress.setOnTextChangeListener(new ExtendEditText.OnTextChangeListener() {
                @Override
                public void onTextChanged(View v, String text) {
                    // Each non-empty edit rebuilds the address and filters the list
                    // case-insensitively; for example typing "Ab" keeps every item whose lowercase
                    // form contains "ab". Clearing the field restores the default address and
                    // hides the list.
                    if (text != null && !text.isEmpty()) {
                        if (isListClick) {
                            isListClick = false;
                        } else if (serverAddressList != null && serverAddressList.size() > 0) {
                            List<String> list = new ArrayList<>();
                            for (String item : serverAddressList) {
                                String iText = item.toLowerCase();
                                String sText = text.toLowerCase();

                                if (iText.contains(sText))
                                    list.add(item);
                            }

                            if (!list.isEmpty()) {
                                // A new adapter is built for each edit because the matching list
                                // differs each time; the click handler captures that same list, so
                                // the position maps to the shown item.
                                FailureCauseListAdapter adapter = new FailureCauseListAdapter(context, list);

                                adapter.setOnItemClickListener(new ClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        isListClick = true;
                                        edtConnectionAddress.setText(list.get(position));
                                        edtConnectionAddress.setSelection(list.get(position).length());
                                        recyclerViewServerAddress.setVisibility(View.GONE);
                                        MyApp.connectionAddress = "http://" + list.get(position) + "/api/";
                                    }
                                });

                                recyclerViewServerAddress.setVisibility(View.VISIBLE);
                                recyclerViewServerAddress.setAdapter(adapter);

                            } else {
                                recyclerViewServerAddress.setVisibility(View.GONE);
                            }
                        }
                        // Runs for both typed text and a picked suggestion, so the address always
                        // follows the field's current text.
                        MyApp.connectionAddress = "http://" + text + "/api/";
                    } else {
                        MyApp.connectionAddress = "https://api.service.example/api/";
                        recyclerViewServerAddress.setVisibility(View.GONE);
                    }
                }
            });
        }

        edtCellNumber.setOnKeyboardEventListener(new ExtendEditText.OnKeyboardEventListener() {
            @Override
            public void onKeyDown(View v) {
                // The key-down callback routes to backCheck, so the first press only hides the
                // keyboard and a later one leaves the screen.
                backCheck();
            }

            @Override
            public void onKeyUp(View v) {
                // The cursor starts hidden and appears on the first key-up, which backCheck uses
                // as the sign that the keyboard is open.
                if (!edtCellNumber.isCursorVisible())
                    edtCellNumber.setCursorVisible(true);
            }
        });


        ViewUtility.shrinkExpandAnimation(imgClear, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCellNumber.setText("");
            }
        });

        ViewUtility.shrinkExpandAnimation(imgPhone, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouldReadPhoneNumber = true;
                // Below API 23 the permission is granted at install, so the number is read at
                // once; otherwise getPhoneNumber runs from the permission result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION);
                } else
                    getPhoneNumber();
            }
        });


        ViewUtility.shrinkExpandAnimation(btnSignUp, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // During the countdown the button only reopens the dialog for the id already
                // received.
                if (isTimerStart && tId != null) {
                    showConfirmDialog(tId);
                    return;
                }

                // numberChecker shows its own toast when the number is rejected, so nothing more
                // is done here on false.
                if (numberChecker()) { // check the cell number if is valid

                    //hide the keyboard
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (NetworkUtil.isConnected(context)) { // check internet connection

                        showLoadingDialog("");

                        LoginDataModel data = new LoginDataModel();
                        data.setMobile(edtCellNumber.getText().toString());
                        data.setCellphone(Utilities.getDeviceName());
                        data.setOsVersion(Utilities.getDeviceAndroidVersion());
                        data.setSerialNumber(Utilities.getDeviceId(context));
                        // Version code and name come from the installed package; if lookup fails
                        // they are left unset on the model and the error is logged and sent to
                        // Crashlytics.
                        try {
                            PackageInfo pinfo = getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
                            data.setVersionCode(pinfo.versionCode);
                            data.setVersionName(pinfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }


                        // A client is built from the current address each time, so a changed
                        // address takes effect on the next request.
                        ApiInterface api = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
                        Call<Integer> call = api.callVerifyCell(data); //send cell number to server

                        call.enqueue(new Callback<Integer>() { // asynchronous request
                            @Override
                            public void onResponse(Call<Integer> call, Response<Integer> response) {

                                // A non-zero id means the number is known; it replaces any stored
                                // type-2 Config row and is kept in tId for reopening the dialog.
                                if (response.errorBody() == null && response.body() != 0) {

                                    Config.deleteAll(Config.class, "type=?", "2");
                                    new Config(2, String.valueOf(response.body())).save();

                                    dismissLoadingDialog();
                                    tId = response.body();
                                    showConfirmDialog(response.body());

                                } else {
                                    dismissLoadingDialog();
                                    ExtendToast.toastWarning(context,
                                            "شماره وارد شده در سیستم وجود ندارد",
                                            font, Gravity.CENTER).show();
                                }
                            }

                            @SuppressLint("LogConditional")
                            @Override
                            public void onFailure(Call<Integer> call, Throwable t) {
                                // Network or parsing failures only dismiss the loader and show the
                                // server error string; tId is left unchanged.
                                t.printStackTrace();
                                dismissLoadingDialog();
                                Log.d("1TAG", t.toString());
                                ExtendToast.toastNotify(context,
                                        getResources().getString(R.string.error_from_server),
                                        font, Gravity.CENTER).show();
                            }
                        });

                    } else
                        ExtendToast.toastError(context,
                                "اتصال اینترنت شما قطع می باشد. اتصال را وصل کرده و مجددا امتحان نمایید",
                                font, Gravity.CENTER).show();
                }
            }
        });

        // Asking on start lets a later phone-icon tap read the number without a second prompt;
        // since shouldReadPhoneNumber is false here, granting fills nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays, so i tracks the grant for the
        // permission at the same index.
        int i = 0;
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == READ_PHONE_STATE_PERMISSION) {
                    // getPhoneNumber still does nothing unless the phone icon set
                    // shouldReadPhoneNumber.
                    getPhoneNumber();
                }
            }
            i++;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressLint("SetTextI18n")
    private void getPhoneNumber() {
        // The flag is cleared before reading, so one tap fills the field at most once even if
        // called from both the click and the permission result.
        if (shouldReadPhoneNumber) {
            shouldReadPhoneNumber = false;
            TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Checked again because this method is reached from the permission callback as well as
            // the click path.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String phoneNumber = phoneMgr.getLine1Number();

            phoneMgr.getVoiceMailNumber();
            // A null line number, which some SIMs give, leaves the field untouched.
            if (phoneNumber != null) {

                // A leading plus and the two characters after it are replaced by "0"; for example
                // "+12345678901" becomes "0" + "345678901".
                if (phoneNumber.startsWith("+")) {
                    edtCellNumber.setText("0" + phoneNumber.substring(3, phoneNumber.length()));
                } else {
                    edtCellNumber.setText(phoneNumber);
                }
            }
        }
    }

    /**
     * Uses cursor visibility as the keyboard state: a visible cursor means the keyboard is up, so
     * it is hidden; otherwise the press acts as back.
     */
    private void backCheck() {

        if (edtCellNumber.isCursorVisible()) {
            edtCellNumber.setCursorVisible(false);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else
            onBackPressed();
    }

    /**
     * Checks each inserted character on its own against the allowed class of Latin letters, digits
     * and listed symbols; one disallowed character rejects the whole insertion by returning "",
     * while null keeps the input as typed.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Pattern
                        .compile(
                                "[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890~!@#$%^&*()+*/;.,{}_?><]*")
                        .matcher(String.valueOf(source.charAt(i))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };


    /**
     * Accepts a non-empty number of at least 11 characters that, when exactly 11 long, starts with
     * "0"; with the 11-character cap this means for example "09123456789" passes and "19123456789"
     * or a 10-character number fails. Each rejection shows a toast and returns false.
     */
    private boolean numberChecker() {
        boolean isAccept = false;
        String cNum = edtCellNumber.getText().toString();
        if (cNum != null && !cNum.isEmpty()) {
            if (cNum.length() >= 11 && (cNum.length() != 11 || cNum.startsWith("0")))//check the number is valid
                return true;
            else
                ExtendToast.toastError(context, "شماره وارد شده صحیح نمی باشد",
                        font).show();
        } else
            ExtendToast.toastNotify(context, "شماره تلفن خود را وارد کنید",
                    font).show();


        return isAccept;
    }

    /**
     * Builds a new dialog on every call, so txtCounter points at the newest dialog's counter; the
     * id is sent back to the server prefixed with "agent ".
     */
    private void showConfirmDialog(final int id) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        fontChanger((ViewGroup) dialog.getWindow().getDecorView(), font);

        final EditText edtConfirmationCode = dialog.findViewById(R.id.edtConfirmationCode);
        edtConfirmationCode.setTypeface(font);
        edtConfirmationCode.setGravity(Gravity.CENTER);
        txtCounter = dialog.findViewById(R.id.txtCounter);
        Button btnSendCode = dialog.findViewById(R.id.btnSendCode);

        ViewUtility.shrinkExpandAnimation(btnSendCode, 0.95f, new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // An empty code only shows a warning and makes no request.
                if (edtConfirmationCode.getText().toString().equals("")) { // check if the field is empty
                    ExtendToast.toastWarning(context,
                            "لطفا تمام فیلدها را پر کنید",
                            font, Gravity.CENTER).show();
                } else {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // hide keyboard

                    String code = edtConfirmationCode.getText().toString(); //get text into code

                    ApiInterface api = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
                    // The id from the cell check travels as the first argument with the "agent "
                    // prefix, the typed code as the second.
                    Call<String> call = api.sendCodeOfConfirmation("agent " + id, code); // send code to server

                    showLoadingDialog("");

                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            // This local token shadows the inherited field used by
                            // sendUserDeviceId.
                            String token = response.body();

                            if (token != null) {
                                dismissLoadingDialog();

                                // For any body other than the two strings tested, the dialog
                                // closes, the token replaces the stored type-3 Config row and the
                                // address and token are committed to preferences, so the next
                                // launch reuses both.
                                if (!token.equals("00000000-0000-0000-0000-000000000000") && !token.equals("false")) {
                                    dialog.dismiss();
                                    Config.deleteAll(Config.class, "type=?", "3");
                                    new Config(3, "agent " + token).save();

                                    editor.putString("IP_ADDRESS", MyApp.connectionAddress);
                                    editor.putString("TOKEN", "agent " + token);
                                    editor.commit();

                                    sendUserDeviceId();

                                } else if (response.errorBody() == null) {
                                    ExtendToast.toastError(context,
                                            "متاسفانه کلید وارد شده صحیح نمی باشد لطفا دوباره امتحان کنید",
                                            font, Gravity.CENTER).show();
                                }
                            } else {
                                dismissLoadingDialog();
                                Log.d("mTAG", "token is null");
                                ExtendToast.toastError(context,
                                        "در عملیات ورود مشکلی رخ داد",
                                        font, Gravity.CENTER).show();
                            }
                        }

                        @SuppressLint("LogConditional")
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            dismissLoadingDialog();
                            Log.e("webservice", t.toString());
                            ExtendToast.toastNotify(context,
                                    getResources().getString(R.string.error_connecting),
                                    font, Gravity.CENTER).show();
                        }
                    });

                    // Logged right after enqueue, before any reply has come back.
                    Log.d("forgotPass", "confirmation code sent");
                }
            }
        });

        // Touching outside does not close the dialog, so the code must be sent or the dialog
        // closed with back.
        dialog.setCanceledOnTouchOutside(false); // prevent from dismissing when touched outside
        dialog.show(); // show the dialog

        // A reopened dialog keeps the running countdown instead of restarting it.
        if (!isTimerStart)
            startTimer();
    }

    /**
     * Looks up a device id stored as the first type-4 Config row; it is sent only when it exists
     * and the inherited token is non-null. Success, failure and the skip case all end in
     * openMainActivity, so sign-in never waits on this call.
     */
    private void sendUserDeviceId() {
        boolean isDeviceIdExist = true;
        List<Config> configs = Config.find(Config.class, "type=?", "4");
        Config config = new Config();

        if (configs.size() > 0)
            config = configs.get(0);
        else
            isDeviceIdExist = false;

        if (isDeviceIdExist && token != null) {
            ApiInterface api = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
            Call<Boolean> call = api.sendDeviceId(token, config.getData());
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    openMainActivity();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    t.printStackTrace();
                    openMainActivity();
                }
            });
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        // finishAffinity removes this screen and any below it from the task, so back from the main
        // screen does not return to login.
        finishAffinity();
    }

    void startTimer() {
        // Counts down 60 seconds in one-second ticks, showing the whole seconds left; at the end
        // the flag is cleared and the counter hidden, after which the button asks the server
        // again.
        cTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtCounter.setText("زمان باقی مانده: " + (millisUntilFinished / 1000));

            }

            public void onFinish() {
                isTimerStart = false;
                txtCounter.setVisibility(View.GONE);
            }
        };
        cTimer.start();
        isTimerStart = true;
    }

    void cancelTimer() {
        // cTimer stays null until the first dialog, so there may be no timer to cancel.
        if (cTimer != null)
            cTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps its callbacks from touching dialog views after the activity
        // is gone.
        cancelTimer();
        super.onDestroy();
    }

}

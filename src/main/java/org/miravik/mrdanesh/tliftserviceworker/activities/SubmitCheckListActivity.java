/*
 * Shows a lift service checklist as cards of question groups and questions, lets the worker tick
 * items, and passes the result to SubmitServiceReportActivity. onCreate reads the extras and fixes
 * the device type, either from the extras or from a spinner. It then calls getCheckLists, which
 * loads question types from the local table when offline or from the API, and populateViews builds
 * the cards for the chosen device type. State is shared across these methods: `sum` is a bitmask
 * built from question order values, and the inherited answer lists hold one AnswerModel per ticked
 * question. View ids are computed from question ids, which lets the listeners find a question's
 * related views. Submitting goes through checkSum.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendTextView;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.AnswerModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Question;
import org.miravik.mrdanesh.tliftserviceworker.models.QuestionType;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Members used here but not declared in this class (font, token, answerModelList,
 * backUpanswerModelList, the loading-dialog, checkError and logOut methods) come from
 * ActivityEnhanced.
 */
public class SubmitCheckListActivity extends ActivityEnhanced {

    private Context context;
    private List<QuestionType> questionTypes;
    private LinearLayout questionGroupHolder;
    /**
     * Report passed in when an existing checklist is reopened. When it is present, checkboxes are
     * read-only and its answer string seeds the answers.
     */
    private ServiceOfflineReport serviceReportRecieved;
    private String contractNumber;
    private ExtendSpinner spinner;
    private ExtendTextView txtDeviceType;
    private final static String TAG = "SubmitCheckListActivity";

    private int serviceId = 0, contractId = 0,
            checkListNumber, serviceDeviceType;
    /**
     * Sum of the order values of all ticked questions. A question counts as ticked when `sum AND
     * order` is non-zero. With orders 1, 2 and 4 and sum 5, the first and third questions are
     * ticked.
     */
    private BigInteger sum = BigInteger.valueOf(0);
    /**
     * isEdit enables the checkboxes. isEmpty is false when an earlier checklist sum arrives in the
     * extras. IsOffline selects between local-table and API data.
     */
    private boolean isEdit = true, isEmpty = true, IsOffline = false;
    private boolean isEnterTimeSet = false, isFromHistory = false;
    /**
     * Entry time in epoch milliseconds, recorded by the entry-time button and forwarded on submit;
     * it stays 0 if never set.
     */
    private long enterTime;
    /**
     * True when opened from the main screen. That mode shows the spinner and the entry-time
     * button, and makes the entry time required.
     */
    private boolean isFromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_check_list);

        cheeckKeyboardStatus = false;

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_submit_check_list));
        context = this;

        LinearLayout btnsubmit = findViewById(R.id.btnSubmitCheckList);
        spinner = findViewById(R.id.spinner);
        txtDeviceType = findViewById(R.id.txtDeviceType);

        // read data passed by the previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Missing extras fall back to 0 ids and a null contract number, which are forwarded
            // unchanged by checkSum.
            serviceId = extras.getInt("ServiceId", 0);
            contractId = extras.getInt("ContractId", 0);
            contractNumber = extras.getString("ContractNumber", null);

            // Device types are 1-based, so a missing or zero value is mapped to type 1 before it
            // is used as `names[serviceDeviceType - 1]`.
            serviceDeviceType = extras.getInt("DeviceType", 0);
            if (serviceDeviceType == 0)
                serviceDeviceType = 1;

            checkListNumber = extras.getInt("CheckListNumber", 0);
            isFromMain = extras.getBoolean("From_Main", false);
            isEmpty = extras.getBoolean("IsEmpty", true);
            isFromHistory = extras.getBoolean("FromHistory", false);
            // Only a non-empty checklist carries a previous sum and possibly a report. Otherwise
            // sum stays zero and nothing starts ticked.
            if (!isEmpty) {
                String sum_str = extras.getString("CheckListSum");
                if (sum_str != null && !sum_str.isEmpty()) {
                    // sum starts at zero, so this simply adopts the parsed decimal value. For
                    // example, "5" pre-ticks the questions with orders 1 and 4.
                    sum = sum.add(new BigInteger(sum_str));
                }

                // Without a report the restored checklist stays editable. With one it becomes
                // view-only.
                isEdit = true;
                serviceReportRecieved = (ServiceOfflineReport) extras.get("ServiceReport");
                if (serviceReportRecieved != null) {
                    isEdit = false;
                }
            }
        }

        // Connectivity is sampled once here. Later calls to getCheckLists and the listeners keep
        // using this value even if the network changes.
        IsOffline = !NetworkUtil.isConnected(this);

        final LinearLayout btnEnterTime = findViewById(R.id.btnEnterTime);

        // When not opened from main, the device type is fixed by the extras. The spinner and
        // entry-time button are hidden and the type name is shown as text. For example, DeviceType
        // 3 displays names[2].
        if (!isFromMain) {
            btnEnterTime.setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            txtDeviceType.setVisibility(View.VISIBLE);
            String[] names = getResources().getStringArray(R.array.sp_device_names);
            txtDeviceType.setText(names[serviceDeviceType - 1]);
        } else {
            spinner.setVisibility(View.VISIBLE);
            txtDeviceType.setVisibility(View.GONE);
            // From main, any DeviceType extra is replaced: the spinner position decides the type,
            // and position 0 is type 1.
            serviceDeviceType = 1;
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the device rebuilds the cards from scratch and drops all answers
                    // and ticks. The guard skips events that arrive before getCheckLists has
                    // filled questionTypes; in that case getCheckLists itself calls populateViews
                    // later.
                    serviceDeviceType = position + 1;
                    if (questionTypes != null && questionTypes.size() > 0) {
                        answerModelList.clear();
                        sum = BigInteger.ZERO;
                        populateViews();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner.setSelection(0);
        }

        // The first tap records the current time. Later taps only show a notice, so the entry time
        // cannot be overwritten.
        ViewUtility.shrinkExpandAnimation(btnEnterTime, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEnterTimeSet) {
                    isEnterTimeSet = true;
                    enterTime = new Date().getTime();
                    ExtendToast.toastDone(context, "ساعت ورود ثبت گردید", font, Gravity.CENTER).show();
                } else {
                    ExtendToast.toastNotify(context, "ساعت ورود قبلا ثبت شده است", font, Gravity.CENTER).show();
                }
            }
        });

        ViewUtility.shrinkExpandAnimation(btnsubmit, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs the entry time only when it can be set. From main it must have
                // been recorded. Otherwise the button is hidden, so isEnterTimeSet stays false and
                // the check passes.
                if ((isFromMain && isEnterTimeSet) || (!isFromMain && !isEnterTimeSet)) {
                    checkSum();
                } else {
                    ExtendToast.toastWarning(context, "ساعت ورود را ثبت کنید", font, Gravity.CENTER).show();
                }
            }
        });

        // getCheckLists runs after questionGroupHolder is assigned because populateViews adds
        // cards to it. In the offline path that happens synchronously inside this call.
        questionGroupHolder = findViewById(R.id.questionGroupHolder);

        getCheckLists();

        // Checklists opened from history hide the submit and entry-time buttons, so the screen can
        // only be viewed.
        if (isFromHistory) {
            findViewById(R.id.layBtnContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Requires a positive sum, meaning at least one ticked question with a positive order. It then
     * forwards the sum as a decimal string together with the service, contract, offline flag and
     * entry time, plus the received report if there is one.
     */
    private void checkSum() {
        if (sum.compareTo(BigInteger.ZERO) <= 0) {
            ExtendToast.toastError(context, "لطفا چک لیست را تکمیل کنید", font, Gravity.CENTER).show();
        } else {
            String sum_str = sum.toString();
            Intent intent = new Intent(context, SubmitServiceReportActivity.class);
            intent.putExtra("CheckListSum", sum_str);
            intent.putExtra("ServiceId", serviceId);
            intent.putExtra("ContractId", contractId);
            intent.putExtra("ContractNumber", contractNumber);
            intent.putExtra("IsOffline", IsOffline);
            intent.putExtra("EnterTime", enterTime);

            if (serviceReportRecieved != null) {
                intent.putExtra("ServiceReport", serviceReportRecieved);
            }

            startActivity(intent);
        }
    }

    /**
     * Uses the cached rows only when offline and the cache is non-empty. Every other case,
     * including offline with an empty cache, calls the API.
     */
    private void getCheckLists() {

        List<QuestionType> list = QuestionType.listAll(QuestionType.class);

        if (IsOffline && list != null && list.size() > 0) {

            questionTypes = list;
            List<Question> questions;
            for (QuestionType qt : list) {
                // Questions are stored apart from their type and linked by question_type_id. Each
                // type gets its list reattached before the cards are built.
                questions = Question.find(Question.class, "question_type_id=?", qt.getQuestionTypeId() + "");
                if (questions != null && questions.size() > 0) {
                    qt.setQuestions(questions);
                }
            }

            populateViews();

        } else {

            Call<List<QuestionType>> call = ApiClient.getClient(MyApp.connectionAddress)
                    .create(ApiInterface.class).getAllCheckLists(token);

            // The dialog is dismissed on both response and failure, before anything else is done.
            showLoadingDialog("");

            call.enqueue(new Callback<List<QuestionType>>() {
                @Override
                public void onResponse(Call<List<QuestionType>> call, Response<List<QuestionType>> response) {
                    dismissLoadingDialog();
                    // A 500 response that checkError accepts logs the user out. Any other response
                    // is treated as a checklist body, including non-500 errors, where the body is
                    // null and nothing is shown.
                    if (response.code() == 500 && checkError(response.errorBody())) {
                        logOut();
                    } else {
                        questionTypes = response.body();
                        if (questionTypes != null && questionTypes.size() > 0) {

                            // The local copy is replaced wholesale only when the server returned
                            // at least one type, so an empty reply keeps the old cache for offline
                            // use.
                            QuestionType.deleteAll(QuestionType.class);
                            Question.deleteAll(Question.class);

                            for (QuestionType qt : questionTypes) {
                                qt.save();
                                if (qt.getQuestions() != null && qt.getQuestions().size() > 0)
                                    for (Question q : qt.getQuestions()) {
                                        // Each question is stamped with its parent type id before
                                        // saving. Offline lookups and the group checkbox listener
                                        // search by that column.
                                        q.setQuestionTypeId(qt.getQuestionTypeId());
                                        q.save();
                                    }
                            }

                            populateViews();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<QuestionType>> call, Throwable t) {

                    Log.e("webservice", t.toString());
                    dismissLoadingDialog();
                    ExtendToast.toastError(context, getResources().getString(R.string.error_connecting), font, Gravity.CENTER).show();

                }
            });

        }

    }

    boolean isDescription = false;
    /**
     * Counts the cards created for the selected device type, so the first card can keep its
     * initial top margin.
     */
    int index;

    /**
     * Rebuilds every card for serviceDeviceType from questionTypes, which must be non-null. It
     * first prepares backUpanswerModelList: it is parsed from the report's answer string when
     * online with a report, and otherwise it points to the same list object as answerModelList.
     */
    @SuppressWarnings("deprecation")
    private void populateViews() {
        index = 0;

        if (!IsOffline && serviceReportRecieved != null) {
            String answerStr = serviceReportRecieved.getAnswer();
            if (answerStr != null && !answerStr.isEmpty()) {
                backUpanswerModelList = new ArrayList<>();
                // The answer string is a list of records split by one separator character, and
                // each record is split into fields by another. Fields: question id, description
                // (the literal text "null" means none), the "true"/"false" correct flag, and an
                // optional "true"/"false" item-check flag.
                String[] answerArraySplitted = answerStr.split("\u00ff");
                if (answerArraySplitted != null && answerArraySplitted.length > 0) {
                    for (int i = 0; i < answerArraySplitted.length; i++) {
                        String[] strArray = answerArraySplitted[i].split("\u00fd");
                        AnswerModel answerModel = new AnswerModel();
                        answerModel.setQuestionId(Integer.parseInt(strArray[0]));

                        if (!strArray[1].equals("null")) {
                            answerModel.setDescription(strArray[1]);
                        }
                        answerModel.setCorrect(strArray[2].equals("true"));

                        if (strArray.length > 3) {
                            answerModel.setItemCheck(strArray[3].equals("true"));
                        }
                        backUpanswerModelList.add(answerModel);
                    }
                }
            }
        } else {
            if (answerModelList != null && answerModelList.size() > 0) {
                // This assigns the same list object, so changes made through either name are seen
                // by both, including clear() in onBackPressed.
                backUpanswerModelList = answerModelList;
            }
        }

        LinearLayout.LayoutParams rdbtnTypeParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout.LayoutParams ckbChildParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only child checkboxes get this 1dp top gap. Group checkboxes use rdbtnTypeParam without
        // margins.
        ckbChildParam.setMargins(0, (int) Utilities.dpToPx(1), 0, 0);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        final int fontSize = getResources().getInteger(R.integer.card_font_size);
        // Card margin comes from an integer resource in dp. Padding is half of it and is also used
        // as card elevation.
        final int margin = (int) Utilities.dpToPx(getResources().getInteger(R.integer.card_view_offset));
        final int padding = margin / 2;
        cardParams.setMargins(margin, padding, margin, padding);


        if (questionTypes.size() > 0) {
            showLoadingDialog("");
            questionGroupHolder.removeAllViews();
            List<Question> questions;

            for (final QuestionType qt : questionTypes) {

                // A type without a company, or with a null setting, throws or skips here and so
                // gets no description controls. Exceptions are only logged.
                isDescription = false;
                try {
                    if (qt.getCompany().isCheckListWithDescription() != null) {
                        isDescription = qt.getCompany().isCheckListWithDescription();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "populateViews: " + e.toString());
                }
                // Final copy of the per-type flag, because the checkbox listeners created below
                // need a value fixed for this type.
                final boolean withDescription = isDescription;

                // Types for other device types are skipped completely: no cards, no answers and no
                // ids are created for them.
                if (qt.getDeviceType() == serviceDeviceType) {

                    CardView cardView = new CardView(context);
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                    cardView.setCardElevation(padding);
                    cardView.setRadius(margin);

                    // cardParams is one object shared by every card and child card built in this
                    // call. After the first matching type it is changed to a full top margin.
                    if (index != 0)
                        cardParams.setMargins(margin, margin, margin, padding);
                    index++;
                    cardView.setLayoutParams(cardParams);

                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setLayoutParams(rdbtnTypeParam);
                    checkBox.setText(qt.getTitle());
                    int answerFontSize = getResources().getInteger(R.integer.card_font_size);
                    checkBox.setTextColor(getResources().getColor(R.color.colorPencilC));
                    checkBox.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                    checkBox.setTextSize(answerFontSize);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    final int btnPadding = (int) Utilities.dpToPx(answerFontSize);
                    checkBox.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
                    checkBox.setGravity(Gravity.CENTER_VERTICAL);
                    checkBox.setTypeface(font);
                    checkBox.setTextSize(fontSize + 2);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                            if (questionTypes.size() > 0) {
                                List<Question> questions;
                                for (QuestionType qt2 : questionTypes) {
                                    if (qt2.getQuestionTypeId() * 1000 == compoundButton.getId()) {
                                        if (IsOffline) {
                                            // Offline, questions are read again from the local
                                            // table. Online, the in-memory list from the API
                                            // response is used.
                                            questions = Question.find(Question.class, "question_type_id=?", qt2.getQuestionTypeId() + "");
                                            if (questions != null && questions.size() > 0) {
                                                for (Question q : questions) {
                                                    CheckBox ckb = questionGroupHolder.findViewById(q.getQuestionId());
                                                    if (ckb != null)
                                                        ckb.setChecked(b);
                                                }
                                            }
                                        } else if (qt2.getQuestions() != null) {
                                            for (Question q : qt2.getQuestions()) {
                                                CheckBox ckb = questionGroupHolder.findViewById(q.getQuestionId());
                                                if (ckb != null)
                                                    ckb.setChecked(b);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });

                    checkBox.setEnabled(isEdit);
                    cardView.addView(checkBox);
                    questionGroupHolder.addView(cardView);

                    // In-memory questions are used first. The local table is the fallback for
                    // types that had no attached list.
                    questions = qt.getQuestions();
                    if (questions == null) {
                        questions = Question.find(Question.class, "question_type_id=?", qt.getQuestionTypeId() + "");
                    }

                    // A null from both sources ends the whole rebuild, not just this type.
                    if (questions == null) {
                        return;
                    }

                    for (final Question q : questions) {

                        // A question without an order value has no bit in sum, so it is neither
                        // shown nor scored.
                        if (q.getOrder() == null || q.getOrder().isEmpty()) {
                            continue;
                        }

                        // Orders are parsed as BigInteger, so bit values beyond 64 bits still
                        // work.
                        final BigInteger questionOrder = new BigInteger(q.getOrder());
                        CardView cardViewChild = new CardView(context);
                        cardViewChild.setCardBackgroundColor(getResources().getColor(R.color.colorWhite));
                        cardViewChild.setCardElevation(padding);
                        cardViewChild.setRadius(margin);
                        cardViewChild.setLayoutParams(cardParams);

                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setLayoutParams(rdbtnTypeParam);

                        final CheckBox ckb = new CheckBox(context);
                        ckb.setLayoutParams(ckbChildParam);
                        ckb.setText(q.getContent());
                        ckb.setTypeface(font);
                        ckb.setTextSize(fontSize);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ckb.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }
                        ckb.setGravity(Gravity.CENTER_VERTICAL);
                        ckb.setId(q.getQuestionId());
                        ckb.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        ckb.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

                        if (!sum.and(questionOrder).equals(BigInteger.ZERO)) {
                            Log.e("tag", "this is question = " + q.getContent());
                        }

                        ckb.setChecked(!sum.and(questionOrder).equals(BigInteger.ZERO));
                        ckb.setEnabled(isEdit);
                        linearLayout.addView(ckb);

                        // Finds the clicked question by id among all types. It then enables or
                        // disables that question's radio buttons and text field, recolours its
                        // row, adds or subtracts its order in sum, and updates its AnswerModel.
                        // Example: question id 7 with order 4 ticked enables views 1400, 1407 and
                        // 1414, turns row 3500 white, and raises sum from 1 to 5.
                        ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (questionTypes.size() > 0) {
                                    List<Question> questions;
                                    for (QuestionType qt2 : questionTypes) {

                                        // The offline branch searches the local table for each
                                        // type and then uses continue, so the in-memory branch
                                        // below only runs online.
                                        if (IsOffline) {
                                            questions = Question.find(Question.class, "question_type_id=?", qt2.getQuestionTypeId() + "");
                                            if (questions != null && questions.size() > 0) {
                                                for (Question q2 : questions) {
                                                    if (q2.getQuestionId() == compoundButton.getId()) {
                                                        CheckBox ckb = questionGroupHolder.findViewById(q2.getQuestionId());
                                                        ckb.setChecked(b);

                                                        // id multipliers of the two radio buttons, the description field and its row
                                                        int[] myViews = {200, 201, 202, 500};
                                                        for (int i = 0; i < 4; i++) {
                                                            // Example: question id 7 gives ids 1400 and 1407 for
                                                            // the radio buttons, 1414 for the text field and
                                                            // 3500 for the row. Only the row (multiplier 500)
                                                            // gets a colour instead of enable/disable.
                                                            View child = findViewById(q.getQuestionId() * myViews[i]);
                                                            if (child != null && myViews[i] != 500) {
                                                                child.setEnabled(b);
                                                            } else if (child != null) {
                                                                child.setBackgroundColor(getResources().getColor(b ?
                                                                        R.color.colorWhite : R.color.lightGrey));
                                                            }
                                                        }
                                                        // Add on tick and subtract on untick. When orders
                                                        // are distinct single bits, this sets and clears
                                                        // that question's bit in sum.
                                                        if (b) {
                                                            sum = sum.add(questionOrder);
                                                        } else {
                                                            sum = sum.subtract(questionOrder);
                                                        }

                                                        AnswerModel answerModel = null;
                                                        // Looks the answer up in the backup list when it has
                                                        // entries, and otherwise in answerModelList.
                                                        if (backUpanswerModelList != null && backUpanswerModelList.size() > 0) {
                                                            answerModel = getAnswerModel(backUpanswerModelList, q2.getQuestionId());
                                                        } else {
                                                            answerModel = getAnswerModel(answerModelList, q2.getQuestionId());
                                                        }

                                                        // On untick, removeItem(false, ...) removes the
                                                        // first entry with this question id from
                                                        // answerModelList. It leaves backUpanswerModelList
                                                        // alone unless that is the same list object.
                                                        if (answerModel != null && !b) {
                                                            removeItem(b, answerModel);
                                                            continue;
                                                        }

                                                        if (answerModel != null && b) {
                                                            answerModel.setItemCheck(b);
                                                            continue;
                                                        }

                                                        // A newly ticked question with no existing answer
                                                        // starts as correct when the type has description
                                                        // controls, matching the default second radio
                                                        // button. Otherwise it starts as neither correct nor
                                                        // incorrect.
                                                        answerModel = new AnswerModel();
                                                        answerModel.setQuestionId(q2.getQuestionId());
                                                        answerModel.setItemCheck(b);
                                                        if (!withDescription) {
                                                            answerModel.setCorrect(false);
                                                            answerModel.setIncorrect(false);
                                                        } else {
                                                            answerModel.setCorrect(true);
                                                            answerModel.setIncorrect(false);
                                                        }
                                                        answerModelList.add(answerModel);
                                                    }
                                                }
                                            }
                                            continue;
                                        }

                                        // Online, types that came without questions cannot contain
                                        // the clicked checkbox, so they are skipped.
                                        if (qt2.getQuestions() == null)
                                            continue;
                                        for (Question q2 : qt2.getQuestions()) {
                                            if (q2.getQuestionId() == compoundButton.getId()) {
                                                CheckBox ckb = questionGroupHolder.findViewById(q2.getQuestionId());
                                                ckb.setChecked(b);

                                                int[] myViews = {200, 201, 202, 500};
                                                for (int i = 0; i < 4; i++) {
                                                    View child = findViewById(q.getQuestionId() * myViews[i]);
                                                    if (child != null && myViews[i] != 500) {
                                                        child.setEnabled(b);
                                                    } else if (child != null) {
                                                        child.setBackgroundColor(getResources().getColor(b ?
                                                                R.color.colorWhite : R.color.lightGrey));
                                                    }
                                                }
                                                if (b) {
                                                    sum = sum.add(questionOrder);
                                                } else {
                                                    sum = sum.subtract(questionOrder);
                                                }

                                                AnswerModel answerModel = null;
                                                if (backUpanswerModelList != null && backUpanswerModelList.size() > 0) {
                                                    answerModel = getAnswerModel(backUpanswerModelList, q2.getQuestionId());
                                                } else {
                                                    answerModel = getAnswerModel(answerModelList, q2.getQuestionId());
                                                }

                                                if (answerModel != null && !b) {
                                                    removeItem(b, answerModel);
                                                    continue;
                                                }

                                                if (answerModel != null && b) {
                                                    answerModel.setItemCheck(b);
                                                    continue;
                                                }

                                                answerModel = new AnswerModel();
                                                answerModel.setQuestionId(q2.getQuestionId());
                                                answerModel.setItemCheck(b);
                                                if (!withDescription) {
                                                    answerModel.setCorrect(false);
                                                    answerModel.setIncorrect(false);
                                                } else {
                                                    answerModel.setCorrect(true);
                                                    answerModel.setIncorrect(false);
                                                }
                                                answerModelList.add(answerModel);

                                            }

                                        }
                                    }
                                }

                            }
                        });

                        // Adds a row with two radio buttons and a description field. They are
                        // enabled only while the question is ticked.
                        if (isDescription) {
                            String[] items = getResources().getStringArray(R.array.radio_button_items);
                            final RadioButton[] rb = new RadioButton[2];
                            RadioGroup rg = new RadioGroup(context); //create the RadioGroup
                            rg.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            rg.setOrientation(RadioGroup.HORIZONTAL);
                            rg.setGravity(Gravity.CENTER_VERTICAL);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                rg.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            }

                            for (int j = 0; j < 2; j++) {
                                rb[j] = new RadioButton(this);
                                rb[j].setText(items[j]);
                                // The ids are questionId × 200 and questionId × 201. The question
                                // checkbox listener finds them with the same multipliers.
                                rb[j].setId(q.getQuestionId() * (200 + j));
                                rb[j].setTypeface(font);
                                rb[j].setTextSize(fontSize);
                                rb[j].setEnabled(ckb.isChecked());
                                rb[j].setGravity(Gravity.CENTER_VERTICAL);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    rb[j].setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                }
                                rg.addView(rb[j]);
                            }

                            // Only selections are handled. The first button marks the answer
                            // incorrect, the second marks it correct, and each one clears the
                            // other. Nothing is recorded when the question has no AnswerModel yet.
                            CompoundButton.OnCheckedChangeListener myCheckChangeList = new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {

                                        AnswerModel answerModel = null;
                                        if (backUpanswerModelList != null && backUpanswerModelList.size() > 0) {
                                            answerModel = getAnswerModel(backUpanswerModelList, q.getQuestionId());
                                        } else {
                                            answerModel = getAnswerModel(answerModelList, q.getQuestionId());
                                        }

                                        if (answerModel != null) {
                                            if (rb[0] == compoundButton) {
                                                rb[1].setChecked(false);
                                                answerModel.setCorrect(false);
                                                answerModel.setIncorrect(true);
                                            } else if (rb[1] == compoundButton) {
                                                rb[0].setChecked(false);
                                                answerModel.setCorrect(true);
                                                answerModel.setIncorrect(false);
                                            }
                                        }

                                    }

                                }
                            };

                            rb[0].setOnCheckedChangeListener(myCheckChangeList);
                            rb[1].setOnCheckedChangeListener(myCheckChangeList);
                            final EditText edt = new EditText(context);
                            LinearLayout.LayoutParams edtParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1
                            );
                            int edtMargin = (int) Utilities.dpToPx(4);
                            edtParams.setMargins(edtMargin, edtMargin, edtMargin, edtMargin);
                            edt.setLayoutParams(edtParams);
                            edt.setPadding(edtMargin, edtMargin, edtMargin, edtMargin);
                            edt.setHint("توضیحات");
                            edt.setId(q.getQuestionId() * 202);
                            edt.setTypeface(font);
                            edt.setTextSize(fontSize);
                            edt.setHintTextColor(Color.GRAY);
                            edt.setBackgroundResource(R.drawable.edt_background2);
                            edt.setGravity(Gravity.CENTER);
                            edt.setSingleLine(false);
                            // IME_FLAG_NO_ENTER_ACTION keeps the Enter key inserting line breaks
                            // in the multi-line field instead of running an editor action.
                            edt.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            edt.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    AnswerModel answerModel = null;
                                    if (backUpanswerModelList != null && backUpanswerModelList.size() > 0) {
                                        answerModel = getAnswerModel(backUpanswerModelList, q.getQuestionId());
                                    } else {
                                        answerModel = getAnswerModel(answerModelList, q.getQuestionId());
                                    }

                                    if (answerModel != null) {
                                        answerModel.setDescription(charSequence.toString());
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {

                                }
                            });

                            AnswerModel answerModel = null;
                            if (backUpanswerModelList != null && backUpanswerModelList.size() > 0) {
                                answerModel = getAnswerModel(backUpanswerModelList, q.getQuestionId());
                            } else {
                                answerModel = getAnswerModel(answerModelList, q.getQuestionId());
                            }

                            // A saved answer restores its radio choice and description. Firing the
                            // radio listener here rewrites the same correct/incorrect values.
                            if (backUpanswerModelList != null && backUpanswerModelList.size() > 0 && answerModel != null) {

                                if (answerModel.isCorrect()) {
                                    rb[1].setChecked(true);
                                } else {
                                    rb[0].setChecked(true);
                                }

                                String description = answerModel.getDescription();
                                // Descriptions saved as the literal text "null" are not shown.
                                if (description != null && !description.isEmpty() && !description.equals("null")) {
                                    edt.setText(description);
                                }
                            } else {
                                // Without a saved answer the second button (correct) is
                                // preselected. The text field and group are enabled only if the
                                // question's bit is set in sum.
                                rb[1].setChecked(true);
                                edt.setEnabled(!sum.and(questionOrder).equals(BigInteger.ZERO));
                                rg.setEnabled(!sum.and(questionOrder).equals(BigInteger.ZERO));
                            }

                            LinearLayout linearLayout1 = new LinearLayout(context);
                            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                            ));
                            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
                            // The row id is questionId × 500. The question listener recolours the
                            // row through this id, grey while unticked.
                            linearLayout1.setId(q.getQuestionId() * 500);

                            linearLayout1.setBackgroundColor(sum.and(questionOrder).equals(BigInteger.ZERO) ?
                                    getResources().getColor(R.color.lightGrey) : getResources().getColor(R.color.colorWhite));

                            linearLayout1.addView(rg);
                            linearLayout1.addView(edt);
                            linearLayout.addView(linearLayout1);
                        }

                        cardViewChild.addView(linearLayout);
                        questionGroupHolder.addView(cardViewChild);
                    }

                    checkBox.setId(qt.getQuestionTypeId() * 1000);

                }
            }

            dismissLoadingDialog();

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so its font handling applies to
        // this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Both answer lists are emptied when leaving, so the next checklist screen does not start
        // with these answers.
        backUpanswerModelList.clear();
        answerModelList.clear();
        super.onBackPressed();
    }

    @SuppressWarnings("all")
    private AnswerModel getAnswerModel(List<AnswerModel> answerModelList, int questionId) {
        if (answerModelList != null && answerModelList.size() > 0) {
            for (AnswerModel answerModel : answerModelList) {
                if (answerModel.getQuestionId() == questionId)
                    return answerModel;
            }
        }

        return null;
    }

    /**
     * The flag picks the list to remove from: true for backUpanswerModelList, false for
     * answerModelList. Only the first entry with the same question id is removed, and index-based
     * removal followed by break leaves later duplicates in place.
     */
    private void removeItem(boolean b, AnswerModel answerModel) {
        if (b) {
            if (backUpanswerModelList != null && backUpanswerModelList.size() > 0 && answerModel != null) {
                for (int index = 0; index < backUpanswerModelList.size(); index++) {
                    AnswerModel answer = backUpanswerModelList.get(index);
                    if (answer.getQuestionId() == answerModel.getQuestionId()) {
                        backUpanswerModelList.remove(index);
                        break;
                    }
                }
            }
        } else {
            if (answerModelList != null && answerModelList.size() > 0 && answerModel != null) {
                for (int index = 0; index < answerModelList.size(); index++) {
                    AnswerModel answer = answerModelList.get(index);
                    if (answer.getQuestionId() == answerModel.getQuestionId()) {
                        answerModelList.remove(index);
                        break;
                    }
                }
            }
        }
    }


}

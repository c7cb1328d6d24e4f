/*
 * Screen tests run against the stub server with an agent signed in before each test. One reports a
 * failure on the second elevator of a contract and finds it in the failure list. Two record
 * payments, cash on a one-elevator contract dated today and card on an elevator of a
 * several-elevator contract with a date picked in the Persian calendar, then check what the server
 * received. Each test also checks that a search matching nothing keeps one row listed.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.github.mfathi91.time.PersianDate;

import org.junit.Before;
import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.ActivityEnhanced;
import org.miravik.mrdanesh.tliftserviceworker.activities.ElevatorListActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.FailureListActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.SendFailure;
import org.miravik.mrdanesh.tliftserviceworker.activities.SubmitFailureActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.TransactionActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.TransactionListActivity;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class ContractsTest extends AppTestCase {

    @Before
    public void signInAgent() throws Exception {
        // JUnit runs the superclass @Before first, so this sign-in reaches the server that
        // startServer has just started.
        signIn("09121111111");
    }

    private static RecyclerView loaded(RecyclerView list, int count) {
        // Waits until the list holds exactly count rows, then lays it out so view holders exist
        // for clicks and lookups.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layOut(list);
        return list;
    }

    /** A search that finds nothing leaves the last found row to the list; an empty one shows all again. */
    private static void searchFindingNothingKeepsTheLastFound(ActivityEnhanced screen, RecyclerView list, String found) {
        // A term that finds one row is searched first, so the nothing-found search has a last
        // result to keep; the final empty query restores the full list for the clicks that follow.
        screen.callSearchQueryOnTextChange(found);
        screen.callSearchQueryOnTextChange("zzz");
        assertEquals(1, list.getAdapter().getItemCount());
        screen.callSearchQueryOnTextChange("");
    }

    private static String gregorian(LocalDate date) {
        // Month and day are not zero padded: month 3 and day 7 end the text with -3-7, the form
        // compared with DueDate.
        return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
    }

    @Test
    public void failureIsReportedOnAContractsElevator() {
        SubmitFailureActivity contracts = Robolectric.buildActivity(SubmitFailureActivity.class).setup().get();
        // Two contracts are expected for this agent; after the search round trip, row 1 is opened.
        RecyclerView list = loaded(contracts.findViewById(R.id.recyclerView), 2);
        searchFindingNothingKeepsTheLastFound(contracts, list, "1002");
        click(list, 1);
        SendFailure send = nextActivity(contracts, SendFailure.class);
        RecyclerView elevators = loaded(send.findViewById(R.id.recyclerView), 2);

        // Row 1 is the contract's second elevator; its own send button and description field are
        // used.
        View row = elevators.findViewHolderForAdapterPosition(1).itemView;
        // Sending with an empty description must first produce the expected toast; only after the
        // field is filled does the send succeed and return to MainActivity.
        row.findViewById(R.id.btnSend).performClick();
        waitForToast("لطفا ابتدا شرح خرابی را وارد و سپس ارسال کنید");

        ((EditText) row.findViewById(R.id.edtFailureDescription)).setText("صدای غیر عادی موتور");
        row.findViewById(R.id.btnSend).performClick();
        waitForToast("با موفقیت ثبت شد");
        nextActivity(send, MainActivity.class);

        // A freshly built failure list must show two rows, one carrying the description just sent,
        // which shows that the server stored it.
        FailureListActivity failures = Robolectric.buildActivity(FailureListActivity.class).setup().get();
        loaded(failures.findViewById(R.id.recyclerView), 2);
        assertTrue(allText(failures.findViewById(R.id.recyclerView)).contains("صدای غیر عادی موتور"));
    }

    @Test
    public void cashPaymentOnAOneElevatorContractIsSentWithTodaysDate() {
        TransactionListActivity contracts = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        RecyclerView list = loaded(contracts.findViewById(R.id.recyclerView), 2);
        searchFindingNothingKeepsTheLastFound(contracts, list, "1001");
        // Row 0 is the one-elevator contract, which opens the payment screen directly instead of
        // an elevator list.
        click(list, 0);
        TransactionActivity payment = nextActivity(contracts, TransactionActivity.class);

        // Submitting before any field is filled must be refused with a toast.
        payment.findViewById(R.id.button_addTransactionActivity_submit).performClick();
        waitForToast("تمامی فیلد ها را پر کنید");

        ((EditText) payment.findViewById(R.id.editText_addTransactionActivity_money_amount)).setText("1500000");
        ((EditText) payment.findViewById(R.id.editText_addTransactionActivity_description)).setText("حق سرویس آذر");
        payment.findViewById(R.id.button_addTransactionActivity_submit).performClick();
        waitForToast("با موفقیت ذخیره شد");
        assertEquals(1, server.payments.size());
        assertEquals(100, server.payments.get(0).get("ContractDetailId").getAsInt());
        assertEquals(1500000, server.payments.get(0).get("Price").getAsInt());
        assertEquals(gregorian(LocalDate.now()), server.payments.get(0).get("DueDate").getAsString());
    }

    @Test
    public void cardPaymentOnAnElevatorOfASeveralElevatorContractTakesThePickedDate() {
        TransactionListActivity contracts = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        // Row 1 is the several-elevator contract, so an elevator list opens first.
        click(loaded(contracts.findViewById(R.id.recyclerView), 2), 1);
        ElevatorListActivity elevators = nextActivity(contracts, ElevatorListActivity.class);
        RecyclerView list = loaded(elevators.findViewById(R.id.recyclerView), 2);
        searchFindingNothingKeepsTheLastFound(elevators, list, "2");
        layOut(list);
        // Elevator rows use btnItem_elevator rather than the btnItem that click taps, so the tap
        // is done here.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnItem_elevator).performClick();
        TransactionActivity payment = nextActivity(elevators, TransactionActivity.class);

        ((ExtendSpinner) payment.findViewById(R.id.spnPaymentType)).setSelection(1);
        waitFor(() -> payment.findViewById(R.id.layCardPayment).getVisibility() == View.VISIBLE);
        EditText date = payment.findViewById(R.id.edtSubmitDate);
        // A bare ACTION_DOWN at the origin is enough to open the date picker fragment tagged
        // dialog.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> payment.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The picker's custom view holds a group of NumberPickers; child 2 is set to 1, which the
        // expected text below shows as the day, so the picked date is the first of the current
        // Persian month.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(2)).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> date.getText().length() > 0);
        // The expected text is year/month/1 without zero padding, so month 9 gives the year
        // followed by /9/1.
        PersianDate firstOfMonth = PersianDate.of(PersianDate.now().getYear(), PersianDate.now().getMonthValue(), 1);
        assertEquals(firstOfMonth.getYear() + "/" + firstOfMonth.getMonthValue() + "/1", date.getText().toString());

        ((EditText) payment.findViewById(R.id.edtPrice)).setText("800000");
        ((EditText) payment.findViewById(R.id.edtDescription)).setText("کارت به کارت");
        ((EditText) payment.findViewById(R.id.edtFollowBackNumber)).setText("123456");
        payment.findViewById(R.id.button_addTransactionActivity_submit).performClick();
        waitForToast("با موفقیت ذخیره شد");
        assertEquals(201, server.payments.get(0).get("ContractDetailId").getAsInt());
        assertEquals("123456", server.payments.get(0).get("Number").getAsString());
        assertEquals(gregorian(firstOfMonth.toGregorian()), server.payments.get(0).get("DueDate").getAsString());
    }
}

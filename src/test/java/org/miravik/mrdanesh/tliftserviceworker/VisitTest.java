package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bvtech.toolslibrary.Widget.ExtendSpinner;

import org.junit.Before;
import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.CalendarActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ChoosePartsActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.FailureListActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.StoredServicesActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.SubmitCheckListActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.SubmitServiceReportActivity;
import org.miravik.mrdanesh.tliftserviceworker.models.CustomerServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Covers a visit from the signed-in agent's side: checklist, parts, report, storage on the phone,
 * and sending again later.
 */
public class VisitTest extends AppTestCase {

    @Before
    public void signInAgent() throws Exception {
        // Runs before each test, so every screen opens as this signed-in agent.
        signIn("09121111111");
    }

    /**
     * Sets only what ConnectivityManager reports as the active network, with null meaning none.
     * The tests pass false to make a submit store the report on the phone.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online)
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        else
            shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * The entry time has to be recorded, and its toast seen, before the report button is pressed.
     * The next screen is the checklist for a service, or the report itself for a failure.
     */
    private static <T extends Activity> T reportFrom(ServiceDetailActivity detail, Class<T> next) {
        detail.findViewById(R.id.btnEnterTime).performClick();
        waitForToast("ساعت ورود شما ثبت شد");
        detail.findViewById(R.id.btnSubmitReport).performClick();
        return nextActivity(detail, next);
    }

    /**
     * Needs at least one id, since questionIds[0] throws on an empty array. Only the first id is
     * waited for, so all the ids must come from the same loaded list.
     */
    private static SubmitServiceReportActivity checklist(SubmitCheckListActivity checkList, int... questionIds) {
        waitFor(() -> checkList.findViewById(questionIds[0]) != null);
        for (int id : questionIds)
            ((CompoundButton) checkList.findViewById(id)).setChecked(true);
        checkList.findViewById(R.id.btnSubmitCheckList).performClick();
        return nextActivity(checkList, SubmitServiceReportActivity.class);
    }

    private static void submit(SubmitServiceReportActivity report, String description) {
        ((EditText) report.findViewById(R.id.edtDescription)).setText(description);
        report.findViewById(R.id.btnSubmitReport).performClick();
    }

    /**
     * Builds a new StoredServicesActivity on every call. getChildAt takes the pager's children in
     * the order they were added, which the tests take as the tab index (0 for failures, 1 for
     * services).
     */
    private RecyclerView storedList(int tab) {
        StoredServicesActivity stored = Robolectric.buildActivity(StoredServicesActivity.class).setup().get();
        ViewPager pager = stored.findViewById(R.id.vp_historyActivity);
        return pager.getChildAt(tab).findViewById(R.id.recyclerView);
    }

    @Test
    public void checklistPartsAndReportReachTheServer() {
        SubmitCheckListActivity checkList = reportFrom(ServicesTest.openDetail(1), SubmitCheckListActivity.class);
        waitFor(() -> checkList.findViewById(11) != null);
        assertNull("questions of the other device type", checkList.findViewById(31));
        SubmitServiceReportActivity report = checklist(checkList, 11, 21);
        assertEquals("5", report.getIntent().getStringExtra("CheckListSum"));

        report.findViewById(R.id.btnChooseParts).performClick();
        Intent partsIntent = shadowOf(report).getNextStartedActivityForResult().intent;
        ChoosePartsActivity parts = Robolectric.buildActivity(ChoosePartsActivity.class, partsIntent).setup().get();
        RecyclerView partList = parts.findViewById(R.id.recyclerView);
        waitFor(() -> partList.getAdapter() != null);
        layOut(partList);
        ((EditText) partList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edtQuantity)).setText("2");
        // 2 × 450,000 = 900,000 for the first part. The parts screen groups the digits, while the
        // report shows the plain number.
        assertTrue(((TextView) parts.findViewById(R.id.txtSumPrice)).getText().toString().contains("900,000"));
        parts.findViewById(R.id.btnSubmitParts).performClick();
        // Activities built separately do not pass results to each other here, so the parts result
        // is handed to the report by hand.
        shadowOf(report).receiveResult(partsIntent, shadowOf(parts).getResultCode(), shadowOf(parts).getResultIntent());
        assertTrue(((TextView) report.findViewById(R.id.txtSumPrice)).getText().toString().endsWith("900000"));

        // back on the parts: a changed quantity stays through a search
        report.findViewById(R.id.btnChooseParts).performClick();
        ChoosePartsActivity again = Robolectric.buildActivity(ChoosePartsActivity.class, shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        waitFor(() -> againList.getAdapter() != null);
        layOut(againList);
        ((EditText) againList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edtQuantity)).setText("3");
        // An empty search rebuilds the list. The sum must still count 3 × 450,000 = 1,350,000, so
        // an edited quantity has to live in the data, not only in the row's view.
        again.callSearchQueryOnTextChange("");
        assertTrue(((TextView) again.findViewById(R.id.txtSumPrice)).getText().toString().contains("1,350,000"));

        submit(report, "سرویس کامل انجام شد");
        waitForToast("گزارش با موفقیت ثبت شد");
        MainActivity main = nextActivity(report, MainActivity.class);
        waitFor(() -> allText(main.findViewById(R.id.vp_historyActivity)).contains("ساختمان آفتاب"));
        RecyclerView services = ((ViewPager) main.findViewById(R.id.vp_historyActivity)).getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(2, services.getAdapter().getItemCount());
        // The part list is static and shared between screens, so a sent report must empty it or
        // its parts would carry into the next one.
        assertTrue(SubmitServiceReportActivity.servicePartList.isEmpty());
    }

    @Test
    public void storedReportsAreDeletedOrSentAgainThroughTheCalendar() {
        SubmitServiceReportActivity report = checklist(reportFrom(ServicesTest.openDetail(1), SubmitCheckListActivity.class), 12);
        setOnline(false);
        submit(report, "گزارش آفلاین");
        waitForToast("گزارش در حافظه گوشی ذخیره شد");
        assertEquals("2", ServiceOfflineReport.listAll(ServiceOfflineReport.class).get(0).getCheckListNumber());
        // Back online before the home checklist, so its storage below comes from the missing
        // service, not from the network.
        setOnline(true);

        // the home checklist has no service: its report is stored although online, for the worker to pick the service later
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCheckList).performClick();
        SubmitCheckListActivity home = nextActivity(main, SubmitCheckListActivity.class);
        waitFor(() -> home.findViewById(11) != null);
        ((CompoundButton) home.findViewById(11)).setChecked(true);
        ((ExtendSpinner) home.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> home.findViewById(31) != null);
        assertFalse(((CompoundButton) home.findViewById(31)).isChecked());
        ((CompoundButton) home.findViewById(5000)).setChecked(true); // its only question has no order and no box
        home.findViewById(R.id.btnEnterTime).performClick();
        SubmitServiceReportActivity homeReport = checklist(home, 32);
        assertEquals("2", homeReport.getIntent().getStringExtra("CheckListSum"));
        submit(homeReport, "گزارش چک لیست");
        waitForToast("گزارش در حافظه گوشی ذخیره شد");

        RecyclerView stored = storedList(1);
        layOut(stored);
        assertEquals(2, stored.getAdapter().getItemCount());
        // Rows of a report without a service must not print an empty field as "null".
        assertFalse(allText(stored).contains("null"));
        // Of the two stored reports, the one left is the home checklist's, as its description on
        // resend shows.
        stored.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(1, ServiceOfflineReport.count(ServiceOfflineReport.class));

        // A stored report without a service opens the calendar so the worker can choose one.
        click(stored, 0);
        CalendarActivity calendar = nextActivity((Activity) stored.getContext(), CalendarActivity.class);
        RecyclerView month = calendar.findViewById(R.id.recyclerView);
        waitFor(() -> month.getAdapter() != null && month.getAdapter().getItemCount() > 0);
        click(month, 0);
        SubmitCheckListActivity again = nextActivity(calendar, SubmitCheckListActivity.class);
        waitFor(() -> again.findViewById(12) != null);
        assertTrue(((CompoundButton) again.findViewById(12)).isChecked());
        again.findViewById(R.id.btnSubmitCheckList).performClick();
        SubmitServiceReportActivity resend = nextActivity(again, SubmitServiceReportActivity.class);
        // The stored description is carried into the new report screen.
        assertEquals("گزارش چک لیست", ((EditText) resend.findViewById(R.id.edtDescription)).getText().toString());
        resend.findViewById(R.id.btnSubmitReport).performClick();
        waitForToast("گزارش با موفقیت ثبت شد");
        // A successful resend leaves nothing in either stored table.
        assertEquals(0, ServiceOfflineReport.count(ServiceOfflineReport.class));
        assertEquals(0, CustomerServiceOfflineReport.count(CustomerServiceOfflineReport.class));
    }

    @Test
    public void failureReportIsSentFromItsDetailOrStoredAndSentThroughTheFailureList() {
        // IsFromFailure makes the detail lead straight to the report, with no checklist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("ServiceId", 5).putExtra("IsFromFailure", true);
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(() -> allText(detail.getWindow().getDecorView()).contains("1002"));
        SubmitServiceReportActivity report = reportFrom(detail, SubmitServiceReportActivity.class);
        RecyclerView causes = report.findViewById(R.id.recyclerViewFailureCause);
        waitFor(() -> causes.getAdapter() != null);
        click(causes, 1);
        // Clicking a cause copies its text into txtFailureCause.
        assertEquals("قطعی برق", ((TextView) report.findViewById(R.id.txtFailureCause)).getText().toString());
        ((EditText) report.findViewById(R.id.edtFollowUp)).setText("بازدید تابلو برق");
        setOnline(false);
        submit(report, "برق ساختمان وصل شد");
        waitForToast("گزارش در حافظه گوشی ذخیره شد");
        setOnline(true);

        // the search on the failures tab shown first is undone by back
        StoredServicesActivity storedScreen = Robolectric.buildActivity(StoredServicesActivity.class).setup().get();
        storedScreen.callSearchQueryOnTextChange("1002");
        storedScreen.onBackPressed();
        assertFalse(storedScreen.isFinishing());

        // stored again offline, then sent
        for (boolean online : new boolean[]{false, true}) {
            RecyclerView stored = storedList(0);
            assertEquals(1, stored.getAdapter().getItemCount());
            click(stored, 0);
            FailureListActivity failures = nextActivity((Activity) stored.getContext(), FailureListActivity.class);
            RecyclerView open = failures.findViewById(R.id.recyclerView);
            waitFor(() -> open.getAdapter() != null && open.getAdapter().getItemCount() == 1);
            click(open, 0);
            SubmitServiceReportActivity resend = nextActivity(failures, SubmitServiceReportActivity.class);
            // Set after the report screen opens, so only the submit sees this network state.
            setOnline(online);
            resend.findViewById(R.id.btnSubmitReport).performClick();
            waitForToast(online ? "گزارش با موفقیت ثبت شد" : "گزارش در حافظه گوشی ذخیره شد");
        }
        assertEquals(0, ServiceOfflineReport.count(ServiceOfflineReport.class));

        FailureListActivity after = Robolectric.buildActivity(FailureListActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter() != null);
        // A sent failure report leaves no open failure.
        assertEquals(0, ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // the elevator's next visit shows the follow-up written in this report
        assertTrue(allText(ServicesTest.openDetail(2).getWindow().getDecorView()).contains("پیگیری: بازدید تابلو برق"));
    }

    @Test
    public void emptyChecklistAndEmptyDescriptionAreRefused() {
        SubmitCheckListActivity checkList = reportFrom(ServicesTest.openDetail(1), SubmitCheckListActivity.class);
        waitFor(() -> checkList.findViewById(11) != null);
        checkList.findViewById(R.id.btnSubmitCheckList).performClick();
        waitForToast("لطفا چک لیست را تکمیل کنید");
        // A refused submit starts no activity.
        assertNull(nextStarted(checkList));

        SubmitServiceReportActivity report = checklist(checkList, 11);
        // An empty description is refused even when the checklist is complete.
        submit(report, "");
        waitForToast("لطفا شرح گزارش را وارد کنید");
        assertNull(nextStarted(report));
    }

    @Test
    public void checklistWithoutNetworkComesFromTheLocalCopy() {
        // Loading the checklist once while online leaves the local copy that the offline load
        // below reads.
        SubmitCheckListActivity online = reportFrom(ServicesTest.openDetail(1), SubmitCheckListActivity.class);
        waitFor(() -> online.findViewById(11) != null);
        // With the server stopped and the phone still reported online, the load fails with a
        // toast. It must not leave the loading dialog showing.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitCheckListActivity.class).putExtra("DeviceType", 2);
        Robolectric.buildActivity(SubmitCheckListActivity.class, intent).setup();
        waitForToast("خطا در برقراری ارتباط با سرور");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOnline(false);
        SubmitCheckListActivity offline = Robolectric.buildActivity(SubmitCheckListActivity.class, intent).setup().get();
        assertNotNull(offline.findViewById(31));
        // Offline, device type 2 gets only its own questions from the copy, not those of type 1.
        assertNull(offline.findViewById(11));
        ((CompoundButton) offline.findViewById(32)).setChecked(true);
        offline.findViewById(R.id.btnSubmitCheckList).performClick();
        Intent next = nextStarted(offline);
        assertEquals("2", next.getStringExtra("CheckListSum"));
        // Without a service, the report screen gets IsOffline and no ServiceReport extra.
        assertTrue(next.getBooleanExtra("IsOffline", false));
        assertFalse(next.hasExtra("ServiceReport"));
    }
}

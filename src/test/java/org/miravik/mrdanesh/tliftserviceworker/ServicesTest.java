/*
 * Drives the service screens of a signed-in agent against the data the test server returns. The
 * screens are the week list with its day filter and search, the detail screen with arrival
 * registration, elevator identity and service cases, the refusal when the device clock is off, and
 * the month calendar. openDetail is also used by LocationTest. It waits until the detail text
 * contains 1001 or 1002, so callers get a screen whose loaded data is already shown. Expected
 * counts, such as three services this week or two on a Friday, follow from that server data.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Widget.ExtendSpinner;

import org.junit.Before;
import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.CalendarActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ElevatorIdentificationActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceCaseActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceListActivity;
import org.miravik.mrdanesh.tliftserviceworker.models.EntranceModel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class ServicesTest extends AppTestCase {

    @Before
    public void signInAgent() throws Exception {
        signIn("09121111111");
    }

    static ServiceDetailActivity openDetail(int serviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class).putExtra("ServiceId", serviceId);
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(() -> allText(detail.getWindow().getDecorView()).contains("1001") || allText(detail.getWindow().getDecorView()).contains("1002"));
        return detail;
    }

    @Test
    public void weekListCountsFiltersSearchesAndOpens() {
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        TextView title = list.findViewById(R.id.toolbarTitle);
        // The expected week count drops from 3 to 2 on a Friday. The toolbar title must contain
        // that count followed by عدد.
        int week = LocalDate.now().getDayOfWeek() == DayOfWeek.FRIDAY ? 2 : 3;
        waitFor(() -> title.getText().toString().contains(week + " عدد"));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(week, recycler.getAdapter().getItemCount());

        // Saturday is position 1
        ((ExtendSpinner) list.findViewById(R.id.spinner)).setSelection((LocalDate.now().getDayOfWeek().getValue() + 1) % 7 + 1);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);

        // Searching for 1001 must leave one row, and tapping it must open the detail for ServiceId
        // 1.
        list.callSearchQueryOnTextChange("1001");
        assertEquals(1, recycler.getAdapter().getItemCount());
        click(recycler, 0);
        Intent opened = nextStarted(list);
        assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("ServiceId", 0));

        // nothing found: the rows still drawn are covered and take no taps
        View root = list.getWindow().getDecorView();
        // The decor view is measured and laid out at 1000×2000 by hand, so the recycler and the
        // size holder get real heights that can be compared.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        list.callSearchQueryOnTextChange("zzz");
        waitForToast("متاسفانه برای جستجوی شما موردی یافت نشد");
        View holder = list.findViewById(R.id.viewSizeHolder);
        assertTrue(holder.isShown() && holder.isClickable());
        assertEquals(recycler.getHeight(), holder.getHeight());
        // The adapter still reports the one row from the 1001 search. The shown, clickable
        // viewSizeHolder, exactly as tall as the recycler, is what lies over that row.
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheServiceRegistersArrivalAndOpensIdentityAndCases() {
        ServiceDetailActivity detail = openDetail(1);
        String text = allText(detail.getWindow().getDecorView());
        // The screen text is passed as the failure message, so a failed check prints everything
        // that was shown.
        assertTrue(text, text.contains("ساختمان آفتاب") && text.contains("مریم رضایی") && text.contains("کلید موتورخانه"));
        assertTrue(text, text.contains("پیگیری: تعویض روغن"));

        detail.findViewById(R.id.btnEnterTime).performClick();
        waitForToast("ساعت ورود شما ثبت شد");
        // A confirmed arrival stores exactly one EntranceModel row.
        assertEquals(1, EntranceModel.count(EntranceModel.class));

        detail.findViewById(R.id.btnElevatorId).performClick();
        ElevatorIdentificationActivity identity = nextActivity(detail, ElevatorIdentificationActivity.class);
        waitFor(() -> allText(identity.findViewById(R.id.rootView)).contains("موتور"));
        assertTrue(allText(identity.findViewById(R.id.rootView)).contains("دارد"));

        detail.findViewById(R.id.btnServiceCase).performClick();
        ServiceCaseActivity cases = nextActivity(detail, ServiceCaseActivity.class);
        RecyclerView rows = cases.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        click(rows, 1);
        // The second case row must open service 6.
        assertEquals(6, nextStarted(cases).getIntExtra("ServiceId", 0));
    }

    @Test
    public void arrivalIsRefusedWhenTheDeviceClockIsOff() {
        ServiceDetailActivity detail = openDetail(1);
        // Skews of 120 and 720 minutes must both be refused. ShadowToast is reset before each
        // click, so the second check cannot be met by the toast left from the first.
        for (int skew : new int[]{120, 720}) {
            server.clockSkewMinutes = skew;
            ShadowToast.reset();
            detail.findViewById(R.id.btnEnterTime).performClick();
            waitForToast("ساعت دستگاه تنظیم نیست. لطفا ساعت را تنظیم و مجدد اقدام کنید");
        }
        // No refused attempt may store an arrival.
        assertEquals(0, EntranceModel.count(EntranceModel.class));
    }

    @Test
    public void detailOpenedByTheServicesNameRegistersArrivalForThatService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class).putExtra("ServiceName", "برج مهر");
        // With only ServiceName given, the detail must find service 5 by its name, which shows
        // 1002. The arrival is then stored under id 5.
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(() -> allText(detail.getWindow().getDecorView()).contains("1002"));
        detail.findViewById(R.id.btnEnterTime).performClick();
        waitForToast("ساعت ورود شما ثبت شد");
        assertEquals(5, EntranceModel.first(EntranceModel.class).getServiceId());
    }

    @Test
    public void calendarMovesBetweenMonthsOfTheServersServices() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView month = calendar.findViewById(R.id.recyclerView);
        waitFor(() -> month.getAdapter() != null && month.getAdapter().getItemCount() > 0);
        String current = ((TextView) calendar.findViewById(R.id.txtMonth)).getText().toString();
        assertTrue(allText(month).contains("ساختمان آفتاب"));
        // failures (5, 6) open as failures
        for (int i = 0; i < month.getAdapter().getItemCount(); i++) {
            click(month, i);
            Intent opened = nextStarted(calendar);
            int id = opened.getIntExtra("ServiceId", 0);
            // Each row's intent must carry IsFromFailure exactly when its ServiceId is 5 or 6, and
            // the message names the id when this fails.
            assertEquals("service " + id, id == 5 || id == 6, opened.getBooleanExtra("IsFromFailure", false));
        }
        calendar.findViewById(R.id.btnNextMonth).performClick();
        calendar.findViewById(R.id.btnNextMonth).performClick();
        // Two months ahead there are no services. Going back two months must bring back the
        // original month title and its rows.
        waitFor(() -> month.getAdapter().getItemCount() == 0);
        calendar.findViewById(R.id.btnPrevMonth).performClick();
        calendar.findViewById(R.id.btnPrevMonth).performClick();
        waitFor(() -> month.getAdapter().getItemCount() > 0);
        assertEquals(current, ((TextView) calendar.findViewById(R.id.txtMonth)).getText().toString());
    }
}

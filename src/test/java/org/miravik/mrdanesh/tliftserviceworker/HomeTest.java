package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.LoginActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ReportHistoryDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceListActivity;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestCase {


    @Test
    public void historyInTwoTabsOpensReportAndLogoutEndsSession() throws Exception {
        signIn("09121111111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabHost);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.vp_historyActivity);
        waitFor(() -> allText(pager).contains("سنسور") || allText(pager).contains("ساختمان آفتاب"));
        // failure tab: the done failure only; service tab: the done service only
        RecyclerView failures = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView);
        RecyclerView services = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(1, failures.getAdapter().getItemCount());
        assertEquals(1, services.getAdapter().getItemCount());

        pager.setCurrentItem(1);
        main.callSearchQueryOnTextChange("1001");
        assertEquals(1, services.getAdapter().getItemCount());
        main.callSearchQueryOnTextChange("9999");
        waitForToast("متاسفانه برای جستجوی شما موردی یافت نشد");
        main.onBackPressed();
        assertEquals(1, services.getAdapter().getItemCount());

        click(services, 0);
        ReportHistoryDetailActivity report = nextActivity(main, ReportHistoryDetailActivity.class);
        waitFor(() -> allText(report.getWindow().getDecorView()).contains("سرویس ماهانه انجام شد"));

        main.findViewById(R.id.btnServiceList).performClick();
        assertEquals(ServiceListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btnCheckList).performClick();
        assertTrue(nextStarted(main).getBooleanExtra("From_Main", false));

        main.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("TOKEN", null));
        assertEquals(0, Config.count(Config.class));
    }
}

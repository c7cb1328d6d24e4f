/*
 * Checks app rules that are tested without the sign-in and server helpers, since the class runs
 * directly under RobolectricTestRunner instead of extending AppTestCase. The rules are
 * LoginActivity's date conversion between the Gregorian and Persian calendars in both directions,
 * the delimited text that ServiceOfflineReport and ServiceReport store for their answers and
 * parts, and PushListener's handling of a newFailure push. The push test also follows the
 * notification tap through to the screen it opens.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.mrdanesh.tliftserviceworker.activities.LoginActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.models.AnswerModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Message;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceReport;
import org.miravik.mrdanesh.tliftserviceworker.notification.PushListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void datesConvertBetweenGregorianAndPersianBothWays() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Persian dates come out unpadded (month 9, not 09), and ConvertDateGe also gives an
        // unpadded Gregorian month and day. The other cases cover the first day of a Persian year,
        // and the thirtieth day of its twelfth month, which only a leap year has.
        assertEquals("1405/9/19", activity.ConvertDate("2026-12-10T09:30:00"));
        assertEquals("1405/1/1", activity.ConvertDate("2026-03-21T00:00:00"));
        assertEquals("2026-12-10", activity.ConvertDateGe("1405/9/19"));
        assertEquals("2025-3-20", activity.ConvertDateGe("1403/12/30"));
    }

    @Test
    public void reportsStoreTheirAnswersAndPartsDelimited() {
        AnswerModel answer = new AnswerModel();
        answer.setQuestionId(11);
        answer.setDescription("روغن تعویض شد");
        answer.setCorrect(true);
        answer.setItemCheck(true);
        ServicePart part = new ServicePart();
        part.setServiceId(1);
        part.setPartId(2);
        part.setPartName("سیم بکسل");
        part.setPrice(120000);
        part.setQuantity(3);
        part.setMeasurementUnitName("متر");

        ServiceOfflineReport offline = new ServiceOfflineReport();
        offline.setAnswerModel(Collections.singletonList(answer));
        offline.setServiceParts(Collections.singletonList(part));
        ServiceOfflineReport stored = ServiceOfflineReport.findById(ServiceOfflineReport.class, offline.save());
        // Each list is flattened into one string: fields are joined by ý and each record ends with
        // ÿ. An answer gives questionId, description, correct and itemCheck in that order.
        assertEquals("11ýروغن تعویض شدýtrueýtrueÿ", stored.getAnswer());
        // A part is written as serviceId, name, partId, price and quantity. Then come two fields
        // that were never set, which appear as the text null, and last the measurement unit name.
        assertEquals("1ýسیم بکسلý2ý120000ý3ýnullýnullýمترÿ", stored.getParts());
        stored.setDescription("بازدید دوباره");
        // A second save that changes only the description must leave both strings exactly as they
        // were, so saving again must neither append to the stored text nor lose it.
        stored = ServiceOfflineReport.findById(ServiceOfflineReport.class, stored.save());
        assertEquals("11ýروغن تعویض شدýtrueýtrueÿ", stored.getAnswer());
        assertEquals("1ýسیم بکسلý2ý120000ý3ýnullýnullýمترÿ", stored.getParts());

        ServiceReport report = new ServiceReport();
        report.setAnswerModel(Collections.singletonList(answer));
        report.setServiceParts(Collections.singletonList(part));
        ServiceReport saved = ServiceReport.findById(ServiceReport.class, report.save());
        assertEquals(stored.getAnswer(), saved.getAnswer());
        // For ServiceReport only the part fields up to the quantity are checked; the rest of its
        // string may differ.
        assertTrue(saved.getParts().startsWith("1ýسیم بکسلý2ý120000ý3ý"));
    }

    @Test
    public void newFailurePushIsSavedAndItsNotificationOpensTheService() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushListener.class)
                .putExtra("data", "{\"type\":\"newFailure\",\"serviceId\":5,\"serviceName\":\"برج مهر\"}")
                .putExtra("notification", "{\"title\":\"خرابی جدید\",\"content\":\"آسانسور متوقف شده است\"}");
        // The push arrives as a started-service intent whose data and notification extras hold the
        // JSON text.
        Robolectric.buildService(PushListener.class, push).create().startCommand(0, 1);
        assertEquals(1, Message.find(Message.class, "title=? and body=?", "خرابی جدید", "آسانسور متوقف شده است").size());
        // A newFailure push must store its title and body as one Message row and set LUNCH_TYPE to
        // 1; the getInt default of 0 stands for the key being unset.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("LUNCH_TYPE", 0));

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // A broadcast with the package-prefixed NOTIF_CLICKED action, limited to this package,
        // plays the notification tap. Idling the main looper delivers it before the started
        // activity is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(packageName + ".pusheco.NOTIF_CLICKED").setPackage(packageName));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail must carry the serviceId and serviceName taken from the push's data
        // JSON.
        assertEquals(5, opened.getIntExtra("ServiceId", 0));
        assertEquals("برج مهر", opened.getStringExtra("ServiceName"));
    }
}

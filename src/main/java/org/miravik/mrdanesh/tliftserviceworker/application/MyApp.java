/*
 * Sets up app-wide services when the process starts: the Sugar ORM database, a default font for
 * Calligraphy, and the server base address, copied from the IP_ADDRESS preference into a static
 * field that other code reads. Static helpers convert dp to pixels and epoch milliseconds to a
 * timestamp text.
 */
package org.miravik.mrdanesh.tliftserviceworker.application;

import android.app.Application;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.google.firebase.perf.metrics.Trace;
import com.orm.SugarContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.miravik.mrdanesh.tliftserviceworker.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApp extends Application {

    public static String connectionAddress;
    public static Trace myTrace;

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Far_Yekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // Null until the preference has been written; it is read once here, so a later change to
        // the preference must also be copied into this field by hand, as the tests do.
        connectionAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("IP_ADDRESS", null);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static int dp(int dp) {
        // Multiplies by the system display density and truncates: with density 2.75, dp(10) gives
        // 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String dateLongToString(long time) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps
        // Western digits whatever the device language, and the device's default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(time));
    }
}

/*
 * Base for Robolectric tests that drive the app against a local stub backend. Before each test it
 * starts a fresh server, stores its URL in both the IP_ADDRESS preference and
 * MyApp.connectionAddress, and after the test stops it. Helpers sign an agent in over raw HTTP,
 * pump the main looper until a condition holds, follow started activities to the next screen, and
 * lay out and tap RecyclerView rows. Answers reach the app on the main looper, so tests call
 * waitFor or waitForToast before asserting.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.miravik.mrdanesh.stubserver.StubServer;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the stub backend on a free port and points the app at it through the IP_ADDRESS preference. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Retrofit picks its Android platform (callbacks on the main looper) only on Dalvik: be a phone for it
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Loading the class while the property reads Dalvik makes Retrofit's static initializer
        // choose its platform once; the real VM name is then put back for everything else.
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);

        // Port 0 asks the system for any free port, read back by getPort; the seed file gives the
        // server its starting data.
        server = new StubServer(0, Paths.get("stubs/server/seed.json"));
        server.start();
        String address = "http://127.0.0.1:" + server.getPort() + "/api/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IP_ADDRESS", address).commit();
        // MyApp.onCreate read the preference before this method ran, so the static field is set by
        // hand as well.
        MyApp.connectionAddress = address;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling and 10 ms sleeps, about 5 seconds plus idle time, before
        // the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs the agent in as LoginActivity does, with a token the server gave. */
    protected String signIn(String mobile) throws Exception {
        // The first call returns the agent id as the body; the code the stub issued last is then
        // sent as a JSON string with an Authorization header of the form agent plus that id.
        java.net.HttpURLConnection c = post("Login/AgentLogin", "{\"Mobile\":\"" + mobile + "\"}", null);
        int id = Integer.parseInt(read(c));
        c = post("Login/ValidActivityKey", "\"" + server.getLastCode() + "\"", "agent " + id);
        // The answer is a JSON string, so its quotes are stripped: a body of "abc" gives the token
        // agent abc.
        String token = "agent " + read(c).replace("\"", "");
        new Config(3, token).save();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("TOKEN", token).commit();
        return token;
    }

    private java.net.HttpURLConnection post(String path, String body, String auth) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(MyApp.connectionAddress + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (auth != null)
            c.setRequestProperty("Authorization", auth);
        // The request completes when read calls getInputStream, which throws IOException on an
        // error status and so fails the test.
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return c;
    }

    private static String read(java.net.HttpURLConnection c) throws Exception {
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The next activity started, past the permission requests. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents with no component, such as the permission requests, are skipped; null means none
        // is left.
        while (intent != null && intent.getComponent() == null)
            intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    protected static Intent awaitStarted(Activity from) {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda keep the first intent found, and once it is set
        // the short-circuit stops further polling of the started queue.
        waitFor(() -> intent[0] != null || (intent[0] = nextStarted(from)) != null);
        return intent[0];
    }

    protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the rows of the list out. */
    protected static void layOut(RecyclerView list) {
        // Without a layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
    }

    /** Lays the list out and taps the row's item. */
    protected static void click(RecyclerView list, int position) {
        list.requestLayout();
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnItem).performClick();
    }

    protected static String allText(View v) {
        // Collects the text of visible TextViews depth first, one per line; only each TextView's
        // own visibility is checked, so text under a hidden parent is still collected.
        StringBuilder sb = new StringBuilder(v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}

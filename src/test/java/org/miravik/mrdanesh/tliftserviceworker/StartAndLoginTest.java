/*
 * Covers launch and sign-in: the splash screen leading to login, filling the number field from the
 * device's line number, and the exchange of number and confirmation code that stores a TOKEN
 * preference and opens MainActivity. It also covers the refusals for bad numbers and a wrong code,
 * and the logout that happens when a restarted test server no longer accepts a stored token.
 * typeNumber is the shared first step. It builds a fresh LoginActivity, fills and focuses the
 * number field, presses confirm and returns that activity, so a test can read what it starts.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.ActivitySplash;
import org.miravik.mrdanesh.tliftserviceworker.activities.LoginActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceListActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartAndLoginTest extends AppTestCase {

    /**
     * Builds the splash from the package's launch intent, as a launcher would start it, rather
     * than from a bare intent.
     */
    private ActivitySplash launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
    }

    @Test
    public void splashAnimationOpensLogin() {
        ActivitySplash splash = launch();
        assertTrue(allText(splash.getWindow().getDecorView()).contains("Version: 1.0"));
        // Advancing the main looper by 5 seconds lets the splash animation finish and start login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LoginActivity login = nextActivity(splash, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.edtCellNumber));
    }

    @Test
    public void loginWithTheServersCodeOpensMain() {
        LoginActivity phone = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The line number is given in international +98 form. Pressing imgPhone must put the local
        // form, with a leading 0, into the field.
        shadowOf((TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+989121111111");
        phone.findViewById(R.id.imgPhone).performClick();
        assertEquals("09121111111", ((EditText) phone.findViewById(R.id.edtCellNumber)).getText().toString());

        LoginActivity login = typeNumber("09121111111");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtConfirmationCode) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText(server.getLastCode());
        ((Button) dialog.findViewById(R.id.btnSendCode)).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getString("TOKEN", "").startsWith("agent "));
    }

    private LoginActivity typeNumber(String number) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCellNumber)).setText(number);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.edtCellNumber));
        login.findViewById(R.id.btnConfirmCell).performClick();
        return login;
    }

    @Test
    public void emptyMalformedAndUnknownNumbersAndAWrongCodeAreRefused() {
        // An empty number, a short one without the leading 0 and a well-formed number the server
        // does not know each get their own toast, each from a fresh LoginActivity.
        typeNumber("");
        waitForToast("شماره تلفن خود را وارد کنید");
        typeNumber("9121111");
        waitForToast("شماره وارد شده صحیح نمی باشد");
        typeNumber("09129999999");
        waitForToast("شماره وارد شده در سیستم وجود ندارد");

        LoginActivity login = typeNumber("09121111111");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtConfirmationCode) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText("1");
        dialog.findViewById(R.id.btnSendCode).performClick();
        waitForToast("متاسفانه کلید وارد شده صحیح نمی باشد لطفا دوباره امتحان کنید");
        // After the wrong code, no activity may start and no TOKEN may be stored.
        assertNull(nextStarted(login));
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("TOKEN", null));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        signIn("09121111111");
        server.stop();
        // Restarting the server after signIn leaves the app holding a token the new server does
        // not accept. The splash must then toast, open LoginActivity and remove TOKEN.
        startServer();
        ActivitySplash splash = launch();
        waitForToast("لطفا مجددا وارد شوید.");
        nextActivity(splash, LoginActivity.class);
        assertNull(PreferenceManager.getDefaultSharedPreferences(splash).getString("TOKEN", null));

        signIn("09121111111");
        server.stop();
        startServer();
        // The same rejected token met in ServiceListActivity gives a different toast, but the same
        // removal of TOKEN and the same return to login.
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        waitForToast("دسترسی شما غیر فعال شده است. مجددا وارد شوید");
        assertEquals(LoginActivity.class.getName(), awaitStarted(list).getComponent().getClassName());
        assertNull(PreferenceManager.getDefaultSharedPreferences(list).getString("TOKEN", null));
    }
}

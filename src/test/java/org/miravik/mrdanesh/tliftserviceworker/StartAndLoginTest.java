package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.ActivitySplash;
import org.miravik.mrdanesh.tliftserviceworker.activities.LoginActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartAndLoginTest extends AppTestCase {

    private ActivitySplash launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
    }

    @Test
    public void splashAnimationOpensLogin() {
        ActivitySplash splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LoginActivity login = nextActivity(splash, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.edtCellNumber));
    }

    @Test
    public void loginWithTheServersCodeOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCellNumber)).setText("09121111111");
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.edtCellNumber));
        login.findViewById(R.id.btnConfirmCell).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtConfirmationCode) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText(server.getLastCode());
        ((Button) dialog.findViewById(R.id.btnSendCode)).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getString("TOKEN", "").startsWith("agent "));
    }
}

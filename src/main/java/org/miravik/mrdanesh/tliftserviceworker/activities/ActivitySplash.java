/*
 * Shows a splash screen that animates two SVG outlines and the app version, then opens
 * LoginActivity. While the animation runs, a stored login token, if there is one, is sent to the
 * server for checking. A negative answer clears the local Config and LocationModel records and the
 * token, and jumps to login at once. Navigation is driven by the logo loader's state listener, set
 * in onCreate and started from onAttachedToWindow: onCreate, a 500 ms wait, the fill animation, a
 * further 1000 ms wait, then the login screen. The token check and the timed navigation run
 * independently and may finish in either order.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.bvtech.toolslibrary.Locale.LocaleManager;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.github.jorgecastillo.FillableLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.CheckUserModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the fields preferences, editor, currentActivity and font, which are inherited from
 * ActivityEnhanced rather than declared in this class.
 */
public class ActivitySplash extends ActivityEnhanced {
    private static final String TAG = "ActivitySplash";
    /**
     * Both loaders are looked up in onCreate and started later in onAttachedToWindow. Only
     * logoFiller has a state listener, so textFiller's progress never affects when the screen
     * moves on.
     */
    private FillableLoader logoFiller, textFiller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Started before the animation is set up, so the network round trip overlaps with the
        // splash. The call is enqueued asynchronously and returns at once.
        isUserToken();
        getNumberVersionCode();

        cheeckKeyboardStatus = false;

        // Switches to the "fa" locale only when another language is active, so later launches skip
        // setNewLocale.
        if (!LocaleManager.getLanguage(ActivitySplash.this).equals("fa"))
            LocaleManager.setNewLocale(ActivitySplash.this, "fa");

        TextView txtAppVersion = findViewById(R.id.txtAppVersion);

        logoFiller = findViewById(R.id.fillableLoaderLogo);
        textFiller = findViewById(R.id.fillableLoaderText);

        // Path data for the logo outline that FillableLoader draws and fills during its animation.
        logoFiller.setSvgPath("M 175.00,6.21\n" +
                "C 150.64,9.96 131.35,14.09 109.00,25.27\n" +
                "58.67,50.44 22.74,95.55 9.13,150.00\n" +
                "6.55,160.32 4.02,174.42 4.00,185.00\n" +
                "3.96,212.68 4.04,231.10 13.34,258.00\n" +
                "32.76,314.12 73.43,355.35 129.00,376.05\n" +
                "142.63,381.13 166.57,386.83 181.00,387.00\n" +
                "181.00,387.00 207.00,387.00 207.00,387.00\n" +
                "229.71,386.96 265.28,376.72 285.00,365.58\n" +
                "301.66,356.16 317.27,345.40 330.99,331.96\n" +
                "361.32,302.23 385.93,251.00 386.00,208.00\n" +
                "386.00,208.00 386.00,185.00 386.00,185.00\n" +
                "385.97,166.19 379.53,141.45 372.55,124.00\n" +
                "349.26,65.77 296.42,21.96 235.00,9.60\n" +
                "226.23,7.84 215.91,6.01 207.00,6.21\n" +
                "207.00,6.21 175.00,6.21 175.00,6.21 Z\n" +
                "M 195.00,74.00\n" +
                "C 195.00,74.00 219.14,130.00 219.14,130.00\n" +
                "219.14,130.00 266.42,238.00 266.42,238.00\n" +
                "266.42,238.00 286.00,284.00 286.00,284.00\n" +
                "286.00,284.00 263.00,276.05 263.00,276.05\n" +
                "263.00,276.05 219.00,259.32 219.00,259.32\n" +
                "219.00,259.32 196.00,251.37 196.00,251.37\n" +
                "196.00,251.37 168.00,260.58 168.00,260.58\n" +
                "168.00,260.58 132.00,273.42 132.00,273.42\n" +
                "132.00,273.42 103.00,283.00 103.00,283.00\n" +
                "103.00,283.00 119.14,245.00 119.14,245.00\n" +
                "119.14,245.00 149.14,177.00 149.14,177.00\n" +
                "149.14,177.00 178.15,111.00 178.15,111.00\n" +
                "178.15,111.00 195.00,74.00 195.00,74.00 Z\n" +
                "M 103.00,283.00\n" +
                "C 103.00,283.00 103.00,284.00 103.00,284.00\n" +
                "103.00,284.00 102.00,283.00 102.00,283.00\n" +
                "102.00,283.00 103.00,283.00 103.00,283.00 Z\n" +
                "M 287.00,284.00\n" +
                "C 287.00,284.00 287.00,285.00 287.00,285.00\n" +
                "287.00,285.00 286.00,284.00 286.00,284.00\n" +
                "286.00,284.00 287.00,284.00 287.00,284.00 Z");

        // Path data for the second loader. It animates alongside the logo but is not watched for
        // completion.
        textFiller.setSvgPath("M 251.00,39.00\n" +
                "           C 251.00,39.00 240.00,40.00 240.00,40.00\n" +
                "             240.00,40.00 240.00,55.00 240.00,55.00\n" +
                "             240.00,55.00 251.00,55.00 251.00,55.00\n" +
                "             251.00,55.00 251.00,121.00 251.00,121.00\n" +
                "             251.00,121.00 273.00,121.00 273.00,121.00\n" +
                "             273.00,121.00 273.00,79.00 273.00,79.00\n" +
                "             273.00,79.00 272.00,55.00 272.00,55.00\n" +
                "             272.00,55.00 288.00,55.00 288.00,55.00\n" +
                "             288.00,55.00 288.00,39.00 288.00,39.00\n" +
                "             288.00,39.00 272.00,39.00 272.00,39.00\n" +
                "             274.01,31.92 270.79,18.82 282.00,18.39\n" +
                "             282.00,18.39 292.00,20.00 292.00,20.00\n" +
                "             292.00,20.00 295.00,4.00 295.00,4.00\n" +
                "             277.87,0.56 258.31,-1.13 252.30,20.00\n" +
                "             250.55,26.16 251.00,32.67 251.00,39.00 Z\n" +
                "           M 204.00,6.53\n" +
                "           C 189.07,11.30 192.11,28.23 206.00,28.96\n" +
                "             208.05,29.06 211.09,29.00 213.00,28.26\n" +
                "             219.69,25.66 222.10,16.67 217.57,11.11\n" +
                "             214.04,6.77 209.25,5.79 204.00,6.53 Z\n" +
                "           M 8.00,12.00\n" +
                "           C 8.00,12.00 8.00,30.00 8.00,30.00\n" +
                "             8.00,30.00 39.00,30.00 39.00,30.00\n" +
                "             39.00,30.00 39.00,121.00 39.00,121.00\n" +
                "             39.00,121.00 61.00,121.00 61.00,121.00\n" +
                "             61.00,121.00 61.00,61.00 61.00,61.00\n" +
                "             61.00,61.00 60.00,30.00 60.00,30.00\n" +
                "             60.00,30.00 92.00,30.00 92.00,30.00\n" +
                "             92.00,30.00 92.00,12.00 92.00,12.00\n" +
                "             92.00,12.00 8.00,12.00 8.00,12.00 Z\n" +
                "           M 110.00,12.00\n" +
                "           C 110.00,12.00 110.00,121.00 110.00,121.00\n" +
                "             110.00,121.00 177.00,121.00 177.00,121.00\n" +
                "             177.00,121.00 177.00,104.00 177.00,104.00\n" +
                "             177.00,104.00 132.00,104.00 132.00,104.00\n" +
                "             132.00,104.00 132.00,12.00 132.00,12.00\n" +
                "             132.00,12.00 110.00,12.00 110.00,12.00 Z\n" +
                "           M 317.00,17.00\n" +
                "           C 317.00,17.00 315.00,39.00 315.00,39.00\n" +
                "             315.00,39.00 302.00,40.00 302.00,40.00\n" +
                "             302.00,40.00 302.00,55.00 302.00,55.00\n" +
                "             302.00,55.00 314.00,55.00 314.00,55.00\n" +
                "             314.00,55.00 314.00,69.00 314.00,69.00\n" +
                "             314.00,69.00 314.00,87.00 314.00,87.00\n" +
                "             314.00,101.07 313.93,116.38 330.00,121.89\n" +
                "             332.96,122.91 334.94,122.96 338.00,123.00\n" +
                "             349.14,123.13 347.40,123.13 358.00,121.00\n" +
                "             357.93,117.79 357.15,106.91 353.69,105.78\n" +
                "             351.94,105.21 348.97,106.44 347.00,106.58\n" +
                "             342.76,106.89 339.25,104.73 337.31,100.98\n" +
                "             335.44,97.37 335.02,91.05 335.00,87.00\n" +
                "             335.00,87.00 335.00,55.00 335.00,55.00\n" +
                "             335.00,55.00 356.00,55.00 356.00,55.00\n" +
                "             356.00,55.00 356.00,39.00 356.00,39.00\n" +
                "             356.00,39.00 335.00,39.00 335.00,39.00\n" +
                "             335.00,39.00 335.00,17.00 335.00,17.00\n" +
                "             335.00,17.00 317.00,17.00 317.00,17.00 Z\n" +
                "           M 196.00,39.00\n" +
                "           C 196.00,39.00 196.00,121.00 196.00,121.00\n" +
                "             196.00,121.00 218.00,121.00 218.00,121.00\n" +
                "             218.00,121.00 218.00,39.00 218.00,39.00\n" +
                "             218.00,39.00 196.00,39.00 196.00,39.00 Z");

        // If the version lookup throws, the exception is only printed and the TextView keeps
        // whatever text the layout gave it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtAppVersion.setText(String.format("Version: %s", versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // state 3: the loader has finished its animation
        logoFiller.setOnStateChangeListener(state -> {
            switch (state) {
                // Only this state triggers navigation. Any other state value matches no case and
                // does nothing.
                case 3:
                    openActivity();
                    break;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both loaders start in the same posted runnable, 500 ms after the window is attached, so
        // their animations begin together.
        new Handler().postDelayed(() -> {
            logoFiller.start();
            textFiller.start();
        }, 500);
    }

    private void openActivity() {
        // Waits one more second after the logo reaches state 3 before leaving the splash screen.
        new Handler().postDelayed(() -> {
            // If logout has already finished this activity after a failed token check, the delayed
            // runnable stops here, so LoginActivity is not started a second time.
            if (isFinishing())
                return;
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // When the package info can't be read, the Config cleanup is skipped but navigation
            // still goes ahead.
            if (pInfo != null) {
                // A stored 0, the default when the key is absent, means no earlier version is
                // known, so nothing is deleted. For example, a stored 12 with an installed
                // versionCode of 14 deletes all Config rows, while 14 against 14 keeps them.
                int lastVersionCode = preferences.getInt("LAST_APP_VERSION", 0);
                if (lastVersionCode != 0 && lastVersionCode < pInfo.versionCode)
                    Config.deleteAll(Config.class);
            }

            // Every path through the runnable past the isFinishing check ends at LoginActivity,
            // whatever the token or version outcome.
            startActivity(new Intent(ActivitySplash.this, LoginActivity.class));
            finish();
        }, 1000);
    }

    /**
     * Only writes the installed versionCode to the log; the value is not kept or returned.
     */
    private void getNumberVersionCode() {
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            Log.i(TAG, "getNumberVersionCode: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a token first in the default shared preferences under "TOKEN". If it is absent
     * there, it falls back to the first Config row whose type is "3". With no token from either
     * source, no request is made and the splash continues to login normally.
     */
    private void isUserToken() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sPref.getString("TOKEN", null);
        if (token == null) {
            // Only the first matching row is used. A null or empty result leaves token null.
            List<Config> config = Config.find(Config.class, "type=?", "3");
            if (config != null && config.size() > 0)
                token = config.get(0).getData();
        }
        if (token != null) {
            ApiInterface iGetUserTokenRecoveryTime = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
            // replace strips every occurrence of "agent" before trimming, so "agent abc123 " is
            // sent as "abc123". The second constructor argument is always the byte 5.
            Call<Boolean> call = iGetUserTokenRecoveryTime.isCheckUserToken(new CheckUserModel(token.replace("agent", "").trim(), (byte) 5));

            call.enqueue(new Callback<Boolean>() {

                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Retrofit gives a null body for non-2xx responses, and a null body counts as
                    // false here. So any HTTP error response also leads to logout.
                    boolean getResponse = false;
                    if (response.body() != null)
                        getResponse = response.body();

                    Log.i(TAG, "Response isUserToken: " + getResponse);
                    // Logs out immediately, without waiting for the splash animation. The
                    // isFinishing check in openActivity then keeps the later timed navigation from
                    // running.
                    if (!getResponse) {
                        ExtendToast.toastNotify(currentActivity, "لطفا مجددا وارد شوید.", font).show();
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // A network failure or conversion error is only logged. The user is not logged
                    // out and the splash proceeds as usual.
                    Log.i(TAG, "onFailure: " + t);
                }
            });

        }

    }

    /**
     * Clears both local tables and the stored token before leaving. Because all Config rows are
     * deleted, the next launch finds no token in preferences or in Config.
     */
    private void logout() {
        Config.deleteAll(Config.class);
        LocationModel.deleteAll(LocationModel.class);
        // Putting null through SharedPreferences.Editor removes the key, so a later
        // getString("TOKEN", null) returns null. commit writes synchronously before the activity
        // switch.
        editor.putString("TOKEN", null);
        editor.commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

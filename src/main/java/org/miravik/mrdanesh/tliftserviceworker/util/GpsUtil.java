/*
 * Reads the stored TOKEN and whether the GPS provider is enabled, then posts that flag to the
 * server at MyApp's address on an RxJava IO thread and logs either outcome.
 */
package org.miravik.mrdanesh.tliftserviceworker.util;

import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

public class GpsUtil {

    // tells the server whether the device's GPS is on
    public static void sendLocationStatus(Context context) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("TOKEN", null);
        // Nothing is sent before sign-in has stored a token.
        if (token == null)
            return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Fire and forget: the returned Disposable is dropped and an error is only logged, so a
        // failed send is not retried here.
        ApiClient.createService(MyApp.connectionAddress, ApiInterface.class)
                .sendLocationStatus(token, isGpsOn)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Log.i("GpsUtil", "GPS status sent: " + isGpsOn),
                        error -> Log.e("GpsUtil", "GPS status not sent", error));
    }
}

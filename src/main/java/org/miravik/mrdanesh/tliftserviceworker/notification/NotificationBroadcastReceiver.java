/*
 * Reacts to Pushe notification broadcasts whose actions are prefixed with the app's package name.
 * It reads the LUNCH_TYPE flag that PushListener stores and resets it to 0 first, so the next
 * broadcast of any kind consumes the flag. Only a click with the flag at 1 opens
 * ServiceDetailActivity, passing the service id and name that PushListener saved; dismissals and
 * button clicks are only logged. Any exception, including one from a null action, is caught and
 * printed.
 */
package org.miravik.mrdanesh.tliftserviceworker.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceDetailActivity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            int launch = preferences.getInt("LUNCH_TYPE", 0);
            editor.putInt("LUNCH_TYPE", 0);
            editor.commit();
            Log.i("Pushe", "Broadcast called");
            if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_CLICKED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_CLICKED received");
                if(launch == 1){
                Intent intent_newFailure = new Intent(context, ServiceDetailActivity.class);
                    // A receiver has no activity, so NEW_TASK is needed to start one, and
                    // CLEAR_TASK drops the app's existing task so the detail screen opens alone.
                    intent_newFailure.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent_newFailure.putExtra("FromNotification", true);
                    intent_newFailure.putExtra("ServiceId", preferences.getInt("SERVICE_ID", 0));
                    intent_newFailure.putExtra("ServiceName", preferences.getString("SERVICE_NAME", null));
                context.startActivity(intent_newFailure);}
            } else if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_DISMISSED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_DISMISSED received");
            } else if (intent.getAction().equals(context.getPackageName() + ".pusheco.NOTIF_BTN_CLICKED")) {
                Log.i("Pushe", "Broadcast co.ronash.pushe.NOTIF_BTN_CLICKED received. " +
                        "BtnId =  " + intent.getStringExtra("pushe_notif_btn_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

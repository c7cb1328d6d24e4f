// Stand-in for the Pushe push service (not served): a push arrives as an Intent whose extras "data" and
// "notification" hold its JSON texts, and is handed to onMessageReceived as the real service would hand it.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject data, JSONObject notif);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String data = intent.getStringExtra("data");
                String notification = intent.getStringExtra("notification");
                onMessageReceived(data == null ? null : new JSONObject(data),
                        notification == null ? null : new JSONObject(notification));
            } catch (JSONException e) {
                Log.e("Pushe", "malformed push", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

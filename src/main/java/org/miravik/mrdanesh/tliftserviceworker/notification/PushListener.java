/*
 * Handles incoming Pushe messages and prepares what NotificationBroadcastReceiver needs when the
 * notification is tapped. For a data payload with type newFailure, it saves a Message built from
 * the notification's title and content plus a date from CalendarTool.getIranianDate and the
 * current time. It then stores serviceId, serviceName and LUNCH_TYPE 1 in the default shared
 * preferences. Any other type stores LUNCH_TYPE 0, and a payload without a type key changes no
 * preferences.
 */
package org.miravik.mrdanesh.tliftserviceworker.notification;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.ronash.pushe.PusheListenerService;

import com.bvtech.toolslibrary.Utility.CalendarTool;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.miravik.mrdanesh.tliftserviceworker.models.Message;

public class PushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject data, JSONObject notif) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the custom JSON payload of the push and extracts the fields from it
        if (data != null && data.length() > 0) {
            String type;
            Message message = new Message();
            try {
                if(data.has("type")) {
                    type = data.getString("type");
                    //type is optional in the json payload
                    if (type != null && type.equals("newFailure")) { //type = newFailure
                        // Failures while building or saving the Message are caught here, so the
                        // preferences below are still written.
                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.MONTH counts from 0, so one is added before the month is
                            // passed to CalendarTool. Minutes are not zero-padded, so 14:05 is
                            // written as 14:5.
                            CalendarTool calendarTool = new CalendarTool(calendar.get(Calendar.YEAR)
                                    , calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            String dateTime = calendarTool.getIranianDate() + ", " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                            message.setTitle(notif.getString("title"));
                            message.setBody(notif.getString("content"));
                            message.setDateTime(dateTime);
                            message.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing serviceId or serviceName throws JSONException to the outer
                        // catch before commit, so no preferences change even though the Message
                        // may already be saved.
                        int serviceId = data.getInt("serviceId");
                        String serviceName = data.getString("serviceName");
                        editor.putInt("SERVICE_ID", serviceId);
                        editor.putString("SERVICE_NAME", serviceName);
                        editor.putInt("LUNCH_TYPE", 1);
                    }else{
                        editor.putInt("LUNCH_TYPE", 0);
                    }
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

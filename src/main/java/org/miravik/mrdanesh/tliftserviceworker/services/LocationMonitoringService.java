/*
 * Runs as a foreground Android service that subscribes to fused location updates and, after a
 * start delay, filters each fix by accuracy, speed and movement before using it. The first
 * accurate fix is posted straight to the server as a stop point. Later fixes that pass the filters
 * are saved to the local database by locationChanged. Once more than six rows are stored and the
 * device is online, they are uploaded in one batch. A server 500 reply whose body reads "you are
 * not authorized" wipes the stored rows and stops the service, and static flags let other code
 * switch between recording every point and posting only stop points.
 */
package org.miravik.mrdanesh.tliftserviceworker.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.orm.query.Select;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.util.GpsUtil;
import org.miravik.mrdanesh.tliftserviceworker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationMonitoringService extends Service {
    /**
     * Fires LocationSniffer once, START_DELAY ms after initializeGps. It is cancelled in
     * onDestroy, and a cancelled Timer cannot schedule again.
     */
    private Timer locationTimer = new Timer();
    /**
     * Last accepted fix. It stays null until a fix with accuracy under ACCURACY_THRESHOLD arrives,
     * and that null check picks the branch taken in onLocationResult.
     */
    private Location preLocation;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Stays false until LocationSniffer runs, so fixes in the first START_DELAY ms only update
     * lastLatitude and lastLongitude.
     */
    private boolean shouldListenToLocations;
    private List<Location> locationList = new ArrayList<>();
    /**
     * Stops batch uploads from overlapping. It is set before sendAllLocationsToServer enqueues a
     * call and cleared in the callback, except on the unauthorized branch, which stops the
     * service.
     */
    private boolean isDataSent;

    private String url;

    private final static String TAG = "";

    //threshold distance between current and last updated location
    private final static float DISTANCE_THRESHOLD = 2;
    /**
     * Minimum speed in metres per second a fix needs on the hasLollipop path to count as movement.
     */
    private final static float SPEED_THRESHOLD = 0.6f;
    //Threshold GPS accuracy
    private final static float ACCURACY_THRESHOLD = 18;
    //Delay before location results start being handled
    private final static long START_DELAY = 10000;
    /**
     * When true, every moving fix that passes the filters is recorded. When false, the callback
     * only posts the last accepted point once, as a stop. It is static, so shouldSendLocations
     * changes it for every instance.
     */
    private static boolean sendAllPoints = true;
    /**
     * Copied into each saved or posted LocationModel. While sendAllPoints is false, it also keeps
     * the stop point from being posted again.
     */
    private static boolean isStop;

    private static final String FILE_NAME = "NEW_LOCATION_DEBUG02.txt";

    /**
     * True only above API level 21, which turns on the speed check in the callback.
     */
    private boolean hasLollipop;
    /**
     * Public and static so other components can see whether updates are active. It also blocks a
     * second requestLocationUpdates call.
     */
    public static boolean isLocationUpdateStarted;

    private long startTime;
    private static final int ELAPSED_TIME = 30000;
    public static boolean isGpsEnable;

    /**
     * Latest coordinates seen, updated even before listening starts and even when the fix is later
     * rejected.
     */
    double lastLatitude =0 , lastLongitude =0;
    /**
     * Application context kept statically for shouldSendLocations and sendLocation. It is set in
     * onStartCommand, so it stays null until a start command with a non-null intent arrives.
     */
    private static Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The comparison is strictly greater, so API 21 itself takes the filter path without the
        // speed check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            hasLollipop = true;
        } else {
            hasLollipop = false;
        }
        // The server base URL comes from default shared preferences, with a fixed address used
        // when none is stored.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        url = sharedPreferences.getString("IP_ADDRESS", null);
        if (url == null) {
            url = "https://api.service-host.example/api/";
        }
        // Called in onCreate so that on API 26 and later the service becomes foreground soon after
        // it is started.
        setStartForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int Flags, int startId) {
        // The system passes a null intent when it restarts a sticky service. This path returns
        // without setting up the location client.
        if (null == intent) {
            return START_STICKY;
        }
        context = getApplicationContext();
        initializeGps();
        return START_STICKY;
    }

    /**
     * Order matters. The client, callback and request must exist before
     * startPeriodicLocationUpdate, which skips the request when any of them is null.
     */
    private void initializeGps() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationCallback();
        createLocationRequest();
        getLastKnownLocation();

        startPeriodicLocationUpdate(getApplicationContext());
        // One-shot task. After START_DELAY it lets the callback begin filtering results.
        locationTimer.schedule(new LocationSniffer(), START_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the location callback before the timer is cancelled and the instance ends.
        stopPeriodicLocationUpdate();
        locationTimer.cancel();
        Log.i(TAG, "onDestroy - Called in service");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved - called in service");
        // Stopping here when the task is swiped away ends updates through onDestroy.
        stopSelf();
    }

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        // Without fine location permission the service stops itself instead of asking for a
        // location.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull final Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        final Location location = task.getResult();
                    }
                }
            });
        }
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes about every 6 s and accepts them as often as every 3 s.
        mLocationRequest = new LocationRequest()
                .setInterval(6000)
                .setFastestInterval(3000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the newest fix in the batch is filtered. The others are just logged below.
                Location location = locationResult.getLastLocation();
                if (location == null)
                    return;
                lastLatitude=location.getLatitude();
                lastLongitude=location.getLongitude();
                // Filtering starts only once LocationSniffer has set the flag.
                if (shouldListenToLocations && location != null) {
                    float accuracy = location.getAccuracy();
                    float speed;
                    if (location.hasSpeed()) {
                        speed = location.getSpeed();
                    } else {
                        // With no reported speed, speed is distance over whole seconds between
                        // this fix and preLocation, and 0 while preLocation is null.
                        speed = calculateSpeed(location, preLocation);
                    }
                    // First accepted fix. It becomes preLocation and is posted directly as a stop
                    // point. A fix with accuracy of 18 or more is ignored while preLocation is
                    // null.
                    if (accuracy < ACCURACY_THRESHOLD && (null == preLocation)) {
                        preLocation = location;
                        isStop = true;
                        sendLocation(preLocation);
                    } else if (null != preLocation && sendAllPoints) {
                        isStop = false;
                        if (hasLollipop) {
                            if (accuracy < ACCURACY_THRESHOLD && speed > SPEED_THRESHOLD &&
                                    (preLocation.getLatitude() != location.getLatitude() || preLocation.getLongitude() != location.getLongitude())) {
                                locationChanged(location);
                                preLocation = location;
                            }
                        } else {
                            if (accuracy < ACCURACY_THRESHOLD &&
                                    (preLocation.getLatitude() != location.getLatitude() || preLocation.getLongitude() != location.getLongitude())) {
                                locationChanged(location);
                                preLocation = location;
                            }
                        }

                    } else if (null != preLocation && !sendAllPoints && !isStop) {
                        isStop = true;
                        sendLocation(preLocation);
                    }
                    Log.i(TAG, "locationResult start");
                    for (Location location1 : locationResult.getLocations()) {
                        Log.i(TAG, "locationResult location " + location1.getLatitude() + " " + location1.getLongitude() + " " + location1.getAccuracy() + " " + location1.getProvider());
                    }
                    Log.i(TAG, "locationResult stop");
                }
            }
        };
    }

    /**
     * The static flag keeps the callback from being registered twice. Results arrive on the looper
     * of the calling thread, and exceptions are printed and swallowed.
     */
    public void startPeriodicLocationUpdate(Context context) {
        try {
            if (!isLocationUpdateStarted) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                stopSelf();
                return;
            }
            if (mFusedLocationClient != null && mLocationRequest != null && mLocationCallback != null) {
                Log.i(TAG, "periodic update");
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                isLocationUpdateStarted = true;
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopPeriodicLocationUpdate() {
        // The flag is cleared first so a later start can register the callback again.
        if (isLocationUpdateStarted) {
            isLocationUpdateStarted = false;
            if (null != mFusedLocationClient && null != mLocationCallback) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
            }
        }
    }

    /**
     * Hook for other components. The new mode takes effect on the next location result, and status
     * is reported through GpsUtil with the stored static context.
     */
    public static void shouldSendLocations(boolean status) {
        sendAllPoints = status;
        GpsUtil.sendLocationStatus(context);
    }

    private class LocationSniffer extends TimerTask {

        @Override
        public void run() {
            // Runs once on the Timer thread, START_DELAY ms after scheduling.
            shouldListenToLocations = true;
        }
    }

    /**
     * Saves every point passed in, whatever its distance from the last saved row. That distance
     * only decides whether a debug note is written. After saving, it starts a batch upload if one
     * is not already running, the device is online and more than six rows are stored.
     */
    public void locationChanged(Location location) {
        Log.d(TAG, "Location changed");
        Log.d(TAG, "== location != null");
        // Newest row first, so index 0 is the last saved point.
        List<LocationModel> locationList = Select.from(LocationModel.class).orderBy("date DESC").list();
        if (locationList == null || locationList.size() <= 0) {
            generateNoteOnSD(getApplicationContext(), FILE_NAME, "first point = " + location + " and acc is " + location.getAccuracy() + "\n");
        } else {
            Location tempLocation = new Location("");
            tempLocation.setLatitude(locationList.get(0).getLatitude());
            tempLocation.setLongitude(locationList.get(0).getLongitude());
            float distance = tempLocation.distanceTo(location);
            Log.e(TAG, "onLocationChanged: distance = " + distance);
            Log.e(TAG, "onLocationChanged: accuracy = " + location.getAccuracy());
            // Example: a fix 1.5 m from the last row writes no note but is still saved below.
            if (distance > DISTANCE_THRESHOLD) {
                generateNoteOnSD(getApplicationContext(), FILE_NAME, "create new point = " + location + " and acc is " + location.getAccuracy() + " and distance = " + distance + "and time is = " + MyApp.dateLongToString(new Date().getTime()) + "\n");
            }
        }

        LocationModel locationDto = new LocationModel();
        locationDto.setLatitude(location.getLatitude());
        locationDto.setLongitude(location.getLongitude());
        locationDto.setDate(new Date().getTime());
        locationDto.setEnterTime(dateLongToString(new Date().getTime()));
        locationDto.setExitTime(dateLongToString(new Date().getTime()));
        // isStop is false here when called from the moving branch of the callback.
        locationDto.setStop(isStop);
        locationDto.setLocationProvider(location.getProvider());
        locationDto.save();
        List<LocationModel> allLocations = LocationModel.listAll(LocationModel.class);
        if (NetworkUtil.isConnected(getApplicationContext())) {
            // Size above 6 means the upload first starts when the seventh row is saved. Rows stay
            // in the database until the server answers true.
            if (!isDataSent && (allLocations != null && allLocations.size() > 6)) {
                isDataSent = true;
                sendAllLocationsToServer(allLocations);
            }
        }
    }

    public static String dateLongToString(long time) {
        // A new formatter on each call because SimpleDateFormat is not thread-safe. Example: 0 ms
        // formats as the epoch in the device time zone, with US digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(time));
    }

    private void sendAllLocationsToServer(List<LocationModel> allLocations) {
        Log.e("location", "ON LOCATIONS SENDING");
        if (allLocations.isEmpty())
            return;
        generateNoteOnSD(getApplicationContext(), FILE_NAME, "this is sending all points size =" + allLocations.size() + " at time =" + dateLongToString(new Date().getTime()) + "\n");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("TOKEN", null);
        // Falls back to the data of the first Config row whose type is 3 when preferences hold no
        // token.
        if (null == token) {
            List<Config> configs = Config.find(Config.class, "type=?", "3");
            if (null != configs && configs.size() > 0) {
                token = configs.get(0).getData();
            }
        }
        if (null != token) {
            ApiInterface apiInterface = ApiClient.getClient(url).create(ApiInterface.class);
            Call<Boolean> locations = apiInterface.postAllLocation(token, allLocations);
            locations.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // The unauthorized reply discards every stored row and stops the service. Any
                    // other reply clears the in-flight flag and, only on a true body, deletes
                    // exactly the uploaded rows, so rows saved during the call wait for the next
                    // batch.
                    if (response.code() == 500 && checkError(response.errorBody())) {
                        LocationModel.deleteAll(LocationModel.class);
                        stopSelf();
                    } else {
                        isDataSent = false;
                        Boolean done = response.body();
                        if (done != null && done)
                            LocationModel.deleteInTx(allLocations);
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // On a network failure the rows are kept, so the next qualifying
                    // locationChanged call sends them again.
                    isDataSent = false;
                    Log.e("webservice", t.toString());
                }
            });
        }
    }

    /**
     * Appends the text to a file in a Notes directory under the app's files directory, creating
     * the directory if needed. IO errors are printed and swallowed.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(context.getFilesDir(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxFile = new File(root, sFileName);
            try (FileWriter writer = new FileWriter(gpxFile, true)) {
                writer.append(sBody);
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one point directly without saving it locally. Nothing is sent when neither preferences
     * nor Config give a token.
     */
    private void sendLocation(Location location) {
        Log.e("location", "ON LOCATIONS SENDING");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String token = sharedPreferences.getString("TOKEN", null);
        if (null == token) {
            List<Config> configs = Config.find(Config.class, "type=?", "3");
            if (null != configs && configs.size() > 0) {
                token = configs.get(0).getData();
            }
        }
        if (null != token) {
            LocationModel locationDto = new LocationModel();
            locationDto.setLatitude(location.getLatitude());
            locationDto.setLongitude(location.getLongitude());
            locationDto.setDate(new Date().getTime());
            locationDto.setEnterTime(dateLongToString(new Date().getTime()));
            locationDto.setExitTime(dateLongToString(new Date().getTime()));
            locationDto.setStop(isStop);
            locationDto.setLocationProvider(location.getProvider());

            ApiInterface apiInterface = ApiClient.getClient(url).create(ApiInterface.class);
            Call<Boolean> locations = apiInterface.postLocation(token, locationDto);
            locations.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Same unauthorized handling as the batch upload: all stored rows are deleted
                    // and the service stops.
                    if (response.code() == 500 && checkError(response.errorBody())) {
                        LocationModel.deleteAll(LocationModel.class);
                        stopSelf();
                    } else {
                        if (response.body() != null) {
                            Boolean done = response.body();
                            if (done != null) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Log.e("webservice", t.toString());
                }
            });
        }
    }

    private void setStartForeground() {
        // Below API 26 no channel is made and the service is not promoted to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelId = "location_service";
            String channelName = "Location Monitor Background Service";
            NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, notificationChannelId)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.drawable.ic_place_black_24dp)
                    .build();
            // The notification id passed to startForeground must not be zero.
            startForeground(1, notification);
        }
    }

    /**
     * Returns metres per whole second between two fixes. Example: fixes 8 m apart with times 4500
     * ms apart give deltaTime 4 and a speed of 2.
     */
    private float calculateSpeed(Location newLoc, Location oldLoc) {
        if (newLoc != null && oldLoc != null) {
            // Integer division truncates, so 4500 ms becomes 4 s.
            long deltaTime = (newLoc.getTime() - oldLoc.getTime()) / 1000;
            double dis = newLoc.distanceTo(oldLoc);
            return (float) (dis / deltaTime);
        } else {
            return 0;
        }
    }

    public boolean checkError(ResponseBody errorBody) {
        String errorMsg = null;
        try {
            // A response body can be read only once, so the text is kept here for both the log and
            // the comparison.
            errorMsg = errorBody.string();
            Log.e("Error", errorMsg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Case-insensitive match of the whole body text. A body that fails to read counts as not
        // unauthorized.
        return errorMsg != null && errorMsg.equalsIgnoreCase("you are not authorized");
    }
}

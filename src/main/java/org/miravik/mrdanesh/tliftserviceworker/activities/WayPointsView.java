/*
 * Draws the recorded LocationModel track on a satellite Google Map. It draws a polyline through
 * the stored points in the order listAll returns them, a circle at each point sized by its
 * accuracy, and a marker at each stop whose info window shows its enter and exit times. The map
 * arrives asynchronously in onMapReady, which stores it, starts a timer that redraws every 7
 * seconds, and does the first draw. Each redraw clears the map first so shapes are not stacked.
 * The update button redraws on demand, the clear button deletes all records before redrawing, and
 * the timer is cancelled in onDestroy.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;

public class WayPointsView extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; the buttons check it because they can be pressed before the map is
     * ready.
     */
    private GoogleMap googleMap;
    private Typeface font;

    private static final String TAG = "WayPointsView";
    /**
     * Created only in onMapReady, so it may still be null when onDestroy runs.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_points_view);

        // Loaded once and reused for the toolbar and for every info window.
        font = Typeface.createFromAsset(getAssets(), "fonts/Far_Yekan.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar_way_points);
        Utilities.fontChanger(toolbar, font);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> finish());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back later on this activity, and nothing is drawn before then.
        mapFragment.getMapAsync(this);

        findViewById(R.id.btm_update_map).setOnClickListener(btm -> {
            if (googleMap == null)
                return;
            googleMap.clear();
            drawPolyline();
        });

        findViewById(R.id.btn_clear_database).setOnClickListener(btm -> {
            // The deletion does not wait for the map; only the redraw needs it.
            LocationModel.deleteAll(LocationModel.class);
            if (googleMap == null)
                return;
            googleMap.clear();
            drawPolyline();
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        timer = new Timer();

        // The first run comes after 7000 ms and then every 7000 ms, for example at 7 s, 14 s and
        // 21 s after the map is ready. TimerTask runs on a background thread, so the map work is
        // posted to the UI thread, where GoogleMap calls must be made.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    googleMap.clear();
                    drawPolyline();
                });
            }
        };

        timer.scheduleAtFixedRate(timerTask, 7000, 7000);

        // The device location layer needs a location permission already granted; the Maps SDK
        // throws a SecurityException otherwise.
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
            if (!success)
                Log.e(TAG, "Style parsing failed.");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }

        // The first draw happens immediately rather than waiting for the first timer tick.
        drawPolyline();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 7-second redraws once the activity is destroyed.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Must run only with googleMap set. It adds to whatever is already on the map, so callers
     * clear it first. With no stored records it adds only an empty polyline.
     */
    private void drawPolyline() {
        List<LocationModel> locations = LocationModel.listAll(LocationModel.class);

        List<LatLng> routeList = new ArrayList<>();

        for (LocationModel location : locations) {
            routeList.add(new LatLng(location.getLatitude(), location.getLongitude()));

            // The marker's tag carries the record so the info window can read its times. Non-stop
            // points get only a circle.
            if (location.isStop()) {
                Marker stopPoint = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .draggable(false));

                stopPoint.setTag(location);
            }

            // radius() takes metres, so an accuracy value of 25 gives a 25 m circle around the
            // point.
            googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(location.getLatitude(), location.getLongitude()))
                    .clickable(true)
                    .radius(location.getAccuracy())
                    .strokeColor(Color.YELLOW)
                    .fillColor(ContextCompat.getColor(getBaseContext(), R.color.color_circle_fill))
                    .strokeWidth(4));
        }

        googleMap.addPolyline(new PolylineOptions()
                .addAll(routeList)
                .clickable(true)
                .startCap(new RoundCap())
                .endCap(new RoundCap())
                .color(ContextCompat.getColor(this, R.color.color_way_points))
                .width(18)
                .jointType(JointType.ROUND));

        // The adapter is replaced on every redraw. Returning null from getInfoWindow keeps the
        // default frame and places the view from getInfoContents inside it.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                LocationModel location = (LocationModel) marker.getTag();

                View markerView = getLayoutInflater().inflate(R.layout.view_points_info, null, false);
                TextView tv_enter_time = markerView.findViewById(R.id.tv_enter_time);
                TextView tv_exit_time = markerView.findViewById(R.id.tv_exit_time);

                Utilities.fontChanger((ViewGroup) markerView.findViewById(R.id.lnr_points_info), font);

                // Without a tag the two labels keep their layout text.
                if (location != null) {
                    tv_enter_time.setText("ساعت ورود: " + location.getEnterTime());
                    tv_exit_time.setText("ساعت خروج: " + location.getExitTime());
                }

                return markerView;
            }
        });
    }
}

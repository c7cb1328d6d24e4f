/*
 * Tests the location features of a signed-in agent: saving an elevator's position from the
 * device's GPS fix, the LocationMonitoringService that sends or stores positions, and the route
 * screen that draws stored LocationModel points. Before each test, signInWithGps signs in, then
 * makes Robolectric's location manager report an enabled GPS provider and grants fine-location
 * permission, so fixes given to simulateLocation reach the app. Tests reach each map through the
 * map helper, which waits for the asynchronous GoogleMap callback before they read markers,
 * polylines or circles.
 */
package org.miravik.mrdanesh.tliftserviceworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.miravik.mrdanesh.tliftserviceworker.activities.MainActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.SavePointMapsActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.ServiceDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.WayPointsView;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;
import org.miravik.mrdanesh.tliftserviceworker.services.LocationMonitoringService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class LocationTest extends AppTestCase {
    /**
     * Robolectric shadow of the application's LocationManager. Tests feed fixes through it and
     * read the app's active GPS requests from it.
     */
    private ShadowLocationManager locationManager;

    @Before
    public void signInWithGps() throws Exception {
        signIn("09121111111");
        locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Both settings are made after signIn and before any activity is built, so every activity
        // created in a test sees GPS on and the permission granted.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Builds a GPS fix at the given coordinates with a fixed accuracy of 5 m and a speed of 3 m/s.
     * It is stamped with the current wall-clock time and elapsed-realtime time, so each fix
     * carries up-to-date timestamps.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setSpeed(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * getMapAsync hands over the map later, through a callback. A lambda can only write into an
     * effectively final holder, so the map is caught in a one-element array, and the helper waits
     * until that slot is filled.
     */
    private static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void elevatorPositionIsSavedFromTheDevicesLocation() {
        ServiceDetailActivity detail = ServicesTest.openDetail(3);
        assertTrue(map(detail).getMarkers().isEmpty());
        detail.findViewById(R.id.btnSavePoint).performClick();
        Intent intent = nextStarted(detail);
        // The save screen is driven by the ElevatorId extra, and service 3's detail screen must
        // pass 2001.
        assertEquals(2001, intent.getIntExtra("ElevatorId", 0));
        SavePointMapsActivity save = Robolectric.buildActivity(SavePointMapsActivity.class, intent).setup().get();

        save.findViewById(R.id.btnSavePoint).performClick();
        // With no fix simulated yet, saving is refused with a toast asking the user to turn on the
        // phone's locator.
        waitForToast("موقعیت شما مشخص نیست. مکان یاب گوشی را روشن کنید");

        locationManager.simulateLocation(at(35.757, 51.409));
        save.findViewById(R.id.btnSavePoint).performClick();
        waitForToast("موقعیت آسانسور ثبت شد");
        assertTrue(save.isFinishing());

        // A new detail activity for the same service must show the saved position. The marker
        // therefore comes from a fresh screen, not from the finished save screen, and the 1e-9
        // tolerance requires the coordinates to come back unchanged.
        GoogleMap again = map(ServicesTest.openDetail(3));
        waitFor(() -> !again.getMarkers().isEmpty());
        assertEquals(35.757, again.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(51.409, again.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void trackingSendsTheHostsLocationsAndTheGpsStatus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not run started services by itself, so the test checks that
        // MainActivity asked for LocationMonitoringService and then drives that intent by hand.
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(LocationMonitoringService.class.getName(), start.getComponent().getClassName());
        ServiceController<LocationMonitoringService> service = Robolectric.buildService(LocationMonitoringService.class, start).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon() != null);

        Thread.sleep(10500); // the service ignores locations for its first ten seconds
        locationManager.simulateLocation(at(35.70, 51.40));
        // The first fix after the delay reaches server.locations. The next two fixes are
        // 35.71/51.41 and 35.72/51.42, each given after the main looper is advanced 4 s. Both are
        // kept as LocationModel rows, the second at 35.72.
        waitFor(() -> server.locations.size() == 1);
        for (int i = 1; i <= 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the updates' interval
            locationManager.simulateLocation(at(35.70 + i / 100.0, 51.40 + i / 100.0));
        }
        waitFor(() -> LocationModel.count(LocationModel.class) == 2);
        assertEquals(35.72, LocationModel.listAll(LocationModel.class).get(1).getLatitude(), 1e-9);

        // the seventh point sends the stored ones; a point that comes while they are on their way stays stored
        for (int i = 3; i <= 8; i++)
            service.get().locationChanged(at(35.70 + i / 100.0, 51.40));
        // Calling locationChanged directly skips the 4 s spacing the simulated fixes needed.
        // Points 3 to 8 have latitudes 35.73 to 35.78. Once 35.77 makes seven stored rows, all
        // seven are sent: 1 earlier + 7 gives 8 on the server, and 35.78 is the single row left.
        waitFor(() -> server.locations.size() == 8);
        waitFor(() -> LocationModel.count(LocationModel.class) == 1);
        assertEquals(35.78, LocationModel.first(LocationModel.class).getLatitude(), 1e-9);

        // Destroying the service must remove its GPS request, and a new instance built from the
        // same intent must register exactly one.
        service.destroy();
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Robolectric.buildService(LocationMonitoringService.class, start).create().startCommand(0, 1);
        assertEquals(1, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());

        LocationMonitoringService.shouldSendLocations(true);
        waitFor(() -> Boolean.TRUE.equals(server.gpsStatus.get(1)));
    }

    @Test
    public void routeScreenDrawsTheStoredPointsAndClearsThem() {
        for (int i = 0; i < 3; i++) {
            LocationModel point = new LocationModel();
            point.setLatitude(35.7 + i / 100.0);
            point.setLongitude(51.4);
            point.setStop(i == 0);
            // Adding i gives enter times 10:00, 10:01 and 10:02, for latitudes 35.70, 35.71 and
            // 35.72. Only the first point is a stop.
            point.setEnterTime("10:0" + i);
            point.save();
        }
        WayPointsView route = Robolectric.buildActivity(WayPointsView.class).setup().get();
        GoogleMap map = map(route);
        waitFor(() -> !map.getPolylines().isEmpty());
        // Every point becomes a polyline vertex and a circle, but only the single stop gets a
        // marker, and that marker's info window shows its enter time.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(3, map.getCircles().size());
        assertEquals(1, map.getMarkers().size());
        assertTrue(allText(map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0))).contains("10:00"));

        // The click itself must empty the table, the markers and the polyline points, because the
        // asserts that follow do not wait.
        route.findViewById(R.id.btn_clear_database).performClick();
        assertEquals(0, LocationModel.count(LocationModel.class));
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().get(0).getPoints().isEmpty());
    }
}

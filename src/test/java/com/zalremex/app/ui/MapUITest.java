/*
 * Tests the map tab: markers for the car and the device, the locate and refresh buttons, dealer
 * and repair searches, marker popups, handing a destination to a navigation app, and drawing a
 * drive route. setFix sets the device's GPS fix. tap turns a marker's map position into screen
 * coordinates and sends a down and up touch there, which opens the marker's popup read through
 * popup. Markers are told apart by title, and most checks count markers on the map, so each step
 * depends on what earlier steps left drawn.
 */
package com.zalremex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zalremex.app.AppTestBase;
import com.zalremex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The map tab (MapUI). */
public class MapUITest extends AppTestBase {
    /**
     * The device fix; the car's marker is expected at the converted form of the same coordinates.
     */
    static final double LAT = 31.2304, LON = 121.4737;

    /** Sets the device's last known GPS fix, as the host's location would. */
    static void setFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static AMap map(MapUI ui) {
        return ((MapView) ui.findViewById(R.id.gaode_map)).getMap();
    }

    private static List<Marker> titled(MapUI ui, String title) {
        List<Marker> found = new ArrayList<>();
        // Keeps only the markers whose title equals the given one, in map order.
        for (Marker m : map(ui).getMapScreenMarkers()) if (title.equals(m.getTitle())) found.add(m);
        return found;
    }

    /** A finger tap on the map where the marker is drawn. */
    private static void tap(MapUI ui, Marker marker) {
        MapView view = ui.findViewById(R.id.gaode_map);
        // The projection gives the pixel where the marker is drawn; a down and an up there, 50 ms
        // apart, make a tap.
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static View popup(int id) {
        // The application's newest popup window; it must be showing for its views to be read.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    /** Tap the marker, "查看路线", then the given option of the navigation choice. */
    private static void route(MapUI ui, Marker marker, int option) {
        tap(ui, marker);
        assertTrue(popup(R.id.tv_cklx).performClick());
        assertTrue(popup(option).performClick());
        // The short idle lets the chosen option start its intent or request.
        idleFor(100);
    }

    @Test
    public void mapShowsCarDeviceServicePointsAndRoutes() {
        loginAs(PHONE);
        setFix(LAT, LON);
        MapUI ui = start(MapUI.class);
        waitFor("car and device markers", () -> titled(ui, "dqcl").size() == 1);
        // The car is converted with the map library's coordinate converter before it is drawn, so
        // its marker lies more than 0.001 degrees of latitude from the raw fix, while the device
        // marker stays on the raw fix.
        LatLng car = new CoordinateConverter(ui).coord(new LatLng(LAT, LON)).convert();
        List<Marker> markers = map(ui).getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(car.latitude, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(car.longitude, markers.get(0).getPosition().longitude, 1e-9);
        assertTrue(Math.abs(car.latitude - LAT) > 1e-3);
        assertEquals(LAT, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(LON, markers.get(1).getPosition().longitude, 1e-9);
        // The camera starts on the car.
        assertEquals(car.latitude, map(ui).getCameraPosition().target.latitude, 1e-9);

        // locate me: the camera comes to the device
        click(ui, R.id.map_location);
        // Locate moves the camera to the device without adding markers.
        waitFor("recentred", () -> Math.abs(map(ui).getCameraPosition().target.latitude - LAT) < 1e-9);
        assertEquals(2, map(ui).getMapScreenMarkers().size());
        passClickGuard();

        // refresh car: the car is read again and redrawn
        int reads = server.received("appGetData").size();
        Marker before = titled(ui, "dqcl").get(0);
        click(ui, R.id.rlDqcl);
        // A redraw creates a new marker object, so a different instance shows the car was drawn
        // again; exactly one more state read is made.
        waitFor("car redrawn", () -> titled(ui, "dqcl").size() == 1 && titled(ui, "dqcl").get(0) != before);
        assertEquals(reads + 1, server.received("appGetData").size());
        passClickGuard();

        // dealers: the 5 nearest within 10 km; a second tap clears them
        click(ui, R.id.rlJxs);
        waitFor("dealers", () -> titled(ui, "jxs").size() == 5);
        // Five dealers plus car and device make 7 markers; the second tap removes the dealers,
        // leaving 2.
        assertEquals(7, map(ui).getMapScreenMarkers().size());
        passClickGuard();
        click(ui, R.id.rlJxs);
        assertEquals(2, map(ui).getMapScreenMarkers().size());
        passClickGuard();

        // repair points: the 4 within 10 km (the fifth, 30 km away, is left out)
        click(ui, R.id.rlWxd);
        waitFor("repair points", () -> titled(ui, "wxd").size() == 4);
        Marker repair = titled(ui, "wxd").get(0);
        tap(ui, repair);
        assertEquals("永安电动车维修中心\n上海市徐汇区漕溪北路215号", ((TextView) popup(R.id.tv_address)).getText().toString());
        assertTrue(popup(R.id.tv_cklx).performClick());
        assertTrue(popup(R.id.tv_txmap).performClick());
        // Without the Tencent map app installed, choosing it only shows a toast.
        waitForToast("腾讯地图未安装");

        // car popup: its address from reverse geocoding
        Marker carMarker = titled(ui, "dqcl").get(0);
        tap(ui, carMarker);
        // The car popup shows the address found by reverse geocoding the car's position.
        assertEquals("上海市黄浦区人民大道120号", ((TextView) popup(R.id.tv_address)).getText().toString());
        assertTrue(popup(R.id.tv_cklx).performClick());
        assertTrue(popup(R.id.tv_gdmap).performClick());
        waitForToast("高德地图未安装");

        // an installed navigation app is sent the destination
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the package is registered, the Amap option sends an ACTION_VIEW intent to that app
        // with the car as dlat and dlon.
        shadowOf(ui.getPackageManager()).installPackage(amap);
        route(ui, carMarker, R.id.tv_gdmap);
        Intent nav = nextStarted(ui);
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertEquals(String.valueOf(car.latitude), nav.getData().getQueryParameter("dlat"));
        assertEquals(String.valueOf(car.longitude), nav.getData().getQueryParameter("dlon"));

        // show route: a drive route from the device to the car with start and end markers
        route(ui, carMarker, R.id.tv_xslx);
        // Show route replaces the markers with a start at the device and an end at the car and
        // draws one polyline between them.
        waitFor("route", () -> map(ui).getPolylines().size() == 1);
        List<LatLng> line = map(ui).getPolylines().get(0).getPoints();
        markers = map(ui).getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(LAT, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(car.longitude, markers.get(1).getPosition().longitude, 1e-9);
        assertEquals(LAT, line.get(0).latitude, 1e-9);
        assertEquals(car.latitude, line.get(line.size() - 1).latitude, 1e-9);

        click(ui, R.id.rlGd);
        waitForToast("更多精彩、敬请期待");
        passClickGuard();
        click(ui, R.id.map_trajectory);
        // The trajectory button opens the history track screen.
        assertEquals(HistroyLocusActivity.class.getName(), nextStarted(ui).getComponent().getClassName());
    }

    @Test
    public void failedSearchesAndACarWithoutPositionDrawNothing() {
        loginAs(PHONE);
        setFix(LAT, LON);
        MapUI ui = start(MapUI.class);
        waitFor("car and device markers", () -> titled(ui, "dqcl").size() == 1);
        Marker car = titled(ui, "dqcl").get(0);
        // Calls the search callbacks directly with a null result and a failure code; neither may
        // change the map.
        ui.onRegeocodeSearched(null, 1804); // the map services fail with another code and no result
        ui.onPoiSearched(null, 1804);

        // Blanks the car's latitude in the backend's vehicle record so the next read returns no
        // position.
        Map<String, Map<String, String>> vehicles = ReflectionHelpers.getField(server, "vehicles");
        vehicles.get(VIN).put("lat", "");
        click(ui, R.id.rlDqcl);
        // The read is done once the screen's carlat field is empty; the old car marker must then
        // stay the same instance.
        waitFor("car read again", () -> "".equals(ReflectionHelpers.getField(ui, "carlat")));
        assertEquals(2, map(ui).getMapScreenMarkers().size());
        assertSame(car, titled(ui, "dqcl").get(0));
    }
}

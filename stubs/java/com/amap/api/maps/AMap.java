// Stand-in for the AMap SDK: the map model behind a MapView, nothing is drawn. It keeps the markers, polylines and
// circles added until clear(), and the camera (start: Beijing, zoom 10); every moveCamera calls the
// OnCameraChangeListener's onCameraChange and onCameraChangeFinish at once. setMyLocationEnabled(true) activates the
// LocationSource, whose fixes become getMyLocation(). OnMapLoadedListener fires once after the MapView is laid out.
// Accessors for tests: getMapScreenMarkers() (every marker added since the last clear, in order), getPolylines(),
// getCircles(), getMyLocation(), getUiSettings(); a tap on the MapView within 24 dp of a marker's
// getProjection().toScreenLocation(position) (or its setPositionByPixels point) calls the OnMarkerClickListener.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean mapLoaded;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    /**
     * AMap returns only the markers inside the visible screen area; this stub returns every
     * marker, wherever the camera points.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Here enabling only activates the LocationSource and records its fixes; AMap also draws a
     * my-location layer on the map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    /** The last fix the LocationSource passed to its listener, null before any. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        view.post(new Runnable() {
            @Override
            public void run() {
                mapLoaded();
            }
        });
    }

    /** Called (posted) once the view is laid out: the map counts as loaded then. */
    void mapLoaded() {
        if (!mapLoaded && mapLoadedListener != null && view.isLaidOut()) {
            mapLoaded = true;
            mapLoadedListener.onMapLoaded();
        }
    }

    /** A tap at view pixel (x, y): the nearest marker within slop pixels, if any, is clicked. */
    void tap(float x, float y, float slop) {
        Projection projection = getProjection();
        Marker hit = null;
        double best = slop;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = m.getPositionByPixels();
            if (p == null && m.getPosition() != null) {
                p = projection.toScreenLocation(m.getPosition());
            }
            if (p != null && Math.hypot(p.x - x, p.y - y) <= best) {
                hit = m;
                best = Math.hypot(p.x - x, p.y - y);
            }
        }
        if (hit != null && markerClickListener != null) {
            // The returned boolean is ignored here; in AMap, returning false lets the map go on
            // with its default handling of the tap, such as showing the marker's info window.
            markerClickListener.onMarkerClick(hit);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}

// Stand-in for the AMap SDK: map point -> view pixel, a Web-Mercator projection (256 px world at zoom 0, doubling
// per zoom level) with the camera target at the centre of the MapView.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        // Bearing and tilt are not applied; the SDK's projection accounts for a rotated or tilted
        // camera.
        double scale = 256 * Math.pow(2, camera.zoom);
        return new Point((int) Math.round(width / 2.0 + (x(point.longitude) - x(camera.target.longitude)) * scale),
                (int) Math.round(height / 2.0 + (y(point.latitude) - y(camera.target.latitude)) * scale));
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0 at the north edge, 1 at the south edge. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

// Stand-in for the AMap SDK: a marker on the map (a copy of its MarkerOptions). A marker pinned by
// setPositionByPixels stays at that view pixel whatever the camera does.
package com.amap.api.maps.model;

import android.graphics.Point;

public final class Marker {
    /**
     * These four are fixed once the marker exists; the SDK's Marker also has setPosition,
     * setTitle, setSnippet and setIcon.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Point pixels;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    /** The view pixel set by setPositionByPixels, null for a marker that follows the map. */
    public Point getPositionByPixels() {
        return pixels;
    }

    /** Accepted; markers are not drawn. */
    public void setZIndex(float zIndex) {
    }
}

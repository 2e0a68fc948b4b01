// Stand-in for the AMap SDK: one point of a recorded track (latitude, longitude, speed).
package com.amap.api.trace;

/**
 * Setters only here; AMap's class also has getters.
 */
public class TraceLocation {
    private double latitude;
    private double longitude;
    private float speed;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}

// Stand-in for the AMap SDK's map server (not an SDK class): the places the search stand-ins and the location
// client answer from, read once from the class-path resource /amap_places.json (stubs/data), plus distances and
// the delivery of results on the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class PlaceData {

    public static class Place {
        public String name, type, address, adcode, citycode, weather, temperature;
        public double latitude, longitude;
    }

    private static List<Place> places;

    public static synchronized List<Place> getPlaces() {
        if (places == null) {
            places = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    PlaceData.class.getResourceAsStream("/amap_places.json"), StandardCharsets.UTF_8), Place[].class));
        }
        return places;
    }

    /** The place closest to the point, null only when there are no places. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : getPlaces()) {
            if (best == null || distance(lat, lon, p.latitude, p.longitude) < distance(lat, lon, best.latitude, best.longitude)) {
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Results of the asynchronous searches arrive on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

// Stand-in for the AMap SDK: reverse geocoding, answered from the nearest place of stubs/data/amap_places.json
// (its address), delivered on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {
    /** Coordinate type of a query: already in the map's (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                PlaceData.Place p = PlaceData.nearest(query.getPoint().getLatitude(), query.getPoint().getLongitude());
                // With no places the address is null, yet code 1000 is still sent; the SDK queries
                // its server and can report error codes.
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(p == null ? null : p.address)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

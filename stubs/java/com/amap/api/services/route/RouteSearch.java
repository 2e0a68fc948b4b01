// Stand-in for the AMap SDK: drive routing. The answer is one DrivePath of two straight steps, first along the
// meridian of the start, then along the parallel of the end, each a few interpolated points; delivered on the main
// thread with code 1000.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
                // The route is always this L-shape, whatever roads lie between; the SDK returns a
                // road route with distance, duration and many steps.
                LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
                DrivePath path = new DrivePath(Arrays.asList(step(from, corner), step(corner, to)));
                listener.onDriveRouteSearched(new DriveRouteResult(Arrays.asList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static DriveStep step(LatLonPoint a, LatLonPoint b) {
        List<LatLonPoint> points = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            points.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * i / 4,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * i / 4));
        }
        return new DriveStep(points);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /** fromAndTo, drive mode, passed-by points, areas and road to avoid (only fromAndTo is used). */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}

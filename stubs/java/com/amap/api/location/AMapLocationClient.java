// Stand-in for the AMap SDK: the location client. startLocation reports once, on the main thread, the device's
// last known fix (LocationManager GPS provider, else network provider) as an AMapLocation with error code 0 and the
// adcode, city code and address of the nearest place of stubs/data/amap_places.json; without a fix (or without
// the location permission) error code 12. Coordinates are passed on as the device gives them.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored: the AMap client would keep reporting every interval unless
     * once-location is set, while this one always reports a single fix.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: reported as no fix
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation("lbs");
            none.setErrorCode(12);
            none.setErrorInfo("定位失败，未获得设备位置或缺少定位权限");
            return none;
        }
        // The device's WGS-84 coordinates are kept, unlike AMap, whose fixes inside China are in
        // GCJ-02.
        AMapLocation location = new AMapLocation(fix);
        PlaceData.Place p = PlaceData.nearest(fix.getLatitude(), fix.getLongitude());
        if (p != null) {
            location.setAdCode(p.adcode);
            location.setCityCode(p.citycode);
            location.setAddress(p.address);
        }
        return location;
    }
}

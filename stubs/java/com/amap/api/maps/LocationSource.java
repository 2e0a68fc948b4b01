// Stand-in for the AMap SDK: a source of the "my location" fixes; AMap.setMyLocationEnabled(true) calls activate,
// setMyLocationEnabled(false) (also MapView.onDestroy) calls deactivate.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

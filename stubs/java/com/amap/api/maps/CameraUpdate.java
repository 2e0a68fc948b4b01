// Stand-in for the AMap SDK: a camera move made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;      // null: keep the target
    private final float zoom;         // NaN: keep the zoom
    private final LatLngBounds bounds; // non-null: fit these bounds
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, for a map view of width x height pixels; zoom kept within 3..20. */
    CameraPosition apply(CameraPosition from, int width, int height) {
        LatLng newTarget = target != null ? target : from.target;
        double newZoom = Float.isNaN(zoom) ? from.zoom : zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            newTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double spanX = 256 * (Projection.x(ne.longitude) - Projection.x(sw.longitude));
            double spanY = 256 * (Projection.y(sw.latitude) - Projection.y(ne.latitude));
            newZoom = Math.log(Math.min(Math.max(1, width - 2 * padding) / spanX,
                    Math.max(1, height - 2 * padding) / spanY)) / Math.log(2);
        }
        return new CameraPosition(newTarget, (float) Math.max(3, Math.min(20, newZoom)));
    }
}

// Stand-in for the AMap SDK: makes BitmapDescriptors.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        // Only the resource id is kept, and nothing checks that it exists; the SDK decodes the
        // drawable into a bitmap.
        return new BitmapDescriptor(resId);
    }
}

// Stand-in for the AMap SDK: result type of forward geocoding, which the callers never request.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

// Stand-in for the AMap SDK: result type of the ride route search, which the callers never request.
package com.amap.api.services.route;

public class RideRouteResult {
}

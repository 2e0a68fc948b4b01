// Stand-in for the AMap SDK: result type of the forecast search, which the callers never request.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}

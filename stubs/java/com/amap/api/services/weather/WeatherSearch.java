// Stand-in for the AMap SDK: live weather of the query's adcode, taken from the first place of
// stubs/data/amap_places.json with that adcode; delivered on the main thread with code 1000 (unknown adcode: a
// result whose getLiveResult() is null).
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

public class WeatherSearch {
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                LocalWeatherLive live = null;
                for (PlaceData.Place p : PlaceData.getPlaces()) {
                    // Only an exact adcode matches here; the SDK's weather query also accepts a
                    // city name.
                    if (live == null && p.adcode.equals(query.getCity())) {
                        live = new LocalWeatherLive(p.weather, p.temperature);
                    }
                }
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(live), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}

// Stand-in for the AMap SDK: nearby place search over stubs/data/amap_places.json: places whose name or type holds
// the keyword, inside the bound's radius, nearest first, at most the page size; delivered on the main thread with
// code 1000 (no match: an empty PoiResult).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                // Success is always reported and the search runs on the main thread; the SDK
                // queries its server and can report error codes.
                listener.onPoiSearched(new PoiResult(search()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.getPlaces()) {
            if ((p.name.contains(query.keyword) || p.type.contains(query.keyword))
                    && (bound == null || distance(p) <= bound.radius)) {
                found.add(p);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PlaceData.Place>() {
                @Override
                public int compare(PlaceData.Place a, PlaceData.Place b) {
                    return Double.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        // Only the first page is ever returned; the SDK's Query also takes a page number for later
        // pages.
        for (PlaceData.Place p : found.subList(0, Math.min(found.size(), query.pageSize))) {
            pois.add(new PoiItem(new LatLonPoint(p.latitude, p.longitude), p.name, p.address));
        }
        return pois;
    }

    private double distance(PlaceData.Place p) {
        return PlaceData.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.latitude, p.longitude);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;

        /** keyword, place type (unused here: the keyword is matched against name and type), city code. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** Circle around center, radius in metres. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

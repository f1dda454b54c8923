// Stand-in for AMap search's GeocodeSearch (AMap search SDK): a small working replacement whose reverse geocoding answers with the
// nearest place of /amap-places.json, on the main looper; for running under Robolectric.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import didu.amap.Place;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Place nearest = null;
        float nearestMetres = Float.MAX_VALUE;
        float[] metres = new float[1];
        for (Place place : Place.all()) {
            Location.distanceBetween(query.point.getLatitude(), query.point.getLongitude(), place.lat, place.lng, metres);
            if (metres[0] < nearestMetres) {
                nearest = place;
                nearestMetres = metres[0];
            }
        }
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest, nearestMetres <= query.radius));
        // 1000 is AMap's success code.
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

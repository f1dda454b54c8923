// Stand-in for AMap search's Inputtips (AMap search SDK): a small working replacement that returns the places of /amap-places.json whose
// name or address holds the keyword (in the query's city when cityLimit is set), on the main looper; for running under Robolectric.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import didu.amap.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (Place place : Place.all()) {
            boolean matches = place.name.contains(query.keyword) || place.address.contains(query.keyword);
            // A city such as "上海" or "上海市" matches the place's city "上海市".
            if (matches && (!query.getCityLimit() || place.city.startsWith(query.city))) {
                tips.add(new Tip(place));
            }
        }
        // 1000 is AMap's success code.
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, 1000));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}

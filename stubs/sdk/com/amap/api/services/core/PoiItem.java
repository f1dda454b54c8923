// Stand-in for AMap search's PoiItem (AMap search SDK): a named place near a reverse-geocoded point; part of a small working replacement
// for running under Robolectric.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;

    public PoiItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

// Stand-in for AMap search's AoiItem (AMap search SDK): the places data has no areas, so none is ever made; part of a small working
// replacement for running under Robolectric.
package com.amap.api.services.geocoder;

public class AoiItem {
    private String aoiName;

    public String getAoiName() {
        return aoiName;
    }
}

// Stand-in for AMap's BitmapDescriptor (AMap 3D map SDK): a marker icon, here the view it was made from; plain replacement for running
// under Robolectric.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}

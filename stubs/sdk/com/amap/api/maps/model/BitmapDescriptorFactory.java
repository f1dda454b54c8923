// Stand-in for AMap's BitmapDescriptorFactory (AMap 3D map SDK): makes marker icons; plain replacement for running under Robolectric.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}

// Stand-in for AMap's CameraUpdate (AMap 3D map SDK): a change to apply to the camera; plain replacement for running under Robolectric.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) {
        this.change = change;
    }
}

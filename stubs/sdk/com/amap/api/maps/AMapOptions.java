// Stand-in for AMap's AMapOptions (AMap 3D map SDK): keeps the starting camera; plain replacement for running under Robolectric.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMapOptions {
    // AMap's default camera: Beijing at zoom 10.
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}

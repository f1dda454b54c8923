// Stand-in for AMap's AMapLocationClientOption (AMap location SDK): keeps the options given; plain replacement for running under
// Robolectric.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}

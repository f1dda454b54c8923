// Stand-in for AMap's AMapLocationListener (AMap location SDK); plain replacement for running under Robolectric.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

// Stand-in for AMap's AMapLocation (AMap location SDK): a location with its city; plain replacement for running under Robolectric.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }
}

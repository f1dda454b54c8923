// Stand-in for AMap's AMapLocationClient (AMap location SDK): reports one location taken from the system property didu.location
// ("lat,lng,city"), on the main looper; plain replacement for running under Robolectric.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        String[] setting = System.getProperty("didu.location", "31.230416,121.473701,上海市").split(",");
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(setting[0]));
        location.setLongitude(Double.parseDouble(setting[1]));
        location.city = setting[2];
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLocationChanged(location);
        });
    }

    // A destroyed client reports nothing more.
    public void onDestroy() {
        listener = null;
    }
}

// Stand-in for AMap's MapView (AMap 3D map SDK): a plain FrameLayout that draws no map and holds one AMap; plain replacement for running under Robolectric.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null, new AMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new AMapOptions());
    }

    public MapView(Context context, AMapOptions options) {
        this(context, null, options);
    }

    private MapView(Context context, AttributeSet attrs, AMapOptions options) {
        super(context, attrs);
        map = new AMap(context, options.camera);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}

// Stand-in for AMap's Marker (AMap 3D map SDK): a marker added to the map, keeping its options and animation; plain replacement for
// running under Robolectric.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final MarkerOptions options;
    private Animation animation;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    // Nothing is drawn, so the animation has nothing to run on.
    public boolean startAnimation() {
        return animation != null;
    }
}

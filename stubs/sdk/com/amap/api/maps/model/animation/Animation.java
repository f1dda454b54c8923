// Stand-in for AMap's marker Animation (AMap 3D map SDK): keeps its duration; plain replacement for running under Robolectric.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

// Stand-in for AMap's AMap (AMap 3D map SDK): keeps the camera, markers and settings it is given and reports camera moves to the
// camera listener on the main looper; plain replacement for running under Robolectric.
package com.amap.api.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers and settings in memory without drawing anything; moves made before the
 * queued main-looper report runs are reported once, and enabling LOCATION_TYPE_LOCATE takes one
 * fix from the stub location client and moves the camera there.
 */
public class AMap {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private CameraPosition camera;
    private OnCameraChangeListener cameraListener;
    private boolean cameraReportPending;

    AMap(Context context, CameraPosition camera) {
        this.context = context;
        this.camera = camera;
    }

    // Moves made before the report runs are reported once, with the camera where it ended.
    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        if (cameraReportPending) {
            return;
        }
        cameraReportPending = true;
        handler.post(() -> {
            cameraReportPending = false;
            if (cameraListener != null) {
                cameraListener.onCameraChange(camera);
                cameraListener.onCameraChangeFinish(camera);
            }
        });
    }

    /**
     * Jumps straight to the new position, unlike the real AMap, which animates the camera over
     * time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // LOCATION_TYPE_LOCATE locates once and moves the camera there.
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            AMapLocationClient client = new AMapLocationClient(context);
            client.setLocationListener(location -> moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.tilt, camera.bearing))));
            client.startLocation();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}

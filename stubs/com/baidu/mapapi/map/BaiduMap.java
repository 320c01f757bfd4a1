// Stand-in for the Baidu map SDK's BaiduMap (the renderer's model): it keeps the overlays, the map
// status and the settings; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private boolean indoorEnable;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enable) {
        indoorEnable = enable;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void clear() {
        overlays.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(options);
        overlays.add(overlay);
        return overlay;
    }

    /**
     * Moves at once (no animation) and reports the end of the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        if (onMapStatusChangeListener != null) {
            // Start and change callbacks are never called here; the real map calls them before the
            // finish.
            onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    void mapLoaded() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }
}

// Stand-in for the Baidu map SDK's MapView (the renderer's view): a plain ViewGroup usable in a
// layout; it tells its BaiduMap's OnMapLoadedCallback once, after its first layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap();
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!loaded) {
            loaded = true;
            post(map::mapLoaded);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Does nothing; the real one frees the map.
     */
    public void onDestroy() {
    }
}

// Stand-in for the Baidu map SDK's Overlay: one thing added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }
}

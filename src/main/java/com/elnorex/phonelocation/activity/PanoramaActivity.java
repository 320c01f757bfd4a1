package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.T;

import java.util.Locale;

/**
 * Street view at a point in a WebView. Without a point (no fix yet) it says so and closes.
 */
public class PanoramaActivity extends BaseActivity {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String PANORAMA_URL = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%f,%f";

    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        // With no point, the extras stay absent, and initView shows a notice and closes.
        if (latLng != null) {
            intent.putExtra(LATITUDE, latLng.latitude);
            intent.putExtra(LONGITUDE, latLng.longitude);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("街景");
        // Only the latitude is checked, because startIntent always puts both extras together.
        if (!getIntent().hasExtra(LATITUDE)) {
            T.showShort(this, "暂未获取到位置");
            finish();
            return;
        }
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside the WebView instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Locale.US keeps a decimal point in the coordinates. For example, 39.915, 116.404 gives
        // "viewpoint=39.915000,116.404000". A decimal-comma locale would write "39,915000" and
        // change the URL.
        webView.loadUrl(String.format(Locale.US, PANORAMA_URL,
                getIntent().getDoubleExtra(LATITUDE, 0), getIntent().getDoubleExtra(LONGITUDE, 0)));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }
}

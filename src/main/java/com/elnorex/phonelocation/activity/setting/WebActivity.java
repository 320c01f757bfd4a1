/*
 * Shows a single web page inside a WebView. A non-empty "title" extra loads the site home page
 * under that title; otherwise the user agreement page is loaded under a fixed title. initWebview
 * turns on JavaScript, exposes a small bridge object, uses cache-first loading, starts the load,
 * and shows a spinner until the page finishes. The back key moves through the WebView's history
 * before it leaves the screen.
 */
package com.elnorex.phonelocation.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.util.PublicUtil;

public class WebActivity extends BaseActivity {
    private String webUrl;
    private WebView webview;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        webview = findViewById(R.id.webview);
        showBack();

        // Any non-empty extra is used as the title as it stands. A missing or empty extra falls to
        // the agreement branch.
        String titleExtra = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleExtra)) {
            setTitle(titleExtra);
            initWebview("http://www.site-home.example/");
        } else {
            setTitle("用户协议");
            initWebview("https://api.protocol-host.example/xlystatic/dingwei_protocol.html");
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history. Only when it has none does
        // the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;

        public JsInterface(Context context, String appName) {
            this.mContext = context;
            this.appName = appName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }
    }

    void initWebview(String webUrl) {
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings settings = webview.getSettings();

        settings.setJavaScriptEnabled(true);
        // Page scripts call getAppName on the global object registered under this name.
        webview.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName()), "DuanZiObject");
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(false);//设定缩放控件隐藏
        settings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even after it expires, so the server is
        // contacted only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        webview.loadUrl(webUrl);
        // The spinner stays up until onPageFinished below hides it.
        showProgress();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }
}

/*
 * A WebView set up at construction with JavaScript, DOM storage, multiple windows and file access
 * turned on, zoom turned off, and loads that skip the cache. Its own clients keep every link
 * inside this view and report page titles through OnReceivedTitleListener, replacing titles that
 * look like addresses with an empty string. back and refresh wrap history navigation and reload
 * for the hosting screen.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FWebView extends WebView {

    private OnReceivedTitleListener onReceivedTitleListener;

    public FWebView(Context context) {
        super(context);
        init();
    }

    public FWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initWebViewSettings();
        setWebChromeClient(new FWebChromeClient());
        setWebViewClient(new FWebViewClient());
    }

    private void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Returns true when a history step was taken, so the caller can skip its own back handling,
     * and false when there is no history.
     */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        } else {
            return false;
        }
    }

    public void refresh() {
        reload();
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener onReceivedTitleListener) {
        this.onReceivedTitleListener = onReceivedTitleListener;
    }

    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    public class FWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate fails validation
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same view, and returning true tells the WebView that the
            // host handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }

    public class FWebChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onReceivedTitleListener != null) {
                if (!TextUtils.isEmpty(title) && !getUrl().contains(title) && !title.startsWith("http://") && !title.startsWith("https://")) {
                    onReceivedTitleListener.onReceivedTitle(title);
                } else {
                    onReceivedTitleListener.onReceivedTitle("");
                }
            }
        }
    }
}

/*
 * Shows the page from the "url" extra in an FWebView. The title bar follows the page titles the
 * view reports, and three buttons handle back, refresh and close. The empty lockPortrait override
 * leaves this screen free to rotate.
 */
package com.gardenix.birdsongs.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.view.FWebView;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.web_view)
    FWebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String url;

    public static void start(BaseActivity context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void lockPortrait() {
        //不锁定为竖屏
    }

    private void setTitleText(String text) {
        tvTitle.setText(text);
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        // Null when the extra is absent, and that null then goes straight to loadUrl.
        url = intent.getStringExtra("url");
    }

    private void bindListeners() {
        // Every page title the web view reports replaces the header text.
        webView.setOnReceivedTitleListener(title -> setTitleText(title));
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The URL is read and the title listener attached before loading, so the first page's
        // title is not missed.
        readUrlFromIntent();
        bindListeners();
        loadPage();
    }

    @OnClick({R.id.iv_back, R.id.iv_refresh, R.id.iv_close})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // When back() returns false the web view has no step to go back, so back closes
                // the screen instead.
                if (!webView.back()) {
                    finish();
                }
                break;
            case R.id.iv_refresh:
                webView.refresh();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}

/*
 * Displays the web page named by the "url" intent extra in a WebView, under a title bar whose back
 * image closes the screen. Link clicks stay in the same WebView, except links with one fixed
 * prefix, which open a fixed download address in another app instead. Downloads the page starts
 * are handed to another app the same way. The hardware back key walks the page history before
 * leaving, and pausing reloads the page.
 */
package com.obtevio.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setContentView(R.layout.web_view_activity);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_title);
        autoLayout.with(relativeLayout).height(100);
        ImageView imageView = (ImageView) findViewById(R.id.image_back);
        autoLayout.with(imageView).width(116).height(100);
        ImageLoader.loadResource(imageView, R.drawable.webview_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back key, this closes the activity at once without walking the page
                // history.
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // Enables JavaScript and DOM storage, and uses a wide viewport with overview mode so pages
        // lay out at their own width and zoom out to fit. Also allows pinch zoom without the
        // on-screen buttons and turns off the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never handles navigation itself:
                // matched links hand a fixed URL to openExternalUri, and all others load in this
                // view.
                if (url != null && url.startsWith("tmast://appdetails")) {
                    String downloadUrl = "http://imtt.dd.qq.com/16891/channel_72670334_991653_1545620784407.apk?hsr=5848&fsname=YYB.998886.c174c51387f9c00f2f485d4aa8a21ab1.991653.apk";
                    openExternalUri(downloadUrl);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the app; the URL goes to whatever app answers
                // ACTION_VIEW.
                openExternalUri(url);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without the extra, nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is no history does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // The page reloads each time the activity pauses, including when an external app is
            // opened.
            webView.reload();
        }
        super.onPause();
    }

    private void openExternalUri(String url) {
        // A null URL is ignored; for any other URL, startActivity throws ActivityNotFoundException
        // if no installed app accepts the URI.
        if (url == null) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}

/*
 * Shows an HTML fragment fetched from the URL in the launch bundle inside a WebView, under the
 * title that is also passed in. initModule issues the request. On status 1 it wraps the response's
 * data in a minimal HTML page with a mobile viewport and loads it. A non-1 status, a parse
 * exception and a request failure all show the same error toast and close the screen.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.result.WebResult;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;

public class WebviewActivity extends MyActivityBase {

    private String title;//标题
    private String url;//网址

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview2);
        setDarkStatusTextColor(true);
        title = bundle.getString("title");
        url = bundle.getString("url");
        sPM("url:" + url);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle(title);
        // The request uses tag 0, which the callback ignores. The WebView is looked up and
        // configured only once a successful reply arrives.
        KiraHttp.connect(this, url, 0, new KiraHttp.HttpCallback() {
            @Override
            public void success(int tag, String data) {
                try {
                    WebResult result = MGson.fromJson(data, WebResult.class);
                    if (result.getStatus() == 1) {
                        // The viewport meta sets the width to the device width and turns off user
                        // zoom, so the fragment lays out for the phone screen.
                        String html = "<html lang=\"zh-cn\">" +
                                "<head>" +
                                "<meta charset=\"utf-8\">" +
                                "<title></title>" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                                "<meta name=\"renderer\" content=\"webkit\">" +
                                "<head>" +
                                "<body>" +
                                result.getData() +
                                "</body></html>";
                        WebView mWebView = findViewById(R.id.webview);

                        WebSettings webSettings = mWebView.getSettings();
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        // JavaScript is on so that scripts inside the returned fragment can run.
                        webSettings.setJavaScriptEnabled(true);
                        // LOAD_NO_CACHE makes resources referenced by the fragment load from the
                        // network each time.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        mWebView.setFocusable(true);
                        // No base URL is given, so relative links in the fragment do not resolve
                        // against the requested URL.
                        mWebView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "utf-8", null);
                    } else {
                        showShortToast("加载出错");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast("加载出错");
                    finish();
                }
            }

            @Override
            public void fail(int tag, int code, String msg) {
                showShortToast("加载出错");
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setDarkStatusTextColor(true);
    }

}

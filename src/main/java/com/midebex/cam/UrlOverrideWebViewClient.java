/*
 * Keeps link navigation inside the web view by loading each requested URL into the same view.
 * Returning true tells WebView the app has handled the load.
 */
package com.midebex.cam;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    UrlOverrideWebViewClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}

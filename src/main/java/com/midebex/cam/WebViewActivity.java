/*
 * Shows a page in a WebView with JavaScript enabled. The toolbar title and the address come from
 * the "title" and "url" intent extras, and the back view finishes the activity.
 */
package com.midebex.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class WebViewActivity extends Activity {

    private TextView titleText;
    private View backView;
    private Button nextButton;

    private String title;
    private String url;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
        titleText = (TextView) findViewById(R.id.Titletext);
        backView = findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.next);
        // Without a "title" extra, the layout's default title text stays.
        if (title != null) {
            titleText.setText(title);
        }
        nextButton.setVisibility(View.GONE);

        // 绑定监听器
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a "url" extra, nothing is loaded and the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the link here and returning true keeps navigation inside this WebView,
            // instead of handing links to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

}

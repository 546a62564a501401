/*
 * Shows a page from the "url" extra in a plain WebView with default settings, under a fixed title,
 * and the back row closes the screen.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

public class QrcodeWebActivity extends BaseActivity {

    private TextView mName;
    private LinearLayout mClickBack;
    private WebView mWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_web);
        url =getIntent().getStringExtra("url");
        Log.d("QrcodeWebActivity",url);
        initView();

    }

    private void initView() {
        mName = (TextView) findViewById(R.id.course_detail_name);mName.setText("阳光学堂");
        mClickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mClickBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No WebViewClient or settings are applied, so the view uses WebView defaults.
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume reloads the page each time the screen returns to the foreground.
        mWebView.loadUrl(url);
    }
}

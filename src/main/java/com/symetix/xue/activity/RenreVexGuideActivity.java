/*
 * Shows a fixed guide page in a WebView with JavaScript enabled, and its back button closes the
 * screen.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.symetix.xue.R;

public class RenreVexGuideActivity extends BaseActivity {

    private WebView webView;

    public static void lunch(Context context){
        context.startActivity(new Intent(context, RenreVexGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dxh_guide);
        initView();
    }

    private void initView() {
        webView= (WebView) findViewById(R.id.app_web);
        // JavaScript is enabled before loadUrl, so the page's scripts can run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.guide-site.example/Index/Specification/index");
        findViewById(R.id.back_coupon_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

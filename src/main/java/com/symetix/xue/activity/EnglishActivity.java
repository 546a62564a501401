/*
 * Opens a fixed web page inside a WebView with JavaScript enabled, plus a back control that closes
 * the screen.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.symetix.xue.R;

public class EnglishActivity extends BaseActivity {

    private WebView webView;

    /**
     * Takes no extras; the page address is fixed in initView.
     */
    public static void lunch(Context context) {
        Intent intent = new Intent(context, EnglishActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english);
        initView();
    }

    private void initView() {
        this.webView = ((WebView) findViewById(R.id.app_web));
        // JavaScript is switched on before loadUrl so the page's scripts can run.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("http://www.learning.example/Index/Specification/soon");
        findViewById(R.id.back_coupon_set).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EnglishActivity.this.finish();
            }
        });
    }
}

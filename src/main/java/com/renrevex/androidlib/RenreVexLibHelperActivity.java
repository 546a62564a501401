/*
 * Help screen that loads a fixed help page into its web view and sets the title from a string
 * resource. super.onCreate runs before the layout is set.
 */
package com.renrevex.androidlib;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevex.androidlib.widget.DXHWebView;

/**
 * 如何搜题
 */
public class RenreVexLibHelperActivity extends RenreVexLibWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoxuehaolib_activity_helper);
        ((TextView)findViewById(R.id.text_title)).setText(getString(R.string.daoxuehaolib_helper));
        DXHWebView dxhWebView = (DXHWebView)findViewById(R.id.daoxuehaolib_dxhwebview_helper);
        String url = "https://help.example/LFT-GuidanceLearn/versions/v2.0/dest/ios/page/quest/intro.html";
        dxhWebView.loadUrl(url);
    }

    /**
     * Takes a View so it can serve as a click handler. It performs the normal back action.
     */
    public void onBackPress(View v){
        onBackPressed();
    }
}

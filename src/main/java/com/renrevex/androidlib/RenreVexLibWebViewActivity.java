/*
 * Base activity that holds a DXHWebView for subclasses, which must assign webView themselves.
 * onCreate turns a boolean password extra into pageType, back presses step back through web
 * history first, and the view is paused, resumed and destroyed along with the activity.
 */
package com.renrevex.androidlib;

import android.content.Intent;
import android.os.Bundle;

import com.renrevex.androidlib.widget.DXHWebView;

public class RenreVexLibWebViewActivity extends RenreVexLibBaseActivity {
    enum PageType {
        PASSWORD_OFF
        , PASSWORD_ON
    }

    protected DXHWebView webView = null;
    /**
     * Stays at ordinal 0 unless the password extra is true, which sets ordinal 1; subclasses send
     * it with requests.
     */
    protected int pageType = PageType.PASSWORD_OFF.ordinal();

    public void openAnswer() {
        if (webView != null) {
            // Calls DXH.openAnswer in the loaded page; does nothing before a subclass has set
            // webView.
            webView.loadUrl("javascript:DXH.openAnswer()");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            boolean checked = intent.getBooleanExtra("RenreVexLib-KEY_DXH_PASSWORD_TOGGLE", false);
            if (checked) {
                pageType = PageType.PASSWORD_ON.ordinal();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Invoked by reflection, and any exception, including the NullPointerException raised
            // while webView is still null, is swallowed.
            webView.getClass().getMethod("onPause").invoke(webView,(Object[])null);
        }
        catch(Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            webView.getClass().getMethod("onResume").invoke(webView,(Object[])null);
        }
        catch(Exception e){
        }
    }
}

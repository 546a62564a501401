/*
 * Opens the URL passed in the "url" extra inside a WebView with JavaScript and zoom enabled. Links
 * open in the same view, a progress bar follows page loading, and the back key steps through the
 * page history before closing the screen.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetix.xue.R;

public class OtherWebviewActivity extends BaseActivity implements View.OnClickListener{
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mBar;
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_webview);

        mUrl = getIntent().getStringExtra("url");
        initView();
        loadData();



    }

    private void loadData() {

        // The client is set before loadUrl, so links on the first page are already routed through
        // strategyWebViewClient.
        mWebView.setWebViewClient(new strategyWebViewClient());
        mWebView.loadUrl(mUrl);
        mWebView.requestFocusFromTouch();
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // The bar hides at 100 and reappears on any lower value, such as when a followed
                // link starts loading.
                if(newProgress==100){
                    mBar.setVisibility(View.INVISIBLE);
                }else{
                     if(View.INVISIBLE ==mBar.getVisibility()){
                         mBar.setVisibility(View.VISIBLE);
                     }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to the screen width.
        webSettings.setUseWideViewPort(true);//适应移动屏幕
        webSettings.setLoadWithOverviewMode(true);//适应移动屏幕
        webSettings.setBuiltInZoomControls(true);//支持缩放
        webSettings.setSupportZoom(true);//支持缩放

        
    }

    private void initView() {
        ((LinearLayout)findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.course_detail_name);
        mTitle.setText("阳光学堂");
        mWebView = (WebView) findViewById(R.id.other_webview);
        mBar = (ProgressBar) findViewById(R.id.myProgressBar);

    }


    /**
     * Keeps every navigation inside this WebView: it loads the URL itself and returns true.
     */
    private class strategyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.course_detail_header_ll_back:
                this.finish();
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back in the page history while there is any, and finishes only when none remains.
        // The method returns false for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }
}

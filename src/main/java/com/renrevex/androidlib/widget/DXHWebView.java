/*
 * Shows web pages with a thin progress bar across the top and lets page scripts call into the app
 * through a bridge object. Same-host links stay in this view, and other links go to
 * CommonUtils2.openBrowser. Bridge methods run on a WebView thread, so each one only posts a
 * Message. mHandler then sets the title view, opens a URL outside, or reports to
 * DXHCallBackManager with the hosting activity. The view must sit in a RenreVexLibWebViewActivity,
 * since the constructor casts its context to one.
 */
package com.renrevex.androidlib.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevex.androidlib.RenreVexLibWebViewActivity;
import com.renrevex.androidlib.utils.CommonUtils2;

@SuppressLint(value = {"NewApi"})
public class DXHWebView extends WebView {
    // Height in pixels of the bar laid over the top edge of the page.
    private static final int PROGRESS_HEIGHT = 5;
    // The four what codes only need to differ from each other, and mHandler ignores any other
    // value.
    private static final int MSG_OPENBROWSER = 2048;

    private static final int MSG_SHOWTITLE = 2049;
    private static final int MSG_OPENANWSER = 2050;
    private static final int MSG_PASSWORDSETTING = 2051;

    private ProgressBar mProgressbar;
    private TextView mTxViewTitle;
    private RenreVexLibWebViewActivity mContext;
    private final static String DAOXUEHAOLIB_JSBRIDGEOBJ = "daoxuehaolib";

    public DXHWebView(Context context) {
        this(context, null);
    }

    public DXHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any other kind of context makes this cast throw; the handler later passes this activity
        // to openBrowser and DXHCallBackManager.
        mContext = (RenreVexLibWebViewActivity) context;
        addProgressView(context);
        initWebView();
    }

    private void addProgressView(Context context) {
        mProgressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width -1 is MATCH_PARENT, so the bar runs the full width, PROGRESS_HEIGHT tall, pinned
        // at the view's top-left.
        mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, PROGRESS_HEIGHT, 0, 0));
        addView(mProgressbar);

        setWebChromeClient(new ChromeClient());
        setWebViewClient(new WebClient());

        // Page scripts see the bridge as a global object of this name, and only its
        // @JavascriptInterface methods can be called from them.
        addJavascriptInterface(new JsBridge(), DAOXUEHAOLIB_JSBRIDGEOBJ);
    }


    // Created without a Looper, so it runs messages on the thread that builds the view; bridge
    // calls arrive on a WebView thread and are moved here.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPENBROWSER:
                    String strUrl = (String) msg.obj;
                    CommonUtils2.openBrowser(mContext, strUrl);
                    break;
                case MSG_SHOWTITLE:
                    String strTitle = (String) msg.obj;
                    // Titles that arrive before setTitleView is called are dropped.
                    if (mTxViewTitle != null) mTxViewTitle.setText(strTitle);
                    break;
                case MSG_OPENANWSER:
                    // Hands the host activity to the manager, which keeps it weakly and calls the
                    // registered listener.
                    DXHCallBackManager.getInstance().openAnswerCallBack(mContext);
                    break;
                case MSG_PASSWORDSETTING:
                    DXHCallBackManager.getInstance().passwordSettingCallBack(mContext);
                    break;
            }
        }
    };

    private class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void setAppTitle(String strTitle) {
            // Each bridge method only posts a pooled Message, so no view work happens on the
            // calling thread.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOWTITLE;
            msg.obj = strTitle;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openBrowser(String strUrl) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_OPENBROWSER;
            msg.obj = strUrl;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openAnswer() {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_OPENANWSER;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void passwordSetting() {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_PASSWORDSETTING;
            mHandler.sendMessage(msg);
        }
    }


    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // 特别注意：5.0以上默认禁止了https和http混用，以下方式只放行图片等被动内容，http脚本仍被拦截
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page's alert text is shown in a native dialog. The result is confirmed at once,
            // so alert() returns in the page without waiting for the tap, and returning true stops
            // the WebView from showing its own dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a later page load that
            // starts at, say, 10 brings it back.
            if (newProgress == 100) {
                mProgressbar.setVisibility(GONE);
            } else {
                if (mProgressbar.getVisibility() == GONE)
                    mProgressbar.setVisibility(VISIBLE);
                mProgressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
            // Any certificate error cancels the request, so that page does not load.
            sslHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links on the shown page's own host stay in this view, where the JS bridge is;
            // any other link opens in the browser.
            String host = Uri.parse(url).getHost();
            // When no page has loaded yet (getUrl is null), or a link has no host such as a
            // mailto: link, the link also goes to the browser.
            if (host != null && view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
                view.loadUrl(url);
            } else {
                CommonUtils2.openBrowser(mContext, url);
            }
            // Returning true stops the WebView from loading the link itself; same-host pages load
            // only through the explicit loadUrl above.
            return true;
        }

    }

    // Optional target for the titles that page scripts set.
    public void setTitleView(TextView txView) {
        mTxViewTitle = txView;
    }
}

/*
 * Relays page actions from DXHWebView to the host app through one process-wide instance. The web
 * view's handler calls openAnswerCallBack or passwordSettingCallBack. Each stores the activity
 * weakly and passes it to the single registered IDXHCallBack, and the host can later call
 * openAnswer to reach back into that activity.
 */
package com.renrevex.androidlib.widget;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.renrevex.androidlib.RenreVexLibWebViewActivity;

public class DXHCallBackManager {
    /**
     * Volatile so the double-checked lock in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile DXHCallBackManager INSTANCE = null;

    public static DXHCallBackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DXHCallBackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DXHCallBackManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only one listener is kept: each addCallBack replaces the last, and while it is null both
     * callbacks are skipped.
     */
    private IDXHCallBack mCallBack;
    /**
     * Held weakly so this static singleton does not keep a closed activity alive.
     */
    private WeakReference<RenreVexLibWebViewActivity> mWebViewActivity;

    public void addCallBack(IDXHCallBack callback) {
        this.mCallBack = callback;
    }

    public void openAnswer() {
        RenreVexLibWebViewActivity activity = mWebViewActivity != null ? mWebViewActivity.get() : null;
        if(activity!=null && !activity.isFinishing())
        activity.openAnswer();
    }

    public void openAnswerCallBack(RenreVexLibWebViewActivity webViewActivity) {
        // Stored before forwarding so the listener can call openAnswer on this same activity.
        this.mWebViewActivity = new WeakReference<>(webViewActivity);
        if (mCallBack != null) {
            mCallBack.openAnwser(webViewActivity);
        }
    }

    public void passwordSettingCallBack(RenreVexLibWebViewActivity webViewActivity) {
        this.mWebViewActivity = new WeakReference<>(webViewActivity);
        if (mCallBack != null) {
            mCallBack.passwordSetting(webViewActivity);
        }
    }

    public interface IDXHCallBack {

        void openAnwser(Activity activity);

        void passwordSetting(Activity activity);
    }
}

/*
 * Base class for the library's screens. On creation it reads the app key and token through
 * CommonUtils2.getMetaData, initialises ApiClient and UmengAnalytics, runs a chain of environment
 * checks, and applies one status and navigation bar colour. Subclasses read appKey, token and
 * apiBaseUrl from the protected fields and use setViewVisible and startIntent as helpers.
 * MobclickAgent is told about each resume and pause.
 */
package com.renrevex.androidlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrevex.androidlib.data.IDXHConfig;
import com.renrevex.androidlib.data.api.ApiClient;
import com.renrevex.androidlib.utils.UmengAnalytics;
import com.renrevex.androidlib.utils.CommonUtils2;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * Activity基类
 */
public class RenreVexLibBaseActivity extends Activity implements IDXHConfig {
    /**
     * Filled by loadConfig and empty until it runs.
     */
    protected String appKey = "";
    protected String tempValue = "";

    protected String token = "";
    /**
     * Base URL that subclasses append endpoint paths to, such as the question lookup in
     * RenreVexLibQueryActivity.
     */
    protected String apiBaseUrl = "https://developer.example/api/v1/";

    /**
     * Static, so the first colour resolved is shared by every later activity of this class in the
     * process. -1 means no colour has been chosen yet.
     */
    protected static int statusBarColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadConfig runs here and again inside checkDataState. This first call fills appKey and
        // token before the API client and analytics are initialised.
        loadConfig();
        ApiClient.init(this);
        UmengAnalytics.SELF.init(this);
        // checkDataState only shows a toast when a check fails; onCreate carries on either way.
        checkDataState();
        initImmersionBar();
    }

    private void initImmersionBar(){

        // The colour is resolved in this order: the shared static value, then the
        // KEY_STATUSBAR_COLOR intent extra, then the library colour resource.
        if (statusBarColor == -1){
            Intent intent = getIntent();
            if (intent != null) {
                statusBarColor = intent.getIntExtra("KEY_STATUSBAR_COLOR", -1);
            }
        }

        if (statusBarColor == -1) statusBarColor = getResources().getColor(R.color.daoxuehaolib_main_bk);

        ImmersionBar.with(this)
                .statusBarColorInt(statusBarColor)
                .navigationBarColorInt(statusBarColor)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up for this activity in initImmersionBar.
        ImmersionBar.with(this).destroy();
    }

    /**
     * The checks run in order and stop at the first failure, so at most one toast appears:
     * network, then configuration, then the reflective browser check, then a non-empty device id.
     */
    protected void checkDataState() {

        // 网络状态检测
        if (!CommonUtils2.isNetworkAvailable(this)) {
            CommonUtils2.showToast(this, R.string.daoxuehaolib_check_network);
            return;
        }

        // 配置数据检测
        if (!loadConfig()) {
            CommonUtils2.showToast(this, R.string.daoxuehaolib_check_dxhdata);
            return;
        }

        if (!hasBrowserSupport()){
            CommonUtils2.showToast(this, R.string.daoxuehaolib_forget_hunxiao);
            return;
        }

        // ID检测
        if (CommonUtils2.getDeviceId(this).length() == 0) {
            CommonUtils2.showToast(this, R.string.daoxuehaolib_forget_permission);
            return;
        }
    }

    protected void setViewVisible(int id, boolean visible){
        int v;
        if (visible) {
            v = View.VISIBLE;
        } else {
            v = View.GONE;
        }
        // findViewById returns null for an id that is not in the current layout, so call this only
        // after setContentView.
        View button = findViewById(id);
        button.setVisibility(v);
    }

    protected void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    protected boolean hasBrowserSupport(){
        Method m = null;
        try {
            // True only if both the nested class and its openBrowser(String) method are found by
            // reflection. Any lookup failure is printed and yields false.
            Class<?> clazz = Class.forName("com.renrevex.androidlib.widget.DXHWebView$a");
            m = clazz.getDeclaredMethod("openBrowser", new Class<?>[]{String.class});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m != null;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }


    /**
     * 加载配置
     * @return appkey和token均已配置时返回true，否则返回false
     */
    protected boolean loadConfig() {
        //appkey
        appKey = CommonUtils2.getMetaData(this, "DAOXUEHAOLIB_APPKEY");
        token = CommonUtils2.getMetaData(this, "DAOXUEHAOLIB_TOKEN");
        // The null checks come first, so length() is never called on null. For example, an empty
        // token makes this false even when the key is valid.
        return appKey != null && token != null && appKey.length() > 0 && token.length() > 0;
    }
}

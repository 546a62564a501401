/*
 * Binds a WeChat account to the signed-in user. A button first checks that WeChat is installed and
 * supports the API, then runs ShareUtil.wxlogin, and on success hands the authorized Platform to
 * afterWxLogin. afterWxLogin sends the WeChat open id and access token, with the current user's
 * token, through BindAccountEngine. It then stores the returned tokens, WeChat name and pid in
 * both SPUtil and the cached UserInfo before closing the screen. msgApi is registered in onCreate,
 * before any click can reach isWXAppInstalledAndSupported.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.BindAccountResoultInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.engine.BindAccountEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class BindAccountWXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the one-button notice shown when WeChat is missing, so that onResume can close it when
     * the user comes back.
     */
    private Dialog mDialog;
    /**
     * Cached user loaded in afterWxLogin; kept as a field so the network callback can update and
     * save the same object.
     */
    UserInfo userInfo;
    // 微信API实例，在onCreate中注册App
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_wx);
        msgApi.registerApp(getResources().getString(R.string.wx_app_id));
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until bind_btn has once found no WeChat; after that, the same dialog is dismissed
        // on every resume.
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    private void initView() {
        findViewById(R.id.bind_btn).setOnClickListener(this);
        findViewById(R.id.back_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bind:
                finish();
                break;
            case R.id.bind_btn:
                // Both checks must pass, WeChat present and new enough for the API; otherwise no
                // login is attempted and a notice is shown instead.
                if (isWXAppInstalledAndSupported()) {
                    final Dialog dialog = CommonUtils.showProgressDialog(this, "玩命加载中...");
                    ShareUtil.wxlogin(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The listener's results are posted to the UI thread because
                            // dismissing the dialog, showing toasts and starting the bind request
                            // touch views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    afterWxLogin(platform);
                                }
                            });
                        }

                        // Error and cancel are treated alike: both log and show the same failure
                        // toast.
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Log.d("LoginActivity", "onError");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BindAccountWXActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Log.d("LoginActivity", "onCancel");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BindAccountWXActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    mDialog = CommonUtils.showOneButtonDialog(BindAccountWXActivity.this, "温馨提示",
                            "程序员哥哥未发现微信", true, null);
                }
                break;
        }
    }


    private void afterWxLogin(Platform platform) {
        // After a successful authorization the platform's local store holds the WeChat user id and
        // token; these become the openId and access_token parameters.
        final String openId = platform.getDb().getUserId();
        String acessToken = platform.getDb().getToken();
        userInfo = CommonUtils.getUserInfo();
        // Without a signed-in user there is no token to bind to, so the method returns with no
        // message and the activity stays open.
        if (userInfo == null) {
            return;
        }
        BindAccountEngine engine = new BindAccountEngine(this);
        // A TreeMap keeps the parameters in key order, so the logged map and the map given to the
        // engine list keys alphabetically, e.g. access_token first and type last.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", userInfo.getToken());
        // The stored login type int is turned into a string by concatenation, e.g. 2 becomes "2".
        map.put("loginType", SPUtil.getInt(this, "last_time_login_type") + "");
        map.put("type", "1");          //1表示微信绑定
        map.put("openId", openId);
        map.put("access_token", acessToken);
        Log.d("BindAccountKNWActivity", map.toString());
        engine.addMap(map);
        engine.bindWxAccount(new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Only a non-empty result counts as success; a null or empty list leaves the
                // screen open with no message.
                if (list != null && list.size() > 0) {
                    BindAccountResoultInfo.DataBean dataBean = (BindAccountResoultInfo.DataBean)list.get(0);
                    // The new tokens go both to SharedPreferences and to the cached UserInfo, so
                    // later requests use the rebound session.
                    SPUtil.put(BindAccountWXActivity.this,"refresh_token",dataBean.getRefresh_token());
                    SPUtil.put(BindAccountWXActivity.this,"token",dataBean.getToken());
                    userInfo.setToken(dataBean.getToken());
                    userInfo.setRefresh_token(dataBean.getRefresh_token());
                    userInfo.setWechatname(dataBean.getWechatname());
                    userInfo.setToken(dataBean.getToken());
                    userInfo.setPid(dataBean.getPid());
                    CommonUtils.setUserInfo(userInfo);
                    finish();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // A null error produces no toast.
                if (error != null) {
                    Toast.makeText(BindAccountWXActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private boolean isWXAppInstalledAndSupported() {
        // isWXAppInstalled is evaluated first; && skips the API check when WeChat is absent.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }
}

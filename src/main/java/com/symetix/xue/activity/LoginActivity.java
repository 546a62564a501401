/*
 * Shows a login screen that swaps two login-form fragments inside one frame and also offers WeChat
 * login through ShareSDK. The WeChat path runs from the button click through a READ_PHONE_STATE
 * check into wxLogin, whose ShareSDK callbacks move to the UI thread. On success, afterWxLogin
 * sends the platform token and user id to LoginByWXEngine, stores the returned user and tokens,
 * broadcasts a "login" intent and finishes with result code 1. The progress dialog field is
 * shared: the callbacks cancel it, and so does a delayed check in onResume while wxComplete is
 * still false. Extras set by lunchByStudy make a successful WeChat login also open
 * StudyNotifyActivity.
 */
package com.symetix.xue.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.engine.LoginByWXEngine;
import com.symetix.xue.fragment.LoginByKeNeiFragment;
import com.symetix.xue.fragment.LoginByUserFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles its own button clicks and receives EasyPermissions results for the phone-state request
 * made before WeChat login.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private LinearLayout back_login;
    private FrameLayout framelayout_login;
    private ArrayList<Fragment> mFragmentList;
    private Button kenei_login_tv, zhanghao_login_tv;

    private LoginByWXEngine engine;
    private Dialog dialog;
    /**
     * Set from ShareSDK's onComplete callback and read by the delayed check in onResume; it is
     * never reset, so once true, later resumes leave the dialog alone.
     */
    private boolean wxComplete = false;
    /**
     * 登录页面是否由学习通知页面跳转过来
     */
    public boolean lunchByStudy = false;
    /**
     * Only read when lunchByStudy is true, and then passed unchanged to StudyNotifyActivity.lunch.
     */
    public String studyBaseUrl;
    /**
     * Both keys are written by lunchByStudy and read back in initView, so the two must stay in
     * step.
     */
    private static final String LOGIN_BY_STUDY = "login_by_study";
    private static final String STUDY_BASE_URL = "study_base_url";

    /**
     * 跳转到登录界面（登录后打开学习通知页面）
     */
    public static void lunchByStudy(Context Context, String baseUrl) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context, to startActivity.
        Intent intent = new Intent(Context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LOGIN_BY_STUDY, true);
        intent.putExtra(STUDY_BASE_URL, baseUrl);
        Context.startActivity(intent);
    }

    /**
     * Stored under "last_time_login_type" after a successful WeChat login to record which route
     * was used.
     */
    private static final int LOGIN_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Order matters: index 0 is the account form and index 1 the LoginByKeNeiFragment, and
        // both replaceFragment calls and the tab handlers in onClick rely on it; the two instances
        // are created once and reused on every swap.
        mFragmentList = new ArrayList<>(2);
        mFragmentList.add(new LoginByUserFragment());
        mFragmentList.add(new LoginByKeNeiFragment());
        framelayout_login = (FrameLayout) findViewById(R.id.framelayout_login);
        // The account form is shown first, which matches the account tab button being made
        // focusable in initView.
        replaceFragment(0);
        initView();
    }

    private void initView() {
        // ShareSDK is initialised here, before the WeChat button gets its listener, so wxLogin
        // never runs against an uninitialised SDK.
        ShareSDK.initSDK(this);
        // The hasExtra guards keep the defaults (false and null) when the screen is opened without
        // lunchByStudy.
        if (getIntent().hasExtra(LOGIN_BY_STUDY)) {
            lunchByStudy = getIntent().getBooleanExtra(LOGIN_BY_STUDY, false);
        }
        if (getIntent().hasExtra(STUDY_BASE_URL)) {
            studyBaseUrl = getIntent().getStringExtra(STUDY_BASE_URL);
        }
        engine = new LoginByWXEngine();
        back_login = (LinearLayout) findViewById(R.id.back_login);
        kenei_login_tv = (Button) findViewById(R.id.kenei_login_tv);
        zhanghao_login_tv = (Button) findViewById(R.id.zhanghao_login_tv);
        zhanghao_login_tv.setFocusable(true);
        kenei_login_tv.setOnClickListener(this);
        zhanghao_login_tv.setOnClickListener(this);
        back_login.setOnClickListener(this);
        findViewById(R.id.wexin_login).setOnClickListener(this);
    }

    /**
     * Accepts only 0 or 1. replace removes whatever fragment is in the frame and adds the chosen
     * one, and commit is asynchronous, so the swap takes effect on a later main-thread pass.
     */
    private void replaceFragment(int i) {
        Fragment fragment = mFragmentList.get(i);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.framelayout_login, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The two tab buttons mirror each other: the chosen one gets green text on the white
        // shape, the other gets white text on the green shape.
        switch (v.getId()) {
            case R.id.back_login:
                onBackPressed();
                break;

            case R.id.kenei_login_tv:
                zhanghao_login_tv.setTextColor(Color.WHITE);
                zhanghao_login_tv.setBackgroundResource(R.drawable.green_shape);
                kenei_login_tv.setTextColor(getResources().getColor(R.color.text_green));
                kenei_login_tv.setBackgroundResource(R.drawable.white_shape);
                replaceFragment(1);
                break;

            case R.id.wexin_login://微信登录
                // WeChat login starts only once READ_PHONE_STATE is held; otherwise
                // EasyPermissions asks with request code 0, and the outcome arrives in
                // onPermissionsGranted or onPermissionsDenied.
                String[] perms = {Manifest.permission.READ_PHONE_STATE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    wxLogin();
                } else {
                    EasyPermissions.requestPermissions(this, "需要相关权限", 0, perms);
                }
                break;

            case R.id.zhanghao_login_tv:
                zhanghao_login_tv.setTextColor(getResources().getColor(R.color.text_green));
                zhanghao_login_tv.setBackgroundResource(R.drawable.white_shape);
                kenei_login_tv.setTextColor(Color.WHITE);
                kenei_login_tv.setBackgroundResource(R.drawable.green_shape);
                replaceFragment(0);
                break;

            default:
                break;
        }
    }

    /**
     * The dialog is kept in a field so the callbacks, afterWxLogin and onResume can all cancel it;
     * each ShareSDK callback posts its work with runOnUiThread because it may arrive off the UI
     * thread.
     */
    private void wxLogin() {
        dialog = CommonUtils.showProgressDialog(this, "正在登录");
        ShareUtil.wxlogin(new PlatformActionListener() {
            @Override
            public void onError(final Platform platform, int action, Throwable throwable) {
                Log.d("LoginActivity", "onError");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, int action,
                                   HashMap<String, Object> res) {
                // Set before posting, so onResume's delayed check sees it and keeps the dialog up
                // while afterWxLogin's server request is running.
                wxComplete = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        afterWxLogin(platform);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancel shows a toast but leaves the dialog open; dismissing it is left to the
                // delayed check in onResume.
                Log.d("LoginActivity", "onCancel");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void afterWxLogin(Platform plat) {
        // The token and user id come from the platform's local store, which ShareSDK has filled in
        // by the time onComplete fires.
        engine.login(this, plat.getDb().getToken(), plat.getDb().getUserId(),
                new OnNetResponseListener() {
                    @Override
                    public void onComplete(List datas) {
                        // A null or empty list stores nothing and keeps the screen open; only the
                        // dialog is cancelled.
                        if (datas != null && datas.size() > 0) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            UserInfo info = (UserInfo) datas.get(0);
                            // A null first element ends handling here, before any user data is
                            // stored.
                            if (info == null) return;
                            CommonUtils.setUserInfo(info);
                            Intent intent = new Intent();
                            // setPackage limits this "login" broadcast to receivers in this app;
                            // the "login_state" extra carries the outcome.
                            intent.setAction("login");
                            intent.setPackage(getPackageName());
                            intent.putExtra("login_state", "login_success_by_kenei");
                            sendBroadcast(intent);
                            // The token and refresh token are saved so later requests can use them
                            // after this screen closes.
                            SPUtil.put(LoginActivity.this, "token", info.getToken());
                            SPUtil.put(LoginActivity.this, "refresh_token", info.getRefresh_token());
                            SPUtil.put(LoginActivity.this, "last_time_login_type", LOGIN_TYPE);
                            CommonUtils.synRecordLearn(LoginActivity.this);
                            // Binds the push alias to the user's pid so pushes can be addressed to
                            // this user.
                            JPushInterface.setAlias(LoginActivity.this, info.getPid(), null);
                            // When launched through lunchByStudy, the study notification page is
                            // opened before this screen finishes.
                            if (lunchByStudy) {
                                StudyNotifyActivity.lunch(LoginActivity.this, studyBaseUrl);
                            }
                            Intent i = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("userinfo", "1");
                            i.putExtras(bundle);
                            // Result code 1 with "userinfo" set to "1" tells a caller that used
                            // startActivityForResult that login succeeded.
                            setResult(1, i);

                            finish();
                        }
                        // Reached on every onComplete path except the null-info return above.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With no logged-in user and "from_order_center" set, back does not finish this screen.
        // Instead it broadcasts "from_login_action", which MainActivity's OrderConfirmReceiver
        // maps to page 4, and starts MainActivity with that action. Any other case falls through
        // to normal back handling.
        if (CommonUtils.getUserInfo() == null && getIntent().getBooleanExtra("from_order_center", false)) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.setAction("from_login_action");
            Intent broadcast = new Intent("from_login_action");
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
            startActivity(intent);

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, when dialog is still null. The 500 ms
        // delay lets a pending onComplete set wxComplete first; if it is still false, the login is
        // treated as unfinished and the dialog is cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!wxComplete) {
                    Log.d("LoginActivity", "onResume");
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        wxLogin();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial the app's system settings page opens so the permission can be granted by hand;
        // wxLogin is not retried afterwards.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }
}

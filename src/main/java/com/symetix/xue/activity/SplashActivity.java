/*
 * Shows the launch screen with a one-second fade-in, optionally signs the user in, then after a
 * two-second delay routes to the guide, level selection or main screen. If the launching intent
 * carries both a user name and a password, the login request runs first, and initData is called
 * from its callback whether it succeeds or fails. Otherwise, a stored token starts a background
 * user-info request when no user is held yet, while initData proceeds at once. A successful
 * sign-in stores the user globally, saves the tokens and broadcasts a login action with a state
 * extra.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.engine.LoginByKeNeiFragmentEngine;
import com.symetix.xue.engine.SplashActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

/**
 * 应用闪屏动画
 */
public class SplashActivity extends BaseActivity {

    private LoginByKeNeiFragmentEngine loginEngine;
    private static final String YSB_USER_NAME = "userName";//用于阳光榜登陆的KEY
    private static final String YSB_PASS_WORD = "password";//用于阳光榜登陆的KEY
    private SplashActivityEngine engine=new SplashActivityEngine();
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splash_act);
        //淡入动画
        AnimationSet as = new AnimationSet(true);
        // Alpha rises from 0.1 to fully opaque over 1000 ms.
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1);
        aa.setDuration(1000);
        as.addAnimation(aa);
        splashImage.startAnimation(as);
        //本应用登陆
        String userName = getIntent().getStringExtra(YSB_USER_NAME);
        String passWord = getIntent().getStringExtra(YSB_PASS_WORD);
        //没有账号密码则直接进入，否则先登录
        if(StringUtil.isEmpty(userName)||StringUtil.isEmpty(passWord)){
            // User info is only fetched when no user is held yet; initData runs either way without
            // waiting for the request.
            if (CommonUtils.getUserInfo()==null)//防止有的用户已经登录
                getUserInfo();//获取用户信息
            initData();
        }else {
            loginByKNW(userName,passWord);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Any non-empty value other than "1" means the app has been opened before; a missing value
        // or "1" is treated as a first launch.
        String is_first_in = SPUtil.getString(this, "is_first_in");
        if (!TextUtils.isEmpty(is_first_in) && !is_first_in.equals("1")) {
            String level = SPUtil.getString(this, "level");
            // An empty saved level sends the user to level selection (0); any saved level goes to
            // the main screen (1).
            if (TextUtils.isEmpty(level)) {
                start2Act(0);
            } else {
                start2Act(1);
            }
        } else {
            // First launch stores "-1", so the next launch takes the other branch, and sets
            // default push and download states before the guide is shown.
            SPUtil.put(this, "is_first_in", "-1");
            SPUtil.put(this, "push_state", true);
            SPUtil.put(this, "download_state", false);
            start2Act(-1);
        }
    }

    /**
     * 跳转到app的各个页面。 -1：表示首次进入app，进入引导页；0：表示未选任何级别，进入选择级别界面；1：进入主界面
     * 
     * @param type
     */
    private void start2Act(final int type) {
        // Navigation runs on a worker thread after a 2000 ms sleep, so the splash stays visible
        // for at least that long; startActivity and finish are called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (type == -1) {
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        startActivity(intent);
                    } else if (type == 1) {
                        // The main screen is only started when the splash is the root of its task;
                        // otherwise the splash just closes and returns to the screen already
                        // beneath it.
                        if (isTaskRoot()) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                            return;
                        }

                    } else if(type == 0){
                        Intent intent = new Intent(SplashActivity.this, SelectionLevelActivity.class);
                        startActivity(intent);
                    }
                    // Any type other than -1, 0 or 1 starts nothing and only closes the splash.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取用户信息。
     */
    private void getUserInfo(){
        String token = SPUtil.getString(this, "token");
        // The login type that loginByKNW saves as 3 is read back here and sent with the token.
        int lastTime = SPUtil.getInt(this, "last_time_login_type");
        // Nothing is requested without a saved token, and a failed request is ignored, leaving the
        // user signed out.
        if(!TextUtils.isEmpty(token)){
            engine.getUserInfoData(this, token,lastTime, new OnNetResponseListener() {
                @Override
                public void onComplete(List data) {
                    if(data!=null&&data.size()>0){
                        // The first entry is taken as the user, and its tokens replace the saved
                        // ones before the login broadcast is sent.
                        UserInfo userInfo = (UserInfo) data.get(0);
                        CommonUtils.setUserInfo(userInfo);
                        SPUtil.put(SplashActivity.this,"token",userInfo.getToken());
                        SPUtil.put(SplashActivity.this,"refresh_token",userInfo.getRefresh_token());
                        //发送通知，登录成功。
                        Intent intent=new Intent();
                        intent.setAction("login");
                        intent.putExtra("login_state","login_success");
                        sendBroadcast(intent);
                    }
                }
                @Override
                public void onFail(VolleyError error) {

                }
            });
        }
    }

    /**
     *  阳光榜登陆
     */
    private void loginByKNW(String userName,String password) {
        loginEngine = new LoginByKeNeiFragmentEngine();
        loginEngine.getLoginData(this, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                // An empty result or a null user still calls initData, as a failure does.
                if(data == null || data.size() == 0){
                    initData();
                    return;
                }
                UserInfo userInfo = (UserInfo) data.get(0);
                if(userInfo== null){
                    initData();
                    return;
                }
                //发送通知，登录成功。
                Intent intent=new Intent();
                intent.setAction("login");
                intent.putExtra("login_state","login_success_by_kenei");
                sendBroadcast(intent);
                Log.d("getUserInfoData", userInfo.toString());
                // Unlike getUserInfo, this path sends the broadcast before the user and tokens are
                // stored, and it also records login type 3.
                CommonUtils.setUserInfo(userInfo);
                SPUtil.put(SplashActivity.this,"token",userInfo.getToken());
                SPUtil.put(SplashActivity.this,"refresh_token",userInfo.getRefresh_token());
                SPUtil.put(SplashActivity.this,"last_time_login_type",3);
                //获取用户信息成功后，在去选择等级界面 等显示
                initData();

                Toast.makeText(SplashActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onFail(VolleyError error) {
                //登录失败也继续进入应用
                initData();
                Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT).show();

            }
        }, userName, password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the JPush SDK so it can follow this screen's
        // lifecycle.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}

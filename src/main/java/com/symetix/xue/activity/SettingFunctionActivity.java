/*
 * Settings screen that keeps two on/off switches in preferences, shows and clears the app cache,
 * checks for an update and opens the about and protocol screens. onCreate initialises ShareSDK;
 * then initData reads the stored switch states, measures the cache and creates the download
 * manager. initView binds the widgets using those values, so initData has to run first. onResume
 * and onPause forward to the download manager, which the update dialogs in onClick also use to
 * fetch a new package.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.UpdateInfo;
import com.symetix.xue.comm.download.AppDownloadManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.DataCleanManager;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.SwitchView;
import com.symetix.xue.engine.UpdateEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

/**
 * 功能设置的
 */
public class SettingFunctionActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SettingFunctionActivity";
    private LinearLayout back_setting;
    /**
     * Cache size text, measured once in initData and shown by initView.
     */
    String cacheSize;
    private RelativeLayout clean_cache_rl, about, update;
    private boolean swich_type_push, swich_type_download;
    private TextView memory_tv;
    /**
     * Created along with the activity on the main thread, so the delayed cache-clearing runnable
     * runs on the UI thread and may touch views.
     */
    Handler mHandler = new Handler();
    private UpdateEngine updateEngine;
    /**
     * Created in initData; onResume, onPause and both update dialogs use it.
     */
    private AppDownloadManager mDownloadManager;

    private SwitchView push_switch_btn,download_setting_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        ShareSDK.initSDK(this);
        initData();
        initView();
    }
    // The update download installs the package it fetched only while this screen listens.
    @Override
    protected void onResume() {
        super.onResume();
        mDownloadManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDownloadManager.onPause();
    }

    private void initData(){
        // A single try covers all four steps, so an exception in any one skips the rest and leaves
        // those fields at their defaults.
        try {

            swich_type_push = SPUtil.getBoolean(this, "push_state");
            swich_type_download = SPUtil.getBoolean(this, "download_state");
            cacheSize = DataCleanManager.getCacheSize(getCacheDir());
            mDownloadManager=new AppDownloadManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initView() {

        push_switch_btn = (SwitchView) findViewById(R.id.push_switch_btn);
        // The switch starts from the stored state.
        push_switch_btn.setOpened(swich_type_push);
        push_switch_btn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                SPUtil.put(SettingFunctionActivity.this, "push_state", true);
                Log.i(TAG,"toggleToOn-->"+ JPushInterface.isPushStopped(getApplicationContext()));
                // Push is resumed only when the SDK reports it stopped; switching on while it is
                // already running just saves the preference.
                if(JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }
                // Posting with zero delay applies the opened state after this listener returns, on
                // a later pass of the main loop, rather than inside the switch's own callback.
                push_switch_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        push_switch_btn.setOpened(true);
                    }
                }, 0);
            }

            @Override
            public void toggleToOff(View view) {
                SPUtil.put(SettingFunctionActivity.this, "push_state", false);
                Log.i(TAG,"toggleToOff-->"+ JPushInterface.isPushStopped(getApplicationContext()));
                // Mirror of toggleToOn: push is stopped only if the SDK reports it still running.
                if(!JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.stopPush(getApplicationContext());
                }
                push_switch_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        push_switch_btn.setOpened(false);
                    }
                },0);
            }
        });
        download_setting_btn= (SwitchView) findViewById(R.id.download_setting_btn);
        download_setting_btn.setOpened(swich_type_download);
        download_setting_btn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // This switch only records download_state; nothing in this screen reads it back
                // except initData.
                SPUtil.put(SettingFunctionActivity.this, "download_state", true);
                download_setting_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        download_setting_btn.setOpened(true);
                    }
                },0);
            }

            @Override
            public void toggleToOff(View view) {
                SPUtil.put(SettingFunctionActivity.this, "download_state", false);
                download_setting_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        download_setting_btn.setOpened(false);
                    }
                },0);
            }
        });

        memory_tv = (TextView) findViewById(R.id.memory_tv);
        // Shows the size measured in initData; it changes only on the cache-clear path below.
        memory_tv.setText(cacheSize);
        about = (RelativeLayout) findViewById(R.id.about);
        update = (RelativeLayout) findViewById(R.id.check_for_update);
        clean_cache_rl = (RelativeLayout) findViewById(R.id.clean_cache_rl);
        clean_cache_rl.setOnClickListener(this);
        back_setting = (LinearLayout) findViewById(R.id.back_setting);
        back_setting.setOnClickListener(this);
        about.setOnClickListener(this);
        update.setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_setting:
                finish();
                break;
            //清理缓存
            case R.id.clean_cache_rl:
                // The progress dialog stays up for a fixed 2000 ms; then the runnable clears the
                // cache and cancels it.
                final Dialog mDialog = CommonUtils.showProgressDialog(this, "正在清除");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The clearing call sits outside the try, so only the toast, finish and
                        // re-measure can reach the failure branch.
                        DataCleanManager.cleanInternalCache(SettingFunctionActivity.this);
                        mDialog.cancel();
                        try {
                            CommonUtils.showSingleToast(SettingFunctionActivity.this, "清除成功");
                            // The screen finishes right after the success toast, so the size
                            // update below is applied to a closing screen.
                            SettingFunctionActivity.this.finish();
                            String cacheSize = DataCleanManager.getCacheSize(getCacheDir());
                            memory_tv.setText(cacheSize);
                        } catch (Exception e) {
                            CommonUtils.showSingleToast(SettingFunctionActivity.this, "清除失败");
                            SettingFunctionActivity.this.finish();
                            e.printStackTrace();
                        }
                    }
                }, 2000);
                break;
            //关于
            case R.id.about:
                AboutActivity.lunch(this);
                break;
            //检查更新
            case R.id.check_for_update:
                // Sends the installed version code. On success the listener gets a list whose
                // first element is read as the UpdateInfo.
                updateEngine=new UpdateEngine();
                updateEngine.getUpdateInfo(this, String.valueOf(CommonUtils
                        .getVersionCode()), new OnNetResponseListener() {
                    @Override
                    public void onComplete(List list) {
                        if(list!=null&&list.size()>0){
                            final UpdateInfo updateInfo= (UpdateInfo) list.get(0);
                            // An isforce value of 1 shows a single-button dialog whose action
                            // downloads. Any other value shows two buttons, where only 立即升级 gets a
                            // listener and 稍后升级 gets null.
                            if(updateInfo.getIsforce().equals("1")){
                                CommonUtils.showOneButtonDialog(SettingFunctionActivity.this, "发现新版本v" + updateInfo.getVername(), updateInfo.getDesc(), false, new CommonUtils.OnCommDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Downloads from the url the server returned, titled with
                                        // the app name and a fixed description.
                                        mDownloadManager.downloadApk(updateInfo.getUrl(), getResources().getString(R.string.app_name), "更新内容...");
                                    }
                                });
                            }else{
                                CommonUtils.showTowButtonDialog(SettingFunctionActivity.this, "发现新版本v" + updateInfo.getVername(), updateInfo.getDesc(), "立即升级", "稍后升级", new CommonUtils.OnCommDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        mDownloadManager.downloadApk(updateInfo.getUrl(), getResources().getString(R.string.app_name), "更新内容...");
                                    }
                                }, null);
                            }

                        }else{
                            // A null or empty list is taken to mean the installed version is the
                            // newest.
                            Toast.makeText(SettingFunctionActivity.this,"当前版本为最新版",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure is ignored: no toast or dialog appears.
                    @Override
                    public void onFail(VolleyError error) {

                    }
                });

                break;
            //协议
            case R.id.protocol:
                ProtocolAndPolicyActivity.lunch(this, 1);
                break;
            default:
                break;
        }
    }
}

/*
 * Keeps MainHolder's current screen pointing at the screen in front: a screen takes the slot when
 * created and again on each resume, and gives it up on destroy only if it still holds it.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.constant.MainHolder;

/**
 * 所有界面的基类：创建时加入BaseApplication的界面栈（退出程序时一起关闭）和MainHolder，
 * 并记录屏幕宽高；销毁时从MainHolder中移除。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication application = BaseApplication.getInstance();
        // When getInstance returns null, the screen is left out of the application's stack but is
        // still registered with MainHolder below.
        if (application != null) {
            application.addActivity(this);
        }
        MainHolder holder = MainHolder.instance();
        holder.pushActivity(this);
        holder.setBaseActivity(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        holder.setScreenWidth(metrics.widthPixels);
        holder.setScreenHeight(metrics.heightPixels);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainHolder.instance().setBaseActivity(this);
    }

    @Override
    protected void onDestroy() {
        MainHolder holder = MainHolder.instance();
        holder.popActivity(this);
        // A screen resumed after this one has already taken the slot, so clearing it
        // unconditionally would leave it null while that screen is shown.
        if (holder.getBaseActivity() == this) {
            holder.setBaseActivity(null);
        }
        super.onDestroy();
    }
}

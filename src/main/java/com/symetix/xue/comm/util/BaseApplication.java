/*
 * Application subclass that holds app-wide state: a static instance, a static Volley request
 * queue, a stack of tracked activities, and plain fields for the current study code and related
 * flags that other code reads and writes through getters and setters. onCreate must have run
 * before getInstance or getVollyHttpQueues return anything but null. onCreate also sets analytics
 * debug mode and initialises two file download libraries and xUtils. exit finishes every tracked
 * activity and then ends the process.
 */
package com.symetix.xue.comm.util;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.liulishuo.filedownloader.FileDownloader;
import com.symetix.xue.constant.Config;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Stack;

import org.cybergarage.upnp.ControlPoint;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.xutils.x;

public class BaseApplication extends MultiDexApplication {
    private String mEasyStudyBookID, mstudyProcessURL;//轻松学习的相关信息
    private String mEasyStudyTitleName;//轻松学习的TitleNmae
    /**
     * Null until onCreate assigns it.
     */
    private static BaseApplication mInstance;
    /**
     * Public, and also reachable through setControlPoint and getControlPoint. It stays null until
     * a caller sets it.
     */
    public ControlPoint mControlPoint;
    /**
     * Callers add activities here. Entries that are finishing are dropped on each add, and the
     * rest stay until finishAllActivities clears the whole stack.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Static so callers can reach it without the application object. It is built in onCreate from
     * the application context, so it is not tied to any activity's lifetime.
     */
    public static RequestQueue queues; // 请求队列
    public static IWXAPI api;// 微信接口对象
    public String courseType;
    /**
     * Set by AynchActivityUtil.luchAynch each time a study code is launched.
     */
    private String ActiveCodeID;// 学习码ID
    private boolean isBindSchool;//是否绑定了学校
    private boolean isOnlineActiveWXpay;//是否是在线激活的微信支付

    public String getEasyStudyBookID() {
        return mEasyStudyBookID;
    }

    public void setEasyStudyBookID(String easyStudyBookID) {
        mEasyStudyBookID = easyStudyBookID;
    }

    public String getMstudyProcessURL() {
        return mstudyProcessURL;
    }

    public void setMstudyProcessURL(String mstudyProcessURL) {
        this.mstudyProcessURL = mstudyProcessURL;
    }

    public String getEasyStudyTitleName() {
        return mEasyStudyTitleName;
    }

    public void setEasyStudyTitleName(String easyStudyTitleName) {
        mEasyStudyTitleName = easyStudyTitleName;
    }

    public String getActiveCodeID() {
        return ActiveCodeID;
    }

    public void setActiveCodeID(String activeCodeID) {
        ActiveCodeID = activeCodeID;
    }

    public boolean isBindSchool() {
        return isBindSchool;
    }

    public void setBindSchool(boolean isBindSchool) {
        this.isBindSchool = isBindSchool;
    }

    public boolean isOnlineActiveWXpay() {
        return isOnlineActiveWXpay;
    }

    public void setOnlineActiveWXpay(boolean isOnlineActiveWXpay) {
        this.isOnlineActiveWXpay = isOnlineActiveWXpay;
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    // 初始化
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the setup, so code called later in onCreate can already use
        // getInstance.
        mInstance = this;
        MobclickAgent.setDebugMode(false);
        queues = Volley.newRequestQueue(getApplicationContext()); // 初始化请求队列
        // 配置文件下载器
        initFileDownload();
        //xutils3初始化
        x.Ext.init(this);
        x.Ext.setDebug(true);//开启debug模式
    }


    public static RequestQueue getVollyHttpQueues() {
        return queues;
    }

    // 添加某个activity到堆栈
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Removal goes through the iterator, because removing from the stack directly while
        // iterating would throw ConcurrentModificationException.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
            Activity a = it.next();
            // Null entries are kept and only finishing activities are dropped. For example, [A
            // finishing, B] plus C becomes [B, C].
            if (a != null && a.isFinishing()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    // 结束所有activity
    public void finishAllActivities() {
        // Each non-null entry is finished in stack order, and then the stack is emptied, so
        // activities added afterwards start a fresh list.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    // 完全退出程序
    public void exit() {
        // Tracked activities are finished first, and then the process kills itself. Activities
        // never added to the stack end only when the process does.
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    // 设置被控点实例
    public void setControlPoint(ControlPoint controlPoint) {
        mControlPoint = controlPoint;
    }

    // 获取被控点实例
    public ControlPoint getControlPoint() {
        return mControlPoint;
    }

    // 配置初始化下载器参数
    private void initFileDownload() {
        // 初始化FileDownloader
        FileDownloader.setup(this);
        // 创建下载配置构建器
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        // 配置文件下载器
        // 配置文件下载目录
        builder.configFileDownloadDir(Config.DOWNLOAD_PATH);
        // 配置同时下载任务数量
        builder.configDownloadTaskSize(3);
        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(5);
        // 关闭调试模式
        builder.configDebugMode(false);
        // 配置连接网络超时时间
        builder.configConnectTimeout( 25000);// 25秒
        // Downloads go to Config.DOWNLOAD_PATH with at most 3 tasks at once, 5 retries and a 25000
        // ms connect timeout. This configuration is for the org.wlf FileDownloader, while the
        // liulishuo FileDownloader was set up separately just above.
        FileDownloadConfiguration configuration = builder.build();
        // 初始化FileDownloader配置
        org.wlf.filedownloader.FileDownloader.init(configuration);

    }
}

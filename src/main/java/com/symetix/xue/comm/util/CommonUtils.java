/*
 * Static helpers shared across the app. The logged-in user lives in one static field that
 * setUserInfo fills and logout clears along with the stored tokens; recordLearn, synRecordLearn
 * and getUserPid read that field to decide whether to act. Learning records go through LearnDAO:
 * each is stored locally first, then uploadLearn joins the ids of one type, sends them through
 * StudyEngine, and deletes that type's local rows on success. The remaining methods build and show
 * dialogs and toasts, adjust the window and audio, launch a browser or document viewer, and
 * convert strings, dates and goods types; the single-toast helpers share one cached Toast.
 */
package com.symetix.xue.comm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.bean.AreaBean;
import com.symetix.xue.bean.LearnModel;
import com.symetix.xue.bean.SchoolListInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.view.AreaSelectDialog;
import com.symetix.xue.comm.view.SchoolWheelDialog;
import com.symetix.xue.comm.view.ui.CommenQrStatusDialog;
import com.symetix.xue.comm.view.ui.ReminderToLoginDialog;
import com.symetix.xue.comm.view.ui.UserAgreementDialog;
import com.symetix.xue.constant.BroadCastConstant;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.constant.SPConstant;
import com.symetix.xue.db.LearnDAO;
import com.symetix.xue.engine.CourseHallChooseQuestionBankEngine;
import com.symetix.xue.engine.StudyEngine;
import com.symetix.xue.interf.OnDialogClickListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 公用工具：当前登录用户、提示框、Toast、学习记录、类型换算等
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /** 接口缓存在SP中的key前缀 */
    private static final String SP_KEY_PREFIX = "json_cache_";

    /** recordLearn用到的学习类型：1 录播课时，8 易学码课程 */
    private static final int[] LEARN_TYPES = {1, 8};

    /** 当前登录的用户，只保存在内存中，启动时由reLogin重新获取 */
    private static UserInfo sUserInfo;

    /**
     * Created lazily by the first showSingleToast call and kept for the life of the process; it is
     * built on the application context, so holding it statically keeps no Activity alive.
     */
    private static Toast sToast;

    /** 单按钮、双按钮提示框的点击回调 */
    public interface OnCommDialogClickListener {
        void onClick();
    }

    /** 非WiFi播放/下载提示框的回调 */
    public interface VideoDialogInterface {
        void onPositive();

        void onNegative();
    }

    // ---------------- 用户 ----------------

    public static UserInfo getUserInfo() {
        // Returns null before setUserInfo has been called and after logout.
        return sUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        // Passing null stops recordLearn and synRecordLearn just as logout does, but leaves the
        // stored tokens in place and sends no broadcast.
        sUserInfo = userInfo;
    }

    /**
     * 当前用户的pid，未登录时为"1"（购物车等本地数据按pid区分，未登录的数据记在"1"下）
     */
    public static String getUserPid(Context context) {
        // The field is read once into a local, so the null check and the return use the same
        // object even if another thread calls logout in between; a user with an empty pid is
        // treated like no user.
        UserInfo userInfo = sUserInfo;
        if (userInfo == null || StringUtil.isEmpty(userInfo.getPid())) {
            return "1";
        }
        return userInfo.getPid();
    }

    /**
     * 退出登录：清除用户信息和两个token，并发出"sign_out"广播
     */
    public static void logout() {
        // logout takes no Context parameter, so the application singleton supplies one for the
        // preference writes and the broadcast.
        Context context = BaseApplication.getInstance();
        // The in-memory user is cleared before the broadcast is sent, so receivers that call
        // getUserInfo already see null.
        sUserInfo = null;
        // Both tokens are overwritten with empty strings rather than removed.
        SPUtil.put(context, SPConstant.TOKEN, "");
        SPUtil.put(context, SPConstant.REFRESH_TOKEN, "");
        Intent intent = new Intent();
        intent.setAction(BroadCastConstant.SIGN_OUT);
        intent.putExtra(BroadCastConstant.SIGN_OUT_STATE, BroadCastConstant.SIGN_OUT_SUCCESS);
        context.sendBroadcast(intent);
    }

    // ---------------- 网络、缓存 ----------------

    /**
     * 各engine收到回复后先调用：非200的回复记录日志（status和msg），便于排查
     */
    public static void parseVolleyJson(Context context, JSONObject jsonObject) {
        // A null reply is only logged; the method never throws and changes no state, so callers
        // still handle the reply themselves.
        if (jsonObject == null) {
            Log.w(TAG, "empty reply");
            return;
        }
        // optString gives an empty string rather than null for a missing field, and the constant
        // sits on the left of equals, so neither step can throw.
        String status = jsonObject.optString("status");
        if (!NetConstant.CORRECT_STATUS.equals(status)) {
            Log.w(TAG, "status " + status + ": " + jsonObject.optString("msg"));
        }
    }

    /**
     * 接口缓存在SP中的key，已经是key的字符串原样返回，所以重复调用结果不变
     */
    public static String getSPKey(String key) {
        // Null is treated as an empty key, so getSPKey(null) returns the bare prefix.
        if (key == null) {
            key = "";
        }
        // Example: "getProvince" becomes "json_cache_getProvince", and passing that result in
        // again returns it unchanged.
        return key.startsWith(SP_KEY_PREFIX) ? key : SP_KEY_PREFIX + key;
    }

    public static boolean isNetworkAvailable(Context context) {
        // The system service is looked up on the application context, so any Context can be passed
        // in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active, and isConnected is false for a
        // network that is still connecting.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * WiFi网卡的IPv4地址（投屏搜索用）。没有WiFi时用本机回环地址：投屏设备只在同一WiFi里，
     * 不在其他网卡上发组播，这时只找得到本机上通告的设备。
     */
    public static InetAddress getWifiInetAddress() {
        try {
            // Only interfaces that are up and whose name starts with "wlan" are searched; the
            // first IPv4 address on the first such interface is returned and IPv6 addresses are
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || !ni.getName().startsWith("wlan")) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
            return InetAddress.getByName("127.0.0.1");
        } catch (IOException | NullPointerException e) {
            // getNetworkInterfaces may return null, which Collections.list turns into a
            // NullPointerException; that case and I/O errors both end in a null return, so callers
            // must check for null.
            Log.w(TAG, "no network interface: " + e);
        }
        return null;
    }

    // ---------------- 学习记录 ----------------

    /**
     * 记录一次学习：先存到本地，有网络时把这一类型的记录上传（saveStudy），成功后删除本地记录。
     * 未登录时不记录。
     */
    public static void recordLearn(Context context, String id, int type) {
        // An empty id is also ignored, and records made with no user in memory are dropped rather
        // than queued.
        if (sUserInfo == null || StringUtil.isEmpty(id)) {
            return;
        }
        // The record is written locally before the network check, so an offline call keeps it for
        // synRecordLearn to upload later.
        LearnDAO.getInstance().addModel(id, type);
        // Only the type just recorded is uploaded here; rows of other types wait for
        // synRecordLearn.
        if (isNetworkAvailable(context)) {
            uploadLearn(context, type);
        }
    }

    /**
     * 上传本地还没同步的学习记录（启动、登录后调用）
     */
    public static void synRecordLearn(Context context) {
        // Returns before touching the database when logged out or offline, leaving local rows for
        // a later call.
        if (sUserInfo == null || !isNetworkAvailable(context)) {
            return;
        }
        // Each type gets its own request, so one type failing does not stop the other; types not
        // in LEARN_TYPES are never synced by this method.
        for (int type : LEARN_TYPES) {
            uploadLearn(context, type);
        }
    }

    /** 这一类型本地记录的id用逗号连接后作为ids上传，例如"7,9" */
    private static void uploadLearn(Context context, final int type) {
        // A null or empty result means nothing is pending for this type and no request is sent.
        List<LearnModel> models = LearnDAO.getInstance().getModelByType(type);
        if (models == null || models.isEmpty()) {
            return;
        }
        // The comma goes before every id but the first, so a single id 7 gives "7" with no
        // trailing comma; ids keep the order LearnDAO returned them in.
        StringBuilder ids = new StringBuilder();
        for (LearnModel model : models) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(model.getId());
        }
        // The request is asynchronous, so uploadLearn returns before the reply arrives.
        new StudyEngine().getRecordStudy(context, ids.toString(), type, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Local rows are deleted by type, which is why type is a final parameter captured
                // by this callback.
                LearnDAO.getInstance().deleteModel(type);
            }

            // On failure the rows stay in the database, so synRecordLearn or the next recordLearn
            // of this type sends them again.
            @Override
            public void onFail(VolleyError error) {
            }
        });
    }

    // ---------------- 提示框 ----------------

    public static Dialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null or empty message falls back to the default loading text.
        dialog.setMessage(StringUtil.isEmpty(message) ? "加载中..." : message);
        // Touches outside do not close the dialog, but the back key still can because cancelable
        // stays at its default.
        dialog.setCanceledOnTouchOutside(false);
        // Already shown when returned; the caller keeps the reference to dismiss it.
        dialog.show();
        return dialog;
    }

    public static Dialog showOneButtonDialog(Context context, String title, String content,
                                             OnCommDialogClickListener listener) {
        // Delegates with cancelable true, so the back key can close the dialog without calling
        // listener.
        return showOneButtonDialog(context, title, content, true, listener);
    }

    /**
     * 一个"确定"按钮的提示框，点击后关闭并回调listener（可以为null）
     */
    public static Dialog showOneButtonDialog(Context context, String title, String content,
                                             boolean cancelable, final OnCommDialogClickListener listener) {
        // AlertDialog closes itself after a button click, so the listener only has to run the
        // caller's action.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
        // The title is set only when non-empty, so a blank title leaves no empty title area.
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        // builder.show() creates the dialog, shows it and returns it in one call.
        return builder.show();
    }

    public static Dialog showTowButtonDialog(Context context, String title, String content,
                                             OnCommDialogClickListener positive,
                                             OnCommDialogClickListener negative) {
        // Supplies the default button texts for the full overload.
        return showTowButtonDialog(context, title, content, "确定", "取消", positive, negative);
    }

    /**
     * 两个按钮的提示框，点击后关闭并回调对应的listener（可以为null）
     */
    public static Dialog showTowButtonDialog(Context context, String title, String content,
                                             String positiveText, String negativeText,
                                             final OnCommDialogClickListener positive,
                                             final OnCommDialogClickListener negative) {
        // There is no cancelable setting here, so the dialog keeps the default and the back key
        // closes it without calling either listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positive != null) {
                            positive.onClick();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negative != null) {
                            negative.onClick();
                        }
                    }
                });
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * 非WiFi网络下播放或下载前的确认框
     */
    public static void playVidowDialog(Context context, final VideoDialogInterface callback) {
        // The dialog is not returned, so callers cannot dismiss it themselves; closing it with the
        // back key calls neither callback.
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("当前不是WiFi网络，继续将使用手机流量，是否继续？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                })
                .show();
    }

    /**
     * "电脑观看"的说明框
     */
    public static Dialog showWatchAtPcDialog(Context context, boolean cancelable,
                                             OnCommDialogClickListener listener) {
        // Reuses the one-button dialog, so the button text and dismiss behaviour match it.
        return showOneButtonDialog(context, "电脑观看",
                "请在电脑浏览器中登录网站，在“我的课程”中观看本课程", cancelable, listener);
    }

    /**
     * 提示登录的对话框，确定后打开登录界面
     */
    public static Dialog showLoginDialog(final Context context) {
        // Goes through showMineClassDialog, whose wrapper dismisses the dialog before doConfirm
        // runs.
        return showMineClassDialog(context, "您还没有登录\n点击确定去登录", new OnDialogClickListener() {
            @Override
            public void doConfirm() {
                Intent intent = new Intent(context, LoginActivity.class);
                // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            // Cancel only closes the dialog, which the wrapper has already done.
            @Override
            public void doCancel() {
            }
        });
    }

    /**
     * 带"取消""确定"两个按钮的提示框，点击任一按钮先关闭再回调
     */
    public static Dialog showMineClassDialog(Context context, String content, final OnDialogClickListener listener) {
        // The wrapper listener dismisses the dialog itself, so the caller's listener never needs a
        // reference to it, and a null listener still gives a working dialog.
        final ReminderToLoginDialog dialog = ReminderToLoginDialog.creatRemindDialog(context);
        dialog.setContentText(content);
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                if (listener != null) {
                    listener.doConfirm();
                }
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 扫码、激活结果的提示框（已显示），点确定关闭
     */
    public static Dialog showStudyCodeMSG(Context context, String msg) {
        final CommenQrStatusDialog dialog = CommenQrStatusDialog.creatRemindDialog(context);
        dialog.setContentText(msg);
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            // Both buttons only dismiss; the caller gets no callback for either click.
            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 激活码使用协议（已显示），点关闭按钮关闭
     */
    public static Dialog showUserAgreementDialog(Context context) {
        final UserAgreementDialog dialog = UserAgreementDialog.creatRemindDialog(context);
        // The agreement text comes from Constant.USE_AGREEMENT; confirm and cancel both just
        // dismiss.
        dialog.setContentText(Constant.USE_AGREEMENT);
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 省市区选择框，数据由对话框自己按getProvince、getCity加载，总是从列表第一项开始选，
     * 所以current（当前已选的地区）只作参考，不用来定位
     */
    public static AreaSelectDialog showAreaSelectDialog(Context context,
                                                        AreaSelectDialog.AreaSelectLintener listener,
                                                        AreaBean current) {
        AreaSelectDialog dialog = new AreaSelectDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 预先请求一次省份列表，结果缓存在getSPKey("getProvince")下
     */
    public static void initAreaData(Context context) {
        // Both callbacks are empty: the results are not used here and failures are ignored.
        new CourseHallChooseQuestionBankEngine(context).getProvinceInfo(new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
            }

            @Override
            public void onFail(VolleyError error) {
            }
        });
    }

    /**
     * 学校选择滚轮
     */
    public static SchoolWheelDialog ShowSchoolWheelDialog(Context context, List<SchoolListInfo> list,
                                                          String[] strings,
                                                          SchoolWheelDialog.AreaSelectLintener listener) {
        // The static setData is called before the constructor, so the list is already set on the
        // class when the dialog is built, and the same list is also passed to the constructor.
        SchoolWheelDialog.setData(list);
        SchoolWheelDialog dialog = new SchoolWheelDialog(context, listener, list, strings);
        dialog.show();
        return dialog;
    }

    /** 第一次进易学码课程界面时提示可以缓存 */
    public static void showDownloadTipGuide(Activity activity) {
        // The flag is written before the dialog is shown, so the tip appears once even if the
        // dialog is dismissed at once.
        if (!SPUtil.getBoolean(activity, SPConstant.FIRST_INTO_AYNCHONOUS)) {
            SPUtil.put(activity, SPConstant.FIRST_INTO_AYNCHONOUS, true);
            showOneButtonDialog(activity, "温馨提示", "点击“下载”可以把课程缓存到手机，没有网络也能学习", null);
        }
    }

    /** 第一次滑动详情页时提示 */
    public static void showSlideGuide(Activity activity) {
        // Same once-only pattern, with a centred toast instead of a dialog.
        if (!SPUtil.getBoolean(activity, SPConstant.SHOW_SLIDE_GUIDE)) {
            SPUtil.put(activity, SPConstant.SHOW_SLIDE_GUIDE, true);
            showMiddleToast(activity, "上下滑动查看更多内容");
        }
    }

    // ---------------- Toast ----------------

    /** 同一时间只显示一个Toast，新的内容替换旧的 */
    public static void showSingleToast(Context context, String msg) {
        // Only the first call builds the Toast; later calls swap its text, so the context passed
        // then is not used for it.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }
        sToast.show();
    }

    public static void showSingleToast(Context context, int resId) {
        showSingleToast(context, context.getString(resId));
    }

    /** 可以在任意线程调用 */
    public static void showSafeToast(final Context context, final String msg) {
        // Compares loopers: on the main thread the toast is shown at once, otherwise it is posted
        // to the main thread, so the call can return before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showSingleToast(context, msg);
        } else {
            // A new Handler is made per call; context and msg are final so the posted Runnable can
            // capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showSingleToast(context, msg);
                }
            });
        }
    }

    public static void showMiddleToast(Context context, String msg) {
        // Uses its own Toast, separate from sToast, so showSingleToast does not replace it.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** 屏幕中间显示带图片的Toast */
    public static void showPicToast(Context context, int drawableRes, String msg) {
        Context app = context.getApplicationContext();
        // Converts 16dp to pixels with truncation: density 2.0 gives 32, density 1.33 gives 21.28
        // cut to 21.
        int padding = (int) (16 * app.getResources().getDisplayMetrics().density);
        // The layout is built in code on the application context, with the image stacked above the
        // text.
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xB3000000);
        ImageView image = new ImageView(app);
        image.setImageResource(drawableRes);
        layout.addView(image);
        TextView text = new TextView(app);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // A Toast with a custom view has to be created with new Toast plus setView, because
        // makeText supplies its own view.
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // ---------------- 界面 ----------------

    /** 设置状态栏颜色（5.0以上） */
    public static void setStatusBarBg(Activity activity, int colorRes) {
        // setStatusBarColor exists only from Lollipop; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and the bar-background flag added, which the window
            // needs before it draws the color set next.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** 透明状态栏 */
    public static void setTranStateBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 状态栏高度（px） */
    public static int getStatusHeight(Activity activity) {
        // Looks up the framework dimension by name; if it is not found the id is 0 and the height
        // returned is 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 屏幕宽度（px） */
    public static int getScreenPixWidth(Context context) {
        // The width follows the current orientation, so the value changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** direction大于0调大媒体音量，否则调小 */
    public static void changeMediaVolume(Context context, int direction) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service makes this a no-op.
        if (audioManager != null) {
            // Each call moves the music stream one step and shows the system volume panel;
            // direction 0 lowers it.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void startBrower(Context context, String url) {
        // Empty URLs are refused with a toast before Uri.parse.
        if (StringUtil.isEmpty(url)) {
            showSingleToast(context, "链接地址为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Same NEW_TASK rule as in showLoginDialog.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSingleToast(context, "没有找到浏览器");
        }
    }

    /**
     * 用其他应用打开本地的文档（试卷、课件）
     */
    public static void startWordDocument(Context context, String path) {
        // A null or empty path and a missing file get the same toast.
        File file = StringUtil.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            showSingleToast(context, "文件不存在");
            return;
        }
        Uri uri;
        try {
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                    : Uri.fromFile(file);
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            Log.w(TAG, "file not shared: " + e);
            showSingleToast(context, "无法打开该文件");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the file extension, so the system offers apps that handle that
        // type.
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // Grants the receiving app read access to the content URI; without it the viewer cannot
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSingleToast(context, "没有可以打开该文件的应用");
        }
    }

    private static String getMimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
            return "application/msword";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".ppt") || lower.endsWith(".pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
            return "application/vnd.ms-excel";
        } else if (lower.endsWith(".txt")) {
            return "text/plain";
        }
        return "*/*";
    }

    // ---------------- 数据 ----------------

    /** 所有输入框都填了内容（去掉空白后不为空）时返回true */
    public static boolean checeEtData(EditText... editTexts) {
        // Stops at the first null or empty field; called with no arguments it returns true.
        for (EditText editText : editTexts) {
            if (editText == null || StringUtil.isEmpty(editText.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /** 11位手机号 */
    public static boolean isMobile(String phone) {
        // Trims before matching; the pattern needs a leading 1, a second digit from 3 to 9 and
        // nine more digits, so " 13812345678 " passes and "12812345678" fails.
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
    }

    /** 手机号中间四位打码：13812345678 -> 138****5678，不是11位时原样返回 */
    public static String getPhone(String phone) {
        // Length is checked without trimming, so a number with surrounding spaces is returned
        // unmasked.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // substring(7) keeps the last four of the eleven digits.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 价格保留两位小数，不是数字时原样返回 */
    public static String formatPrice(String price) {
        // A null or empty price reads as "0.00".
        if (StringUtil.isEmpty(price)) {
            return "0.00";
        }
        try {
            // Locale.ROOT forces a dot as the decimal separator; examples: "5" becomes "5.00" and
            // " 3.1 " becomes "3.10".
            return String.format(Locale.ROOT, "%.2f", Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** 毫秒时间转成"yyyy年MM月dd日" */
    public static String getTimeNYR(long millis) {
        // A new SimpleDateFormat per call because the class is not thread-safe; the device time
        // zone applies.
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(millis));
    }

    /** 当前时间"yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 更新说明中的"\n"、<br>换成换行 */
    public static String conversionUpdateInfo(String desc) {
        if (desc == null) {
            return "";
        }
        // First turns the two characters backslash and n into a real newline, then any <br>, <br/>
        // or <BR /> in any case.
        return desc.replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /** 试题题型名称 */
    public static String getExamPaperTypeStr(int type) {
        switch (type) {
            case 1:
                return "单选题";
            case 2:
                return "多选题";
            case 3:
                return "填空题";
            case 4:
                return "判断题";
            case 5:
                return "解答题";
            case 6:
                return "不定项选择题";
            case 7:
                return "综合题";
            default:
                // Any unlisted code, including 0 and negatives, maps to the catch-all name.
                return "其他";
        }
    }

    /**
     * 下载文件的文件名：标题加上链接中的扩展名，例如("第一单元测试", "http://x/a.pdf") -> "第一单元测试.pdf"
     */
    public static String getLastName(String title, String url) {
        String name = title;
        String path = url == null ? "" : url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        // With no title the bare file name is returned, which is empty for a null URL or one
        // ending in a slash.
        if (StringUtil.isEmpty(name)) {
            return last;
        }
        int dot = last.lastIndexOf('.');
        // An extension is added only when a dot is present and not last, and the part after it is
        // at most five letters or digits: "a.tar.gz" adds "gz", while "a." or "a.html5x" add
        // nothing.
        if (dot >= 0 && dot < last.length() - 1) {
            String ext = last.substring(dot + 1);
            if (ext.length() <= 5 && ext.matches("[A-Za-z0-9]+")) {
                name = name + "." + ext;
            }
        }
        return name;
    }

    /**
     * 购物车中的商品类型换成服务端的商品类型：100->2，101->1，102->4，103/104->3，105/106->7
     */
    public static String getOrginalType(String type) {
        if ("100".equals(type)) {
            return "2";
        } else if ("101".equals(type)) {
            return "1";
        } else if ("102".equals(type)) {
            return "4";
        } else if ("103".equals(type) || "104".equals(type)) {
            return "3";
        } else if ("105".equals(type) || "106".equals(type)) {
            return "7";
        }
        // Unlisted codes, including null, pass through unchanged.
        return type;
    }

    /**
     * 服务端的商品类型换成购物车中的商品类型：1->101，2->100，4->102，3->103，7->105
     */
    public static String changeType(String type) {
        // Not an exact inverse of getOrginalType: 104 and 106 come back as 103 and 105 after a
        // round trip; unlisted codes pass through.
        if ("1".equals(type)) {
            return "101";
        } else if ("2".equals(type)) {
            return "100";
        } else if ("4".equals(type)) {
            return "102";
        } else if ("3".equals(type)) {
            return "103";
        } else if ("7".equals(type)) {
            return "105";
        }
        return type;
    }

    /**
     * 按goods_type和内容type换成购物车中的商品类型：
     * 1->101，2->100，4->102；3时type为"1"是103，否则104；7时type为"1"是105，否则106
     */
    public static String changeType(int goodsType, String type) {
        // type is checked only for 3 and 7; an unknown goodsType is returned as its number in
        // text, so 5 gives "5".
        switch (goodsType) {
            case 1:
                return "101";
            case 2:
                return "100";
            case 4:
                return "102";
            case 3:
                return "1".equals(type) ? "103" : "104";
            case 7:
                return "1".equals(type) ? "105" : "106";
            default:
                return String.valueOf(goodsType);
        }
    }

    /** 读取整个文件，失败时返回空数组 */
    public static byte[] getBytes(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads in 8 KB chunks; the stream is closed in finally on success and on failure, and
            // a close error is ignored.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.w(TAG, "read failed: " + e);
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.toByteArray();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Returns an empty string when the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        // The application singleton supplies the Context, so the version getters need no argument;
        // the checked NameNotFoundException maps to null, which both getters turn into a default.
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

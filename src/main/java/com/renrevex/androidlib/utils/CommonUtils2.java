/*
 * Small helpers for the library's Android side: a network check, toasts and the message dialog,
 * the device id sent with requests, manifest meta-data, opening a browser, and whether results may
 * be shown, which asks ApiClient for its configured state.
 */
package com.renrevex.androidlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrevex.androidlib.data.api.ApiClient;
import com.renrevex.androidlib.widget.DXHDlg;

/**
 * 通用工具
 */
public class CommonUtils2 {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // No connectivity service and no active network both count as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示框. Nothing is shown over an activity that is finishing.
     */
    public static void showMessage(Context context, String message) {
        // A dialog needs a live window, so none is built over an activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DXHDlg dlg = new DXHDlg(context);
        dlg.setContent(message);
        dlg.show();
    }

    /**
     * 设备ID: the phone's device id, or the Android id where the phone gives none. Empty when the
     * phone-state permission is missing.
     */
    public static String getDeviceId(Context context) {
        // Without the permission neither lookup is tried, so callers get "" and ApiClient sends an
        // empty deviceId.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // newer systems refuse the device id to ordinary apps
            id = null;
        }
        // An empty or refused phone id falls back to the Android id, and when both are null the
        // result is "".
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * Application meta-data value as text, empty when missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Any value type is accepted and turned into text with String.valueOf, so a
                // numeric value such as 123 comes back as "123".
                Object value = ai.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the method still returns "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Results are shown only to a host that configured its app key and token.
     */
    public static boolean isResultValid() {
        // Reads the key and token that ApiClient.init stored, so before init this is false.
        return ApiClient.getInstance().isConfigured();
    }

    /**
     * 用系统浏览器打开
     */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the method only logs and returns.
            LogUtils.debug("no browser for " + url);
        }
    }
}

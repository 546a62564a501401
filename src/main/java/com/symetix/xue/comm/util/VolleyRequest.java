/*
 * Sends every API call as a form POST through the shared Volley queue and routes the reply to a
 * VolleyRequsetListener. RequestPost first hands any cached JSON to the LocalJsonCahe, shows the
 * optional dialog and copies the parameters. When the reply arrives, text that is not JSON becomes
 * a ParseError, a success status refreshes the cache, and the other-login status may log the user
 * out. The parsed object then goes to onMySuccess whatever its status. refreshToken uses
 * RequestPost to exchange the stored refresh token and writes the results back to SPUtil.
 */
package com.symetix.xue.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.constant.SPConstant;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有接口的网络请求：以表单方式POST到 NetConstant.BASE_URL + 接口名，
 * 返回的json交给VolleyRequsetListener。
 */
public class VolleyRequest {

    private static final String TAG = "VolleyRequest";

    /** 刷新token的接口 */
    private static final String REFRESH_TOKEN = "refreshToken";

    /**
     * Allows 15 seconds per attempt. With zero retries set below, this is the whole wait before
     * onErrorResponse.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 发送请求
     *
     * @param context  context
     * @param endpoint 接口名，拼在BASE_URL后面
     * @param tag      请求的tag，可用来取消请求
     * @param params   表单参数，可以为null
     * @param listener 结果回调，可以为null
     * @param cahe     不为null时先回调本地缓存的json，请求成功（status为200）后更新缓存
     * @param progress 不为null时请求期间显示，结束时关闭
     */
    public static void RequestPost(final Context context, final String endpoint, String tag,
                                   Map<String, String> params, final VolleyRequsetListener listener,
                                   final LocalJsonCahe cahe, final Dialog progress) {
        // Runs synchronously before the request is queued, so a screen can draw saved data at
        // once, or receive null when nothing is saved. The fresh reply arrives later through
        // listener, not through cahe.
        if (cahe != null) {
            cahe.localJsonCaheListener(LocalJsonCahe.read(context, endpoint));
        }
        if (progress != null) {
            // If show throws, for example because the window behind the dialog is gone, the
            // failure is only logged and the request still goes out.
            try {
                progress.show();
            } catch (RuntimeException e) {
                Log.w(TAG, "progress not shown: " + e);
            }
        }
        // 复制一份，调用方之后修改自己的map不会影响这次请求
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key are dropped, and null values are sent as empty strings.
                if (entry.getKey() != null) {
                    form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, NetConstant.BASE_URL + endpoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before any early return, so it disappears even for
                        // replies that are not JSON.
                        dismiss(progress);
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            Log.w(TAG, endpoint + " returned no json: " + response);
                            if (listener != null) {
                                listener.onMyError(new ParseError(e));
                            }
                            return;
                        }
                        // optString gives "" when status is missing, and "" matches none of the
                        // status constants below.
                        String status = json.optString("status");
                        // Only replies with the success status overwrite the cache, so an error
                        // reply never replaces the last good data.
                        if (cahe != null && NetConstant.CORRECT_STATUS.equals(status)) {
                            LocalJsonCahe.save(context, endpoint, response);
                        }
                        // 777：账号在其他地方登录。只有这次发送的正是当前保存的token时才退出登录，
                        // 用旧token发出的请求（token已被刷新）不影响当前登录
                        if (NetConstant.OTHER_LOGIN.equals(status) && CommonUtils.getUserInfo() != null) {
                            // Reads from the copied map, so the comparison uses the token this
                            // request actually carried, even if the caller's own map has changed
                            // since.
                            String sent = form.get(SPConstant.TOKEN);
                            if (!StringUtil.isEmpty(sent) && sent.equals(SPUtil.getString(context, SPConstant.TOKEN))) {
                                CommonUtils.logout();
                            }
                        }
                        // Called for every JSON reply, including failure statuses and the
                        // other-login status, so each listener must check status itself.
                        if (listener != null) {
                            listener.onMySuccess(json);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismiss(progress);
                        Log.w(TAG, endpoint + " failed: " + error);
                        if (listener != null) {
                            listener.onMyError(error);
                        }
                    }
                }) {
            // Volley encodes this copied map as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // The tag lets callers cancel pending requests as a group through the queue's cancelAll.
        request.setTag(tag);
        // Volley's response cache is off, so each call reaches the server. Offline data comes only
        // from LocalJsonCahe.
        request.setShouldCache(false);
        // With zero retries, a POST that times out is not sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getVollyHttpQueues().add(request);
    }

    /**
     * 用保存的refresh_token换取新的token（token失效，status 444时调用）。
     * 成功后新的token和refresh_token写入SPUtil（已登录时也更新内存中的用户信息），
     * 然后回调onRefreshSuccess；没有refresh_token、网络失败或服务端不是200时回调onRefreshFailed。
     */
    public static void refreshToken(final Context context, final OnRefreshTolkenListener listener) {
        String refreshToken = SPUtil.getString(context, SPConstant.REFRESH_TOKEN);
        if (StringUtil.isEmpty(refreshToken)) {
            if (listener != null) {
                listener.onRefreshFailed();
            }
            return;
        }
        TreeMap<String, String> map = new TreeMap<String, String>();
        // The current token is sent along with the refresh token. The request tag equals the
        // endpoint name.
        map.put(SPConstant.TOKEN, SPUtil.getString(context, SPConstant.TOKEN));
        map.put(SPConstant.REFRESH_TOKEN, refreshToken);
        // No cache and no dialog are passed, so the refresh runs silently.
        RequestPost(context, REFRESH_TOKEN, REFRESH_TOKEN, map, new VolleyRequsetListener() {
            @Override
            public void onMySuccess(JSONObject jsonObject) {
                String token = null;
                String newRefreshToken = null;
                // Expects the success status plus a data array whose first object holds both
                // tokens. Any other shape leaves token null. optString with a null fallback
                // returns null for a missing key rather than "".
                if (NetConstant.CORRECT_STATUS.equals(jsonObject.optString("status"))) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    JSONObject item = data != null ? data.optJSONObject(0) : null;
                    if (item != null) {
                        token = item.optString(SPConstant.TOKEN, null);
                        newRefreshToken = item.optString(SPConstant.REFRESH_TOKEN, null);
                    }
                }
                // A success status without a token is still reported as a failure, and nothing is
                // stored.
                if (StringUtil.isEmpty(token)) {
                    if (listener != null) {
                        listener.onRefreshFailed();
                    }
                    return;
                }
                // The new token is saved before onRefreshSuccess, so requests retried from that
                // callback read it from SPUtil.
                SPUtil.put(context, SPConstant.TOKEN, token);
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.setToken(token);
                }
                // When no new refresh token comes back, the old one stays stored and keeps being
                // used.
                if (!StringUtil.isEmpty(newRefreshToken)) {
                    SPUtil.put(context, SPConstant.REFRESH_TOKEN, newRefreshToken);
                    if (userInfo != null) {
                        userInfo.setRefresh_token(newRefreshToken);
                    }
                }
                if (listener != null) {
                    listener.onRefreshSuccess();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                if (listener != null) {
                    listener.onRefreshFailed();
                }
            }
        }, null, null);
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True for any connected network type, not only WiFi.
        return info != null && info.isConnected();
    }

    private static void dismiss(Dialog progress) {
        // The isShowing check makes a repeated dismiss harmless, and dismiss failures are only
        // logged.
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (RuntimeException e) {
                Log.w(TAG, "progress not dismissed: " + e);
            }
        }
    }
}

/*
 * Callback pair for VolleyRequest. For each request that has a listener, exactly one of the two
 * methods is called.
 */
package com.symetix.xue.comm.util;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * VolleyRequest的结果回调：成功时拿到服务端返回的json，失败时拿到Volley的错误
 * （包括返回内容不是json的情况）。两个方法都在主线程调用。
 */
public abstract class VolleyRequsetListener {

    public abstract void onMySuccess(JSONObject jsonObject);

    public abstract void onMyError(VolleyError error);
}

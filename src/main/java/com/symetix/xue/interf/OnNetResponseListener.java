/*
 * Generic result callback: T is the element type of the list passed on success, and failures
 * receive a VolleyError instead.
 */
package com.symetix.xue.interf;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * 网络请求结果回调：成功时返回解析好的列表，失败时返回Volley的错误（有的调用方会传null）
 */
public interface OnNetResponseListener<T> {
    void onComplete(List<T> list);

    void onFail(VolleyError error);
}

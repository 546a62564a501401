/*
 * Sends account-binding requests using a parameter map that the caller fills beforehand through
 * addMap. Both bind methods post the same "bindAccount" request from the same shared map. They
 * differ only in which listener field and callback object they use, so the map must hold the right
 * parameters before either method is called. A correct status wraps the single data object in a
 * one-element list for onComplete. Three known error statuses show a toast and call onFail(null),
 * and transport errors call onFail with the Volley error.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BindAccountResoultInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class BindAccountEngine {
    private Context mContext;
    /**
     * Holds the shared request parameters. addMap replaces its contents, and both bind methods
     * read it at request time.
     */
    private TreeMap<String, String> mMap;
    /**
     * Holds the listener for bindKnwAccount replies. It is set on each call, read by knwListener,
     * and must be non-null when the reply arrives.
     */
    private OnNetResponseListener mResponseKnwListener;
    /**
     * Holds the listener for bindWxAccount replies. It is kept apart from mResponseKnwListener, so
     * a wx request does not overwrite the listener of a pending Knw request.
     */
    private OnNetResponseListener mResponseWxListener;

    public BindAccountEngine(Context context) {
        mContext = context;
        mMap = new TreeMap<>();
    }

    /**
     * 进行Knw账号绑定操作
     */
    public void bindKnwAccount(OnNetResponseListener listener) {
        //设置监听
        mResponseKnwListener = listener;
        //执行网络请求操作
        VolleyRequest.RequestPost(mContext, "bindAccount", "bindAccount", mMap, knwListener, null, null);
    }

    /**
     * Maps the reply status as follows. A correct status calls onComplete with a one-element list.
     * "401", the SMS_CODE_ERR constant or "404" shows a toast and then calls onFail(null). Any
     * other status gives the listener no callback at all.
     */
    private VolleyRequsetListener knwListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("BindAccountEngine", jsonObject.toString());
            Gson gson = new Gson();
            BindAccountResoultInfo bindAccountResoultInfo = gson.fromJson(jsonObject.toString(), BindAccountResoultInfo.class);
            String status = bindAccountResoultInfo.getStatus();
            if (NetConstant.CORRECT_STATUS.equals(status)) {
                // getData() returns a single object, so it is wrapped here to hand it to
                // onComplete as a list.
                ArrayList list = new ArrayList<>();
                list.add(bindAccountResoultInfo.getData());
                mResponseKnwListener.onComplete(list);
            }else if ("401".equals(status)){
                CommonUtils.showSafeToast(mContext,"该账号已经绑定过");
                mResponseKnwListener.onFail(null);
            }else if (NetConstant.SMS_CODE_ERR.equals(status)){
                CommonUtils.showSafeToast(mContext,"账号密码错误");
                mResponseKnwListener.onFail(null);
            }else if ("404".equals(status)){
                CommonUtils.showSafeToast(mContext,"绑定失败");
                mResponseKnwListener.onFail(null);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            mResponseKnwListener.onFail(volleyError);
        }
    };

    /**
     * 进行微信绑定操作
     */
    public void bindWxAccount(OnNetResponseListener listener) {
        //设置监听
        mResponseWxListener = listener;
        //执行网络请求操作
        VolleyRequest.RequestPost(mContext, "bindAccount", "bindAccount", mMap, wxListener, null, null);
    }

    /**
     * Uses the same status handling as knwListener, but reports to mResponseWxListener.
     */
    private VolleyRequsetListener wxListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("BindAccountEngine", jsonObject.toString());
            Gson gson = new Gson();
            BindAccountResoultInfo bindAccountResoultInfo = gson.fromJson(jsonObject.toString(), BindAccountResoultInfo.class);
            String status = bindAccountResoultInfo.getStatus();
            if (NetConstant.CORRECT_STATUS.equals(status)) {
                ArrayList list = new ArrayList<>();
                list.add(bindAccountResoultInfo.getData());
                mResponseWxListener.onComplete(list);
            }else if ("401".equals(status)){
                CommonUtils.showSafeToast(mContext,"该账号已经绑定过");
                mResponseWxListener.onFail(null);
            }else if (NetConstant.SMS_CODE_ERR.equals(status)){
                CommonUtils.showSafeToast(mContext,"账号密码错误");
                mResponseWxListener.onFail(null);
            }else if ("404".equals(status)){
                CommonUtils.showSafeToast(mContext,"绑定失败");
                mResponseWxListener.onFail(null);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            mResponseWxListener.onFail(volleyError);
        }
    };

    /**
     * 进行post请求需要传入的参数的添加
     */
    public void addMap(TreeMap<String, String> map) {
        // Clearing first stops keys from an earlier addMap call from carrying into the next
        // request. For example, addMap({a,b}) followed by addMap({c}) leaves only c.
        mMap.clear();
        mMap.putAll(map);
    }
}

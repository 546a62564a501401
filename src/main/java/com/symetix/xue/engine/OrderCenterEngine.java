/*
 * Fetches the order list with parameters the caller sets and hands the parsed entries to a
 * listener. addMap replaces the stored parameter map, and getOrderList then posts it, keeping the
 * context and listener in fields. The reply listener parses the JSON into OrderListInfo and passes
 * its data list on. Parameters must be set through addMap before getOrderList, or the map posted
 * is empty or still holds the previous parameters.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.OrderListInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class OrderCenterEngine {
    private Context mContext;
    private TreeMap<String, String> map = new TreeMap<>();
    private OnNetResponseListener responseOrderListListener;

    /**
     * 主要方法调用，执行请求数据操作，并设置相关回调
     *
     * @param onNetResponseListener 请求后返回需要的数据
     */
    public void getOrderList(Context context, OnNetResponseListener onNetResponseListener) {
        this.mContext = context;
        this.responseOrderListListener = onNetResponseListener;

        VolleyRequest.RequestPost(context, "myOrder", "getOrderList", map, orderListListener,
                new LocalJsonCahe() {

                    // The local cache callback is empty, so only the network reply reaches
                    // orderListListener.
                    @Override
                    public void localJsonCaheListener(String json) {

                    }
                }, null);
    }


    /**
     * 设置请求参数
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        // Clearing first means keys from an earlier addMap call never carry over into this
        // request.
        this.map.clear();
        this.map.putAll(map);
    }


    /**
     * 请求监听器
     */
    private VolleyRequsetListener orderListListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(mContext,result);
            Gson gson = new Gson();
            OrderListInfo orderListInfo = gson.fromJson(result.toString(), OrderListInfo.class);
            List<OrderListInfo.DataBean> list = orderListInfo.getData();
            responseOrderListListener.onComplete(list);
        }

        @Override
        public void onMyError(VolleyError error) {
            // The VolleyError itself is passed to onFail, so the caller can inspect the failure.
            responseOrderListListener.onFail(error);
        }

    };


}

/*
 * Requests an order id for payment and hands the parsed payment data to a listener. addMap
 * replaces the stored parameter map and getOrderId posts it. The reply listener then reads the
 * "payMent" value back out of that same map to choose the bean type. The map is therefore state
 * shared between the request and its reply, so calling addMap again before the reply arrives
 * changes how that reply is parsed.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.OrderIdInfo;
import com.symetix.xue.bean.OrderInfoByWX;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class OrderComfirmPayEngine {

    private TreeMap<String, String> map = new TreeMap<>();
    private Context mContext;
    private OnNetResponseListener responseOrderIdListener;

    //主要方法调用，执行请求数据操作，并设置相关回调
    public void getOrderId(Context mContext, OnNetResponseListener onNetResponseListener) {
        this.mContext = mContext;
        this.responseOrderIdListener = onNetResponseListener;


        //准备执行请求操作
        VolleyRequest.RequestPost(mContext, "setOrder", "getorderId", map, orderIdListener, new LocalJsonCahe() {

            // The local cache callback is empty, so only the network reply reaches
            // orderIdListener.
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);
    }


    //设置请求参数
    public void addMap(TreeMap<String, String> map) {
        // Clearing first ensures that only this call's keys are sent, and later read back in the
        // reply handler.
        this.map.clear();
        this.map.putAll(map);
    }


    private VolleyRequsetListener orderIdListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(mContext,result);
            Gson gson = new Gson();
            Log.d("OrderComfirmPayEngine", result.toString());
            // The reply shape is chosen from the payment value that was sent, not from the reply.
            // "3" passes the list of OrderIdInfo.DataBean and "2" the list of
            // OrderInfoByWX.DataBean. Any other value calls no callback.
            String payment = map.get("payMent");
            if (payment.equals("3")) {
                OrderIdInfo orderIdInfo = gson.fromJson(result.toString(), OrderIdInfo.class);
                List<OrderIdInfo.DataBean> data = orderIdInfo.getData();
                responseOrderIdListener.onComplete(data);
            } else if (payment.equals("2")) {
                OrderInfoByWX orderInfoByWX = gson.fromJson(result.toString(), OrderInfoByWX.class);
                List<OrderInfoByWX.DataBean> list = orderInfoByWX.getData();
                responseOrderIdListener.onComplete(list);
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Network errors pass the VolleyError to onFail whatever the payment value was.
            responseOrderIdListener.onFail(error);
        }
    };


}

/*
 * Sends a QR-code order request with a token, book id, title, payment and type, then turns the
 * reply into a listener callback. setEasyStudycode stores the context and listener in fields
 * before posting, and the shared Volley callback reads those fields when the reply arrives, so a
 * second call before the first reply returns sends that reply to the newer listener. A correct
 * status with non-empty data goes to onComplete, the already-activated status goes to onFail with
 * a message, and other statuses and network errors show a toast and call onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BuyQrCodeResponseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 二维码 生成订单
 */
public class EasyStudyCodeOrderEngine {
    private Context context;
    public OnNetResponseListener responseListener;
    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context, jsonObject);
            Gson gson = new Gson();
            // Gson maps the whole reply onto BuyQrCodeResponseInfo, and data and status are read
            // from it before any branch is chosen.
            BuyQrCodeResponseInfo mBuyQrCodeResponseInfo = gson.fromJson(jsonObject.toString(), BuyQrCodeResponseInfo.class);
            List<BuyQrCodeResponseInfo.DataBean> data = mBuyQrCodeResponseInfo.getData();
            String status = mBuyQrCodeResponseInfo.getStatus();
            if (mBuyQrCodeResponseInfo != null) {
                if (status.equals(NetConstant.CORRECT_STATUS)) {
                    // A correct status with null or empty data only shows the toast and calls
                    // neither onComplete nor onFail, so the caller gets no callback in that case.
                    if (data != null && data.size() > 0) {
                        if (responseListener != null) {
                            responseListener.onComplete(data);
                        }
                    } else {
                        CommonUtils.showSingleToast(context, "生成订单失败，请重试");
                    }
                } else if (status.equals(NetConstant.HAVE_ACTIVEDED)) {
                    if (responseListener != null) {
                        responseListener.onFail(new VolleyError("绑定的手机号已经购买，请勿重复购买"));
                    }
                } else {
                    CommonUtils.showSingleToast(context, "生成订单失败，请重试");
                    if (responseListener != null) {
                        responseListener.onFail(new VolleyError());
                    }
                }
            } else {
                CommonUtils.showSingleToast(context, "生成订单失败，请重试");
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            CommonUtils.showSingleToast(context, "生成订单失败，请重试");
            if (responseListener != null) {
                responseListener.onFail(volleyError);
            }
        }
    };

    public void setEasyStudycode(Context context, String token, String bookId, String title, String payMent, String type, OnNetResponseListener onNetResponseListener) {
        this.context = context;
        this.responseListener = onNetResponseListener;

        // A new map is built for each call, so no parameters carry over between orders; the
        // TreeMap keeps keys sorted, e.g. bookId, payMent, title, token, type.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", token);
        map.put("bookId", bookId);
        map.put("title", title);
        map.put("payMent", payMent);
        map.put("type", type);
        VolleyRequest.RequestPost(context, "buyQrcode", "buyQrcode", map,
                mRequsetListener, null, null);
    }
}

/*
 * Loads a package's course list from the "packageDetail" endpoint and hands its data list to the
 * caller. getWisdomDetailData stores the context, id and callback. It sends the id, plus the token
 * when CommonUtils.getUserInfo returns a user. mListener maps the reply into WisdomComboDetailInfo
 * through JsonToArray. The other-login status repeats the request at once with the stored id. An
 * expired token repeats it only after a successful refresh. A correct status with a non-empty list
 * reaches onComplete.
 */
package com.symetix.xue.engine;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.WisdomComboDetailInfo;
import com.symetix.xue.bean.WisdomDetailDataInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 描述：智慧逸学 套餐模块 课程列表
 */
public class WisdomComboDetailEngine {

    private OnNetResponseListener mResponseListener;
    private Context mContext;
    private Dialog mDialog;
    private String id;

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("WisdomComboDetailEngine", jsonObject.toString());
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            // JsonToArray returns null for an empty string, and nothing is reported in that case.
            WisdomComboDetailInfo cdi = JsonToArray(jsonObject.toString());
            if (cdi != null) {
                String status = cdi.getStatus();
                if (status.equals(NetConstant.OTHER_LOGIN)) {
                    // The repeat re-checks getUserInfo, so the token is sent again only if a user
                    // object still exists.
                    getWisdomDetailData(mContext, id, mResponseListener);
                } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                    VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                        @Override
                        public void onRefreshSuccess() {
                            getWisdomDetailData(mContext, id, mResponseListener);
                        }

                        @Override
                        public void onRefreshFailed() {

                        }
                    });
                } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                    List<WisdomDetailDataInfo> data = cdi.getData();
                    // A correct status with a null or empty list calls no callback.
                    if (data != null && data.size() > 0) {
                        if (mResponseListener != null) {
                            mResponseListener.onComplete(data);
                        }
                    }
                }
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            if (mResponseListener != null) {
                mResponseListener.onFail(error);
            }
        }
    };

    private WisdomComboDetailInfo JsonToArray(String result) {
        WisdomComboDetailInfo cdi = null;
        // Only a non-empty string is parsed; otherwise cdi stays null.
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            cdi = gson.fromJson(result, WisdomComboDetailInfo.class);
        }
        return cdi;
    }


    public void getWisdomDetailData(Context context, String id, OnNetResponseListener onNetResponseListener) {
        this.mContext = context;
        this.mResponseListener = onNetResponseListener;
        this.id = id;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", id);
        // Without a user object the request goes out with the id alone.
        if (CommonUtils.getUserInfo() != null) {
            map.put("token", SPUtil.getString(context, "token"));
        }
        VolleyRequest.RequestPost(context, "packageDetail", "packageDetail", map, mListener, null, null);
    }

}

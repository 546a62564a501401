/*
 * Saves the user's school choice. setSchool posts the token, province, city, region, school and
 * class name. The listener shows the server's msg as a toast for any parsed reply, and calls
 * onComplete(null) only when the status equals CORRECT_STATUS.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class SetSchoolEngine {
    private Context context;
    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context,jsonObject);
            // Only status and msg are read, so the raw BaseVO type is enough here.
            BaseVO baseVo = gson.fromJson(jsonObject.toString(),BaseVO.class);
            if (baseVo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                CommonUtils.showSingleToast(context,baseVo.getMsg());
              // onComplete carries no data; a non-success status gets only the toast and no
              // callback.
              if (responseListener != null) {
                  responseListener.onComplete(null);
              }
            } else {
                CommonUtils.showSingleToast(context,baseVo.getMsg());
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Network errors reach onFail unchanged, but only when a listener was supplied.
            if (responseListener != null) {
                responseListener.onFail(volleyError);
            }
        }
    };

    public void setSchool(Context context, String token, String proId, String cityId, String regionId, String schoolId,String classname,OnNetResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
        // All six values are sent exactly as given.
        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",token);
        map.put("proId",proId);
        map.put("cityId",cityId);
        map.put("regionId",regionId);
        map.put("schoolId",schoolId);
        map.put("classname",classname);
        VolleyRequest.RequestPost(context,"saveSchool","saveSchool",map,mRequsetListener,null,null);
    }
}

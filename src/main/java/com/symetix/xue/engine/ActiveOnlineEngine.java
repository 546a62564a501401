/*
 * Sends one POST carrying a token and a type value under the "activeOnline" name, parses the JSON
 * reply with Gson into a course-info bean, and passes its data list to the caller's listener.
 * UserActiveOnline stores the context and listener in fields, and the shared callback object reads
 * those fields. Each new call therefore replaces what an earlier pending reply will use. A correct
 * status with a non-null list reaches onComplete, and transport errors go to onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ActiveOnlineEngine {

    private Context mContext;
    private OnNetResponseListener mOnNetResponseListener;

    /**
     * The context and listener are saved before posting because the reply callback reads these
     * fields, not the arguments. The TreeMap keeps the parameters ordered by key, so "s" comes
     * before "token".
     */
    public void UserActiveOnline(Context context, String token, String type, OnNetResponseListener listener) {
        mContext = context;
        mOnNetResponseListener = listener;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", token);
        map.put("s", type);
        VolleyRequest.RequestPost(mContext, "activeOnline", "activeOnline", map, mRequsetListener, null, null);
    }

    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.d("ActiveOnlineEngine",jsonObject.toString());
            Gson gson = new Gson();
            AynchronousCourseInfo dataInfo = gson.fromJson(jsonObject.toString(), AynchronousCourseInfo.class);
            List<AynchronousCourseDataInfo> data = dataInfo.getData();
            String status = dataInfo.getStatus();

            // Any status other than the correct one falls through with no toast and no listener
            // call. A correct status with a null list shows the failure toast instead of calling
            // onComplete.
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                if (data != null) {
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(data);
                    } else {
                        CommonUtils.showSingleToast(mContext, R.string.GET_DATA_FAILED);
                    }
                } else {
                    CommonUtils.showSingleToast(mContext, R.string.GET_DATA_FAILED);
                }
            }

        }

        // Transport failures go straight to onFail with the Volley error, and no toast is shown on
        // this path.
        @Override
        public void onMyError(VolleyError volleyError) {
            if (mOnNetResponseListener != null){
                mOnNetResponseListener.onFail(volleyError);
            }
        }
    };
}

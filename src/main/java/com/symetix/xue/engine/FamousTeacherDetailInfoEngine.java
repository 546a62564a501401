/*
 * Loads one teacher's details by id and reports them through a listener. getTeacherDetail stores
 * the context and listener in fields and posts the id with a ProgressView built on the same
 * context, and the shared callback parses the reply into TeacherDetailInfo. A correct status with
 * non-empty data reaches onComplete; every other reply reaches onFail with a VolleyError naming
 * the status, and network errors are passed to onFail unchanged.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.TeacherDetailDataInfo;
import com.symetix.xue.bean.TeacherDetailInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.comm.view.ui.ProgressView;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class FamousTeacherDetailInfoEngine {
    private Context mContext;
    private OnNetResponseListener mOnNetResponseListener;

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            TeacherDetailInfo fromJson = gson.fromJson(jsonObject.toString(), TeacherDetailInfo.class);
            // Only status "200" with non-empty data calls onComplete. Any other status, or empty
            // data, calls onFail.
            if (fromJson.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                List<TeacherDetailDataInfo> data = fromJson.getData();
                if (data != null && data.size() > 0) {
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(data);
                    }
                    // The return stops execution from falling through to the onFail call below
                    // after data has been delivered.
                    return;
                }
            }
            if (mOnNetResponseListener != null) {
                // A correct status with empty data also lands here, so the message then carries
                // the correct status value even though the failure was the empty list.
                mOnNetResponseListener.onFail(new VolleyError("status " + fromJson.getStatus()));
            }

        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mOnNetResponseListener != null) {
                // Network errors reach onFail.
                mOnNetResponseListener.onFail(volleyError);
            }
        }
    };

    /**
     * 名师风采老师详情页接口
     *
     * @param context
     * @param teacherId
     */
    public void getTeacherDetail(Context context, String teacherId, OnNetResponseListener onNetResponseListener) {
        this.mContext = context;
        this.mOnNetResponseListener=onNetResponseListener;
        // A new map is built per call, so nothing carries over between requests; only the id is
        // sent, with no token.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", teacherId);
        // The local-cache listener has an empty body, so any cached JSON handed to it is dropped.
        VolleyRequest.RequestPost(context, "teacherData", "teacherdetail", map, mListener, new LocalJsonCahe() {

            @Override
            public void localJsonCaheListener(String json) {

            }
        }, new ProgressView(context));
    }
}

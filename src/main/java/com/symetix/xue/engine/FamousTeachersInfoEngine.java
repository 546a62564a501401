/*
 * Fetches the famous-teacher list without request parameters and passes it to a listener.
 * getFamousTeacher stores the listener and context before posting, and the callback parses the
 * reply into TeacherListJson without checking any status. Non-empty data reaches onComplete, empty
 * or missing data produces no callback, and only network errors reach onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.TeacherListJson;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 名 师 风 采
 */
public class FamousTeachersInfoEngine {
    public Context context;
    /**
     * The listener belongs to this instance, so responses report to this instance's caller.
     */
    private OnNetResponseListener mOnNetResponseListener;
    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        // mData is a field of the anonymous callback, so it keeps the last parsed list between
        // replies.
        public List<TeacherListJson.DataBean> mData;

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context, jsonObject);

            Log.d("FamouseTeacherActivity", jsonObject.toString());
            Gson gson = new Gson();
            TeacherListJson fromJson = gson.fromJson(jsonObject.toString(), TeacherListJson.class);
            Log.d("FamouseTeacherActivity", fromJson.toString());
            mData = fromJson.getData();
            Log.d("FamouseTeacherActivity","mData.size():"+(mData != null ? mData.size() : 0));
            // Since no status is checked, any reply with a non-empty data list is delivered, while
            // an empty one leaves the caller with no callback.
            if (mData != null && mData.size() > 0) {

                if (mOnNetResponseListener != null) {
                    mOnNetResponseListener.onComplete(mData);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if(mOnNetResponseListener!=null){
                mOnNetResponseListener.onFail(volleyError);
            }
        }
    };


    /**
     * 获取名师风采的数据
     *
     * @param context
     */
    public void getFamousTeacher(Context context, OnNetResponseListener onNetResponseListener) {
        mOnNetResponseListener = onNetResponseListener;
        this.context = context;
        // The parameter map is null, so no token or other keys are supplied from here, and the
        // cache listener body is empty.
        VolleyRequest.RequestPost(context, "teacherlist", "famousteacher", null, mListener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {
            }
        }, null);
    }
}

/*
 * Posts a request for a paged list of packages at a given level, marked hot, and hands the parsed
 * list to a caller's listener. getWisdomList stores the context and listener in fields, and the
 * single response listener reads those fields when Volley calls back. A second call before the
 * first response replaces the listener, so both results go to the newer one. On success the JSON
 * is parsed with Gson and its data list is reported, and on error the Volley error is passed on.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.WisdomComboListInfo;
import com.symetix.xue.bean.WisdomListDataInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class WisdomComboListEngine {

    private Context mContext;
    private OnNetResponseListener mListener;

    public void getWisdomList(Context context, String leveId, String page, final OnNetResponseListener listener) {
        this.mContext = context;
        this.mListener = listener;
        TreeMap<String, String> param = new TreeMap<>();
        param.put("levelId", leveId);
        param.put("ishot", "ishot");
        param.put("page", page);
        // The local JSON callback given here does nothing with its json, so only the network
        // response reaches the listener.
        VolleyRequest.RequestPost(mContext, "packageList", "packageList", param, mRequsetListener,
                new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);
    }

    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject response) {
            CommonUtils.parseVolleyJson(mContext, response);
            WisdomComboListInfo info = jsonToData(response.toString());
            // If parsing gives null, which happens for an empty body, the listener is not called
            // at all.
            if (info != null) {
                List<WisdomListDataInfo> data = info.getData();
                if (data != null) {
                    if (mListener != null) {
                        mListener.onComplete(data);
                    }
                } else {
                    // A response without a data list is reported as onComplete(null), not as a
                    // failure.
                    if (mListener != null) {
                        mListener.onComplete(null);
                    }
                }
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            if (mListener != null) {
                mListener.onFail(error);
            }
        }

    };


    /**
     * Returns null for a null or empty string. Malformed JSON makes Gson throw, and nothing here
     * catches it.
     */
    private WisdomComboListInfo jsonToData(String json) {
        Gson gson = new Gson();
        WisdomComboListInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            info = gson.fromJson(json, WisdomComboListInfo.class);
        }
        return info;
    }


}

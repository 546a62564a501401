/*
 * Looks up scanned QR code content on the server and passes the parsed result to a listener,
 * wrapped in a one-element list. getScanContent stores its arguments in fields so the reply
 * listener can repeat exactly the same call after a token refresh. The type argument chooses which
 * parameter key carries the content.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class QrcodeScanEngine {
    private Context mcontext;
    private OnNetResponseListener mOnNetResponseListener;
    private String content;
    private int type;

    public void getScanContent(Context context, int type, String content, OnNetResponseListener onNetResponseListener) {
        this.mOnNetResponseListener = onNetResponseListener;
        TreeMap<String, String> map = new TreeMap<String, String>();
        this.content = content;
        this.type = type;
        mcontext = context;
        map.put("token", SPUtil.getString(context, "token"));
        // Type 0 sends the content as "a", type 1 as "s", and types 2 and 3 as "id"; any other
        // type sends only the token.
        if (type == 0) {
            map.put("a", content);
        } else if (type == 1) {
            map.put("s", content);
        } else if (type == 2 || type == 3) {
            map.put("id", content);
        }
        VolleyRequest.RequestPost(context, "getQRcode", "getQRcode", map, mListener, null, null);
    }

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(mcontext,result);
            Gson gson = new Gson();
            AynchronousCourseInfo parent = gson.fromJson(result.toString(), AynchronousCourseInfo.class);
            // If parsing gives null, no callback is called.
            if (parent != null) {
                // On an out-of-date token, the request is repeated with the stored arguments once
                // the refresh succeeds. getScanContent reads the new token from SPUtil when it
                // runs again.
                if (parent.getStatus().equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                    VolleyRequest.refreshToken(mcontext, new OnRefreshTolkenListener() {
                        @Override
                        public void onRefreshSuccess() {
                            getScanContent(mcontext, type, content, mOnNetResponseListener);
                        }

                        // If the refresh fails, neither onComplete nor onFail is called.
                        @Override
                        public void onRefreshFailed() {

                        }
                    });
                } else {
                    // Every other status, error statuses included, is delivered through
                    // onComplete, so the caller must check the status in the wrapped bean.
                    List<AynchronousCourseInfo> lis = new ArrayList<>();
                    lis.add(parent);
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(lis);
                    }
                }
            }
        }

        // Network errors go to onFail.
        @Override
        public void onMyError(VolleyError error) {
            // The null check lets a caller pass no listener without the error handler throwing.
            if (mOnNetResponseListener != null) {
                mOnNetResponseListener.onFail(error);
            }
        }
    };


}

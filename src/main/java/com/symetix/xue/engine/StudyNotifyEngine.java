/*
 * Posts the learnProgress request with the parameters set through addMap and passes the reply
 * straight to the caller's VolleyRequsetListener, with no parsing of its own.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;

import java.util.TreeMap;

public class StudyNotifyEngine {

    private Context mContext;
    private TreeMap<String,String> map = new TreeMap<>();
    public StudyNotifyEngine(Context mContext) {
        this.mContext = mContext;
    }

    public void getData(Context mContext, VolleyRequsetListener listener) {
        this.mContext = mContext;
        VolleyRequest.RequestPost(mContext, "learnProgress",
                "learnProgress", map, listener, null, null);
    }

    /**
     * Replaces the whole parameter set, so keys from a previous call do not carry over.
     */
    public void addMap(TreeMap<String,String> map) {
        this.map.clear();
        this.map.putAll(map);
    }
}

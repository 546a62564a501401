/*
 * A callback for handing a cached response to a screen, plus package-level read and save helpers.
 * Both helpers map the endpoint through the same key function, so a save is found by the next read
 * of that endpoint.
 */
package com.symetix.xue.comm.util;

import android.content.Context;

/**
 * 接口数据的本地缓存。请求时传入它，VolleyRequest会先把该接口上次成功返回的json
 * （没有缓存时为null）交给localJsonCaheListener，再在这次请求成功后把新的json存起来。
 * 缓存保存在SPUtil中，key为CommonUtils.getSPKey(接口名)，各engine的xxxFromSp方法按同一个key读取。
 */
public abstract class LocalJsonCahe {

    public abstract void localJsonCaheListener(String json);

    /** 读取接口的缓存json，没有时返回null */
    static String read(Context context, String endpoint) {
        String json = SPUtil.getString(context, CommonUtils.getSPKey(endpoint));
        // A blank stored value, including the "" default for a missing key, reaches callers as
        // null.
        return StringUtil.isEmpty(json) ? null : json;
    }

    /** 保存接口返回的json */
    static void save(Context context, String endpoint, String json) {
        SPUtil.put(context, CommonUtils.getSPKey(endpoint), json);
    }
}

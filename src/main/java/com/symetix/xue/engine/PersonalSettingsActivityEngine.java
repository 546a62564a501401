/*
 * Uploads a new avatar image or nickname for the logged-in user and reports the result to a
 * listener. Both upload methods store the listener and context in shared fields, add the saved
 * token to the parameters, and post to different endpoints with different reply listeners. The
 * avatar reply listener only signals completion. The nickname reply listener parses the reply into
 * BaseVO of UpNicknameInfo and passes its data on. Because the fields are shared, starting one
 * upload before the other's reply arrives sends both replies to the latest listener.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.UpNicknameInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PersonalSettingsActivityEngine {

    private OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    private Context context;
    //声明返回集合
    private ArrayList<UpNicknameInfo> list;

    /**
     * 上传头像
     *
     * @param context
     * @param avatar
     * @param onNetResponseListener
     */
    public void upAvatar(Context context, String avatar, OnNetResponseListener onNetResponseListener) {
        this.responseListener = onNetResponseListener;
        this.context = context;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("img", avatar);
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        VolleyRequest.RequestPost(context, "upAvatar", "PersonalSettingsActivity", map, listener, null, null);
    }

    /**
     * 上传昵称
     *
     * @param context
     * @param nickname
     * @param onNetResponseListener
     */
    public void upNickname(Context context, String nickname, OnNetResponseListener onNetResponseListener) {
        this.responseListener = onNetResponseListener;
        this.context = context;
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        map.put("nickname", nickname);
        VolleyRequest.RequestPost(context, "saveNickname", "PersonalSettingsActivity", map, listener2, null, null);
    }

    //监听
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(context,result);
            // Any reply that reaches onMySuccess counts as success here, because the reply's
            // status is not checked, and onComplete receives null.
            responseListener.onComplete(null);
        }

        @Override
        public void onMyError(VolleyError error) {
            // The error detail is dropped; onFail receives null.
            responseListener.onFail(null);
        }
    };

    //监听
    private VolleyRequsetListener listener2 = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            //返回值转成basevo类
            Log.i("i", "成功 上传");
            // Unlike the avatar listener, this one does not call CommonUtils.parseVolleyJson
            // before parsing the reply.
            BaseVO baseVO = gson.fromJson(result.toString(), new TypeToken<BaseVO<UpNicknameInfo>>() {
            }.getType());
            //从basevo类中取出list
            list = (ArrayList<UpNicknameInfo>) baseVO.data;
            //将list进行传递
            responseListener.onComplete(list);
        }

        // A failed nickname request reports the failure through onFail.
        @Override
        public void onMyError(VolleyError error) {
            // The VolleyError is not passed on; onFail receives null.
            responseListener.onFail(null);
        }
    };
}

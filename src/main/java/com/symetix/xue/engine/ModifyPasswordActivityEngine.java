/*
 * Sends a password change request and reports the outcome to a listener the caller passes in.
 * getModifyData stores the listener and context in fields, builds the parameters with the saved
 * token, and posts them. The shared reply listener then parses the reply into BaseVO and branches
 * on its status. Because the fields are overwritten on each call, a second call made before the
 * first reply arrives sends that first reply to the newer listener.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordActivityEngine {

    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    private Context context;

    /**
     * 获取接口需要的数据
     *
     * @param context
     * @param originalPW  原密码
     * @param newPW       新密码
     * @param onListener
     */
    public void getModifyData(Context context, String originalPW, String newPW, OnNetResponseListener onListener) {
        this.responseListener = onListener;
        this.context = context;
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        map.put("password", originalPW);
        map.put("newPass", newPW);
        VolleyRequest.RequestPost(context, "changePwd", "ModifyPasswordActivity", map, listener, null, null);
    }

    //监听
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(context,result);
            BaseVO baseVO = gson.fromJson(result.toString(), new TypeToken<BaseVO>() {
            }.getType());
            // A correct status calls onComplete with null. Status "430" only shows a toast saying
            // the original password was wrong and calls neither callback. Any other status calls
            // onFail with null.
            if (baseVO.status.equals(NetConstant.CORRECT_STATUS)) {
                responseListener.onComplete(null);
            } else if (baseVO.status.equals("430")) {
                Toast.makeText(context, "原密码输入错误", Toast.LENGTH_SHORT).show();
            } else {
                responseListener.onFail(null);
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // The VolleyError is not passed on; the caller only learns that the request failed.
            responseListener.onFail(null);
        }
    };

}

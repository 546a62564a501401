/*
 * Sends SMS codes and the password-reset form, and reports results as toasts and through the
 * caller's OnNetResponseListener. Both code methods post sendCode with the phone and a type value
 * and share listener, while getData posts findPwd to listener2. Every method overwrites the shared
 * context and responseListener fields, so replies still pending report to the callback set last.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述 找回密码页面的数据获取
 */
public class RetruevePasswordActivityEngine {

    private Gson gson = new Gson();
    private Context context;

    /**
     * 定义一个接口回调在request请求中
     */
    public OnNetResponseListener responseListener;


	/**
	 * 1.创建一个引擎类
	 * 2.在评判结果的方法中，加入回调接口，之后重写接口中的方法，在回调的方法中写网络获取数据的方法
	 * 3.在Activity接口
	 * 4.在Activity中创建一个引擎类，调用引擎类的数据获取方法，加入接口重写方法，在重写的方法中更新数据
	 */



    /**
     * 获取验证码！
     *
     * @param context
     * @param onNetResponseListener2
     * @param phone
     */
    public void getCodeData(Context context,
                            OnNetResponseListener onNetResponseListener2, String phone) {
        this.responseListener = onNetResponseListener2;
        this.context = context;

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        // Apart from this type value, the request differs from getCodeData4 only in the third
        // RequestPost argument.
        map.put("type", "5");
        VolleyRequest.RequestPost(context, "sendCode", "RetruevePasswordActivity",
                map, listener, null, null);
    }
    //更换手机号码时重新获取验证码
    public void getCodeData4(Context context,
                            OnNetResponseListener onNetResponseListener, String phone) {
        this.responseListener = onNetResponseListener;
        this.context = context;

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        // Both code requests share listener, so their replies are handled identically.
        map.put("type", "4");
        VolleyRequest.RequestPost(context, "sendCode", "BindPhoneActivity",
                map, listener, null, null);
    }
    /**
     * Success never reaches responseListener: every status, 200 included, ends in a toast only, so
     * callers hear back only about network errors. The comparisons start from the constants, so a
     * missing status falls to the last branch and toasts the msg.
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context, jsonObject);
            BaseVO baseVO = gson.fromJson(jsonObject.toString(),
                    new TypeToken<BaseVO>() {
                    }.getType());
            if (NetConstant.CORRECT_STATUS.equals(baseVO.status)) {
                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
            } else if ("400".equals(baseVO.status)) {
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onMyError(VolleyError error) {
            // This is the only path by which a code request calls the caller back.
            responseListener.onFail(error);
        }
    };

    /**
     * 获取数据
     *
     * @param context
     * @param onNetResponseListener2
     * @param phone
     */
    public void getData(Context context,
                        String phone, String code, String password, String repassword, OnNetResponseListener onNetResponseListener2) {
        this.responseListener = onNetResponseListener2;
        this.context = context;

        // A fresh map per call, so no field carries over from an earlier attempt.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        map.put("repassword", repassword);
        VolleyRequest.RequestPost(context, "findPwd", "RetruevePasswordActivity",
                map, listener2, null, null);
    }

    /**
     * Only status 200 calls back, with baseVO.data, after the toast. Other statuses show the
     * server's msg without a callback; network errors call onFail.
     */
    private VolleyRequsetListener listener2 = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            BaseVO baseVO = gson.fromJson(jsonObject.toString(),
                    new TypeToken<BaseVO>() {
                    }.getType());
            // A missing status counts as a failure, because the comparison starts from the
            // constant.
            if (NetConstant.CORRECT_STATUS.equals(baseVO.status)) {
                Toast.makeText(context, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                responseListener.onComplete(baseVO.data);
            } else {
                Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Network errors reach the caller through onFail with the VolleyError.
            responseListener.onFail(error);
        }
    };

}

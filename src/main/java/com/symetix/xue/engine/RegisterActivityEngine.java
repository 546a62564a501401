/*
 * Sends the registration form and the request for its SMS code, and turns each JSON reply into
 * toasts and calls on the caller's OnNetResponseListener. getRegisterData pairs with listener, and
 * getCodeData pairs with listener2. Both methods overwrite the shared context and responseListener
 * fields, so a reply from an earlier call reports to whichever callback was set last.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.RegisterVO;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述  注册页面的数据获取
 */
public class RegisterActivityEngine {
    /**
     * One Gson instance serves both listeners.
     */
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
	 * 注册数据的获取
	 * @param onNetResponseListener2
	 */
    public void getRegisterData(Context context,
                                OnNetResponseListener onNetResponseListener2, String phone,
                                String password, String code) {
        this.responseListener = onNetResponseListener2;
        this.context = context;

        // A fresh map is built per call, so nothing carries over between registrations.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        // levelId is read from the stored level preference through the application instance, not
        // through the context passed in.
        map.put("levelId", SPUtil.getString(BaseApplication.getInstance(), "level"));
        // Only the keys are logged, so the password value does not appear in the log.
        Log.d("RegisterActivityEngine", map.keySet().toString());
        VolleyRequest.RequestPost(context, "register", "RegisterActivity",
                map, listener, null, null);

    }

    /**
     * Status 200 reaches the caller through onComplete. 400, 402 and 410 show a toast, and every
     * status other than 200 calls onFail with a null error.
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("RegisterActivityEngine", "jsonObject:" + jsonObject.toString());

            // The reply is read with the full generic type, so Gson builds data with RegisterVO
            // elements.
            BaseVO<RegisterVO> baseVO = gson.fromJson(jsonObject.toString(),
                    new TypeToken<BaseVO<RegisterVO>>() {
                    }.getType());
            ArrayList<RegisterVO> arrayList = (ArrayList<RegisterVO>) baseVO.data;

            // Each comparison starts from the constant or literal, so a missing status throws
            // nothing. It counts as a failure: no toast, then onFail(null).
            if(NetConstant.CORRECT_STATUS.equals(baseVO.status)){
               responseListener.onComplete(arrayList);
            }else if("400".equals(baseVO.status)){
                Toast.makeText(context,"注册失败,请重试",Toast.LENGTH_SHORT).show();
            }else if(NetConstant.SMS_CODE_ERR.equals(baseVO.status)){
            //验证码错误
                Toast.makeText(context,"验证码错误",Toast.LENGTH_SHORT).show();
            }else if("410".equals(baseVO.status)){
                Toast.makeText(context,"该手机号已被注册",Toast.LENGTH_SHORT).show();
            }
            // This check is kept apart from the chain above so that every non-200 status, whether
            // toasted or not, ends in onFail; callers must accept a null error.
            if(!NetConstant.CORRECT_STATUS.equals(baseVO.status)){
                responseListener.onFail(null);
            }

        }

        @Override
        public void onMyError(VolleyError error) {
            // Here onFail gets the actual VolleyError, unlike the null passed for status failures.
            responseListener.onFail(error);
        }
    };

    /**
     * 获取验证码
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
         map.put("type", "1");
        // The reply goes to listener2, which acts on 410 and on network errors. Success produces
        // no callback.
        VolleyRequest.RequestPost(context, "sendCode", "RegisterActivity",
                map, listener2, null, null);
    }

    private VolleyRequsetListener listener2 = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // Only status is read from this reply, so parsing through the raw BaseVO type is
            // enough here.
            BaseVO<RegisterVO> baseVO = gson.fromJson(jsonObject.toString(),
                    new TypeToken<BaseVO>() {
                    }.getType());
            // Only 410 is acted on; any other error status also passes with no toast and no
            // callback.
            if("410".equals(baseVO.status)){
                Toast.makeText(context,"该手机号已被注册",Toast.LENGTH_SHORT).show();
                responseListener.onFail(null);
            }

        }

        @Override
        public void onMyError(VolleyError error) {
            // Network errors reach the caller with the VolleyError attached.
            responseListener.onFail(error);
        }
    };

}

/*
 * Logs a user in by phone number and password as login type 3, and links to registration and
 * password recovery. The login button is enabled by afterTextChanged only after checeEtData
 * accepts both fields. onClick checks for empty input, and getData also requires a valid mobile
 * number before it shows a progress dialog and calls the engine. Success stores the user and
 * session values, broadcasts "login", sets the push alias and finishes LoginActivity with result
 * code 1. Failure shows a toast.
 */
package com.symetix.xue.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.RegisterActivity;
import com.symetix.xue.activity.RetrievePasswordActivity;
import com.symetix.xue.activity.StudyNotifyActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

/**
 * 描述：用户登录
 */
public class LoginByUserFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Stored as "last_time_login_type" on success; the kenei fragment stores 2.
     */
    private static final int LOGIN_TYPE=3;
    private TextView register_now;
    private TextView forget_password_tv;
    private TextView login_tv;
    private EditText username_et;
    private EditText password_et;
    private LoginByUserFragmentEngine engine=new LoginByUserFragmentEngine();
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_login_for_user,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
         register_now = (TextView) view.findViewById(R.id.register_now);
        register_now.setOnClickListener(this);
         forget_password_tv = (TextView) view.findViewById(R.id.forget_password_tv);
        forget_password_tv.setOnClickListener(this);
        login_tv = (TextView) view.findViewById(R.id.login_tv);
        username_et =  (EditText) view.findViewById(R.id.username_et);
        // Prefill order matters: the logged-in user's phone is set first. The phone saved by the
        // last successful login here then replaces it when that value is non-empty.
        if(CommonUtils.getUserInfo() != null) {
            String phone = CommonUtils.getUserInfo().getPhone();
            if(!TextUtils.isEmpty(phone))
                username_et.setText(phone);
        }
        password_et =  (EditText) view.findViewById(R.id.password_et);
        String phone= SPUtil.getString(getActivity(),"cook_user_phone");
        if(!StringUtil.isEmpty(phone)){
            username_et.setText(phone);
        }
        // A change in either field re-evaluates the login button through afterTextChanged.
        username_et.addTextChangedListener(this);
        password_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_now) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));

        } else if (id == R.id.forget_password_tv) {
            startActivity(new Intent(getActivity(), RetrievePasswordActivity.class));

        }else if (id == R.id.login_tv) {

            String username = username_et.getText().toString().trim();
            String password = password_et.getText().toString().trim();

            // Needed because the click listener stays attached after the fields are emptied; a
            // blank field stops here with a toast.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "用户名密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            getData(getActivity());
        }
    }

    /**
     * Reads the username again and rejects anything CommonUtils.isMobile refuses before any dialog
     * appears, so an invalid number sends no request.
     */
    private void getData(Context context) {
        String username = username_et.getText().toString().trim();
        if(!CommonUtils.isMobile(username)) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = CommonUtils.showProgressDialog(getActivity(), "登录中");
        String password = password_et.getText().toString().trim();
        engine.getLoginData(context, new OnNetResponseListener() {
            @Override
            public void onComplete(List t) {
                // The dialog is closed first, whatever the outcome.
                if (dialog!=null){
                    dialog.cancel();
                }
                // A null or empty result, or a detached fragment, only closes the dialog, with no
                // message.
                if (t != null&&t.size()>0&&getActivity()!=null) {
                    // Only the first element is used, cast to UserInfo.
                    UserInfo userInfo = (UserInfo) t.get(0);
                    CommonUtils.setUserInfo(userInfo);
                    CommonUtils.synRecordLearn(getActivity());
                    Intent intent=new Intent();
                    intent.setAction("login");
                    intent.putExtra("login_state","login_success");
                    getActivity().sendBroadcast(intent);
                    SPUtil.put(getActivity(), "token", userInfo.getToken());
                    // The saved phone prefills the username next time; see initView.
                    SPUtil.put(getActivity(),"cook_user_phone", userInfo.getPhone());
                    SPUtil.put(getActivity(), "refresh_token", userInfo.getRefresh_token());
                    SPUtil.put(getActivity(),"last_time_login_type",LOGIN_TYPE);
                    JPushInterface.setAlias(getActivity(), userInfo.getPid(), null);
                    CommonUtils.synRecordLearn(getActivity());

                    // The cast requires the host to be LoginActivity. lunchByStudy decides whether
                    // StudyNotifyActivity also opens.
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    if(loginActivity.lunchByStudy) {
                        StudyNotifyActivity.lunch(loginActivity, loginActivity.studyBaseUrl);
                    }

                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userinfo", "1");
                    resultIntent.putExtras(bundle);
                    // Result code 1 with "userinfo" set to "1" goes to the caller before the
                    // activity finishes.
                    getActivity().setResult(1, resultIntent);
                    getActivity().finish();
                }
            }
            @Override
            public void onFail(VolleyError volleyError) {
                if (dialog!=null){
                    dialog.cancel();
                }
                // The toast appears only when an error object is given and the fragment is still
                // attached, since makeText needs a live context.
                if (volleyError != null && getActivity() != null) {
                    Toast.makeText(getActivity(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, username,password);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Going gray only changes the background; a listener attached earlier stays, which is why
        // onClick checks for blanks.
        if (!CommonUtils.checeEtData(username_et,password_et)) {
            login_tv.setBackground(getResources().getDrawable(R.drawable.gray_shape));
        }else {
            login_tv.setBackground(getResources().getDrawable(R.drawable.green_shape));
            login_tv.setOnClickListener(this);
        }
    }
}

/*
 * Logs a user in with a username and password as login type 2, then stores the session and closes
 * the host LoginActivity with result code 1. The login button turns green and gets its click
 * listener only after afterTextChanged finds both fields accepted by CommonUtils.checeEtData.
 * onClick then checks again for empty input before calling the engine. A successful response
 * broadcasts a "login" action, saves the name, tokens and login type, registers the push alias and
 * syncs learning records.
 */
package com.symetix.xue.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.symetix.xue.activity.StudyNotifyActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.engine.LoginByKeNeiFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

/**
 * 描述：科内登录
 */
public class LoginByKeNeiFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Saved under "last_time_login_type" on success; the user-login fragment saves 3.
     */
    private static final int LOGIN_TYPE=2;
    private EditText username_et;
    private EditText password_et;
    private TextView login_tv;
    private LoginByKeNeiFragmentEngine engine=new LoginByKeNeiFragmentEngine();
    /**
     * Progress dialog shown during a request; each callback cancels it first.
     */
    private Dialog dialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_login_by_kenei,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
         username_et = (EditText) view.findViewById(R.id.username_et_kenei);
         password_et = (EditText) view.findViewById(R.id.password_et_kenei);
        login_tv = (TextView) view.findViewById(R.id.login_tv);
        // Prefills the username saved by the last successful login here, if there is one.
        String name= SPUtil.getString(getActivity(), "cook_kxw_name");
        if(!StringUtil.isEmpty(name)){
            username_et.setText(name);
        }
        // Both watchers lead to afterTextChanged, so editing either field re-evaluates the button.
        username_et.addTextChangedListener(this);
        password_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_tv) {

            String username = username_et.getText().toString().trim();
            String password = password_et.getText().toString().trim();


            // This check is needed because the click listener stays on the button even if the
            // fields are later cleared.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "用户名密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = CommonUtils.showProgressDialog(getActivity(), "登录中");
            engine.getLoginData(getActivity(), new OnNetResponseListener() {
                @Override
                public void onComplete(List t) {
                    if (dialog!=null){
                        dialog.cancel();
                    }
                    // A null or empty result closes the dialog and returns silently, with no
                    // message.
                    if (t == null||t.size()<=0) {
                        return;
                    }
                    UserInfo userInfo = (UserInfo) t.get(0);
                    // getActivity() is null if the fragment detached while the request ran, so the
                    // method stops before using the activity.
                    if (userInfo == null || getActivity() == null) {
                        return;
                    }
                    CommonUtils.setUserInfo(userInfo);
                    Intent intent=new Intent();
                    intent.setAction("login");
                    intent.putExtra("login_state","login_success_by_kenei");
                    getActivity().sendBroadcast(intent);
                    // The saved name prefills the username on the next visit; see initView.
                    SPUtil.put(getActivity(),"cook_kxw_name", userInfo.getUsername());
                    SPUtil.put(getActivity(), "token", userInfo.getToken());
                    SPUtil.put(getActivity(), "refresh_token", userInfo.getRefresh_token());
                    SPUtil.put(getActivity(),"last_time_login_type",LOGIN_TYPE);
                    JPushInterface.setAlias(getActivity(), userInfo.getPid(), null);
                    CommonUtils.synRecordLearn(getActivity());

                    // The cast requires this fragment to be hosted by LoginActivity. Its
                    // lunchByStudy flag decides whether StudyNotifyActivity is also started with
                    // studyBaseUrl.
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    if(loginActivity.lunchByStudy) {
                        StudyNotifyActivity.lunch(loginActivity, loginActivity.studyBaseUrl);
                    }

                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userinfo", "1");
                    resultIntent.putExtras(bundle);
                    // Result code 1 with "userinfo" set to "1" is delivered to the caller as the
                    // activity finishes.
                    getActivity().setResult(1, resultIntent);
                    getActivity().finish();
                }

                @Override
                public void onFail(VolleyError volleyError) {
                    if (dialog!=null){
                        dialog.cancel();
                    }
                }
            }, username,password);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The gray branch only changes the background and keeps any listener attached earlier.
        if (!CommonUtils.checeEtData(username_et,password_et)) {
            login_tv.setBackground(getResources().getDrawable(R.drawable.gray_shape));
        }else {
            login_tv.setBackground(getResources().getDrawable(R.drawable.green_shape));
            login_tv.setOnClickListener(this);
        }
    }
}

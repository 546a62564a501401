/*
 * Links a knw username and password to the signed-in user. The bind button has no click listener
 * until afterTextChanged finds both fields acceptable to CommonUtils.checeEtData, so bindKnw is
 * reached only after that check passes. bindKnw sends the current token, the last login type and
 * the credentials through BindAccountEngine. On a non-empty reply it replaces the stored token and
 * refresh token, copies the returned knw name and pid onto the cached UserInfo, and closes, so
 * BindAccountActivity shows the account as linked when it resumes.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.BindAccountResoultInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.BindAccountEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

public class BindAccountKNWActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mEtUserName, mEtPassWord;
    private Button mBtnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_knw);
        initView();
    }

    private void initView() {
        mEtUserName = (EditText) findViewById(R.id.username_et);
        mEtPassWord = (EditText) findViewById(R.id.password_et);
        // No listener is set on the button here, so it stays inert until a text change passes
        // validation.
        mBtnBind = (Button) findViewById(R.id.bind_btn);
        mEtUserName.addTextChangedListener(this);
        mEtPassWord.addTextChangedListener(this);
        findViewById(R.id.back_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bind:
                finish();
                break;
            case R.id.bind_btn:
                bindKnw();
                break;
        }
    }

    /**
     * Kept as a field so the response callback updates the same UserInfo object that supplied the
     * token for the request.
     */
    UserInfo userInfo;

    private void bindKnw() {
        userInfo = CommonUtils.getUserInfo();
        // Without a cached user there is no token to send, so the tap does nothing.
        if (userInfo == null) {
            return;
        }
        BindAccountEngine bindAccountEngine = new BindAccountEngine(this);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", userInfo.getToken());
        // Read from SPUtil under "last_time_login_type" and sent as a decimal string.
        int lastTimeLoginType = SPUtil.getInt(this, "last_time_login_type");
        params.put("loginType", lastTimeLoginType + "");
        // This screen always sends type "2".
        params.put("type", "2");
        String username = mEtUserName.getText().toString().trim();
        String password = mEtPassWord.getText().toString().trim();
        Log.d("BindAccountKNWActivity", username);
        params.put("username", username);
        params.put("password", password);
        // The TreeMap keeps the parameters sorted by key when the engine receives them.
        bindAccountEngine.addMap(params);

        bindAccountEngine.bindKnwAccount(new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Only the first element is read and cast to DataBean. A null or empty list leaves
                // the screen open with nothing saved.
                if (list != null && list.size() > 0) {
                    BindAccountResoultInfo.DataBean bean = (BindAccountResoultInfo.DataBean) list.get(0);
                    // The new tokens are written both to SPUtil and to the cached UserInfo, so
                    // later reads from either place get the same pair.
                    SPUtil.put(BindAccountKNWActivity.this, "refresh_token", bean.getRefresh_token());
                    SPUtil.put(BindAccountKNWActivity.this, "token", bean.getToken());
                    userInfo.setToken(bean.getToken());
                    userInfo.setRefresh_token(bean.getRefresh_token());
                    userInfo.setIkneiname(bean.getIkneiname());
                    userInfo.setPid(bean.getPid());
                    CommonUtils.setUserInfo(userInfo);


                    BindAccountKNWActivity.this.finish();

                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Invalid input switches the background back to gray and removes the click listener.
        if (CommonUtils.checeEtData(mEtUserName, mEtPassWord)) {
            mBtnBind.setBackground(getResources().getDrawable(R.drawable.green_shape));
            mBtnBind.setOnClickListener(this);
        } else {
            mBtnBind.setBackground(getResources().getDrawable(R.drawable.gray_shape));
            mBtnBind.setOnClickListener(null);
        }
    }
}

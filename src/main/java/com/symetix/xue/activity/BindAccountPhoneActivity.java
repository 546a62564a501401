/*
 * Binds a phone number to the current user, or replaces an existing one, after an SMS code check.
 * Tapping the code button validates the number, starts a 60 second countdown thread that keeps
 * that button disabled, and asks BindPhoneEngine to send the code. The submit button gets its
 * listener once both fields pass CommonUtils.checeEtData. The submit path re-checks both fields,
 * then calls changePhone when the cached user already has a phone and bindPhone otherwise. Either
 * success writes the new number into the cached UserInfo, sets RESULT_OK and finishes.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.engine.BindPhoneEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

public class BindAccountPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText etPhone, etSms;
    private Button mRegisterBtn;
    private Button find_sendcode;
    private String phone;
    private String code;
    private BindPhoneEngine bindPhoneEngine = new BindPhoneEngine();
    /**
     * Holds the current countdown thread. onDestroy and a failed code request interrupt it so that
     * it restores the button and exits.
     */
    private Thread countDownThread;

    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, BindAccountPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_phone);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (countDownThread != null) {
            // The interrupt sends the thread to its final tick, so it stops within one loop pass
            // instead of running out its 60 seconds.
            countDownThread.interrupt();
        }
        super.onDestroy();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.phone_num_et);
        etSms = (EditText) findViewById(R.id.yanzhengma_et);
        find_sendcode = (Button) findViewById(R.id.get_yanzhengma_btn);
        find_sendcode.setOnClickListener(this);
        findViewById(R.id.back_register).setOnClickListener(this);
        // Repeats the listener set two lines up on the same view; a later setOnClickListener
        // replaces the earlier one, so a tap is still handled once.
        findViewById(R.id.get_yanzhengma_btn).setOnClickListener(this);
        // No listener is set on mRegisterBtn here; afterTextChanged attaches it once both fields
        // validate.
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        etPhone.addTextChangedListener(this);
        etSms.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_register:
                finish();
                break;

            case R.id.get_yanzhengma_btn:
                code = etSms.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                Log.d("phone", phone);
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindAccountPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty and format checks run before any countdown or request, so a bad number
                // leaves the code button enabled.
                if (!CommonUtils.isMobile(phone)) {
                    Toast.makeText(BindAccountPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request and is cut short if the request
                // fails.
                getCodeData(this);
                break;
            case R.id.register_btn:
                code = etSms.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(BindAccountPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindAccountPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtils.isMobile(phone)) {
                    Toast.makeText(BindAccountPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Assumes a cached user exists. Its stored phone decides whether this is a first
                // bind or a change.
                String phone1 = CommonUtils.getUserInfo().getPhone();
                if (!StringUtil.isEmpty(phone1)) {
                    changePhone();
                } else {
                    bindPhone();
                }
                break;
        }

    }

    //获取验证码
    private void getCodeData(Context context) {
        // The countdown starts first, so the button is already disabled when the request goes out
        // and a second tap cannot send another one.
        getYanZhengMa();
        bindPhoneEngine.getCodeData(context, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
            }

            @Override
            public void onFail(VolleyError error) {
                if (countDownThread != null) {
                    countDownThread.interrupt();
                }
            }
        }, phone);

    }

    // 60秒倒计时，期间禁用获取验证码按钮
    private void getYanZhengMa() {
        countDownThread = new Thread() {
            @Override
            public void run() {
                // Counts from 60: ticks show 60 down to 1 with the button disabled. The tick where
                // i reaches 0 re-enables the button and ends the loop, about 61 seconds in all.
                int i = 60;
                boolean isConDown = true;
                while (isConDown) {
                    if (i > 0) {
                        final int finalI = i;
                        // Views may only be changed on the main thread, so each update is posted
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                find_sendcode.setBackgroundResource(R.drawable.gray_shape_register);
                                find_sendcode.setText(finalI + "S后重新获取");
                                find_sendcode.setEnabled(false);
                            }
                        });
                    } else {
                        isConDown = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                find_sendcode.setBackgroundResource(R.drawable.green_shape);
                                find_sendcode.setText("获取验证码");
                                find_sendcode.setEnabled(true);
                            }
                        });
                    }
                    i--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt sets i to 0, so the next pass restores the button and stops
                        // the loop. If the interrupt lands outside the sleep, the pending flag
                        // makes the next sleep throw at once, with the same result.
                        i = 0;
                    }
                }
            }
        };
        countDownThread.start();
    }

    private void bindPhone() {
        // 请求网络 绑定手机号
        bindPhoneEngine.bindPhone(this, phone, code, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                Toast.makeText(BindAccountPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                //获取用户信息
                UserInfo userInfo = CommonUtils.getUserInfo();
                // The cached user gets the number that was sent; the response list is not read.
                userInfo.setPhone(phone);
                CommonUtils.setUserInfo(userInfo);
                // RESULT_OK only matters to a caller that started this screen for a result.
                // BindAccountActivity refreshes from the cache in onResume either way.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(VolleyError error) {
                // A failure shows a message and leaves the screen open.
                Toast.makeText(BindAccountPhoneActivity.this, "绑定失败（ER-120）", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void changePhone() {
        bindPhoneEngine.changePhone(this, phone, code, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                Toast.makeText(BindAccountPhoneActivity.this, "更换成功", Toast.LENGTH_SHORT).show();
                //获取用户信息
                UserInfo userInfo = CommonUtils.getUserInfo();
                // Same cache update as bindPhone; only the engine call and the messages differ.
                userInfo.setPhone(phone);
                CommonUtils.setUserInfo(userInfo);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(VolleyError error) {
                // As in bindPhone, a failure leaves the screen open so the user can try again.
                Toast.makeText(BindAccountPhoneActivity.this, "更换失败", Toast.LENGTH_SHORT).show();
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
        // Only the success branch sets the listener. The else branch just greys the button, so a
        // listener set earlier stays attached and the checks in onClick still guard submission.
        if (CommonUtils.checeEtData(etPhone, etSms)) {
            mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.green_shape));
            mRegisterBtn.setOnClickListener(this);
        } else {
            mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.gray_shape));
        }
    }
}

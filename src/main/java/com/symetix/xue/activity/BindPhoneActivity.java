/*
 * Binds a phone number to the current user by SMS code. Tapping the get-code button validates the
 * number, stores it in phone, starts a 60-second countdown on the button from a background thread,
 * and asks RetruevePasswordActivityEngine to send the code. Tapping the register button sends that
 * stored phone, with the typed code, through BindPhoneEngine. On success the cached UserInfo gets
 * the new phone and the activity returns RESULT_OK to the caller that started it through lunch.
 * The register button receives its click listener only from afterTextChanged, once
 * CommonUtils.checeEtData accepts both fields.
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
import com.symetix.xue.engine.BindPhoneEngine;
import com.symetix.xue.engine.RetruevePasswordActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private String   phone;
    private EditText etPhone;
    private String   code;
    private EditText etSms;
    private Button   find_sendcode;
    private Button mRegisterBtn;
    /**
     * Request code passed by lunch; bindPhone answers a caller using it with RESULT_OK on success.
     */
    public static final int REQUEST_CODE = 0x012e;

    //网络引擎
    private RetruevePasswordActivityEngine engine     = new RetruevePasswordActivityEngine();
    private BindPhoneEngine                bindPhoneEngine=new BindPhoneEngine();

    /**
     * Starts this screen for a result, which is why the caller must be an Activity.
     */
    public static void lunch(Activity context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();

    }


    private void initView() {
        etPhone = (EditText) findViewById(R.id.phone_num_et);
        etSms = (EditText) findViewById(R.id.yanzhengma_et);
        // find_sendcode and get_yanzhengma_btn are the same view, so the second setOnClickListener
        // below replaces this one with the same handler.
        find_sendcode = (Button) findViewById(R.id.get_yanzhengma_btn);
        find_sendcode.setOnClickListener(this);
        findViewById(R.id.back_register).setOnClickListener(this);
        findViewById(R.id.get_yanzhengma_btn).setOnClickListener(this);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        etPhone.addTextChangedListener(this);
        etSms.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_register:
                finish();
                break;

            case R.id.get_yanzhengma_btn:

                // The trimmed number is saved in the field phone, which is what bindPhone later
                // sends; editing the field after requesting a code does not change the bound
                // number until a new code is requested.
                phone = etPhone.getText().toString().trim();
                Log.d("phone", phone);
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isMobile(phone)) {
                    getCodeData(this);

                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            case R.id.register_btn:
                // Read untrimmed, unlike the phone number.
                code=etSms.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(BindPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // phone is only set by the get-code button, so binding without first requesting a
                // code ends here with the empty-phone toast.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isMobile(phone)) {
                    bindPhone();

                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    //请求后台数据
    private void getCodeData(final Context context) {
        // The countdown starts before and independently of the request, so the button stays
        // disabled for the full minute even when sending fails.
        getYanZhengMa();
        // Success needs no handling here; the code arrives by SMS and the user types it in.
        engine.getCodeData4(context, new OnNetResponseListener() {
            @Override
            public void onComplete(List entities) {
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(BindPhoneActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        }, phone);
    }



    private void getYanZhengMa() {
        new Thread() {
            @Override
            public void run() {
                // Trace: the first pass shows 60, later passes show 59 down to 1 about a second
                // apart, and when count reaches 0, about 60 seconds after the start, the button is
                // re-enabled and the loop ends after one more sleep.
                int count = 60;
                boolean isRun = true;
                while (isRun) { //60秒倒计时，结束后可重新获取
                    if (count > 0) {
                        // A final copy is needed because the Runnable runs later on the UI thread
                        // and may only capture final values.
                        final int finalCount = count;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                find_sendcode.setBackgroundResource(R.drawable.gray_shape_register);
                                find_sendcode.setText(finalCount + "S后重新获取");
                                find_sendcode.setEnabled(false);
                            }
                        });
                    } else {
                        isRun = false;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                find_sendcode.setBackgroundResource(R.drawable.green_shape);
                                find_sendcode.setText("获取验证码");
                                find_sendcode.setEnabled(true);
                            }
                        });
                    }
                    count--;

                    try {
                        Thread.sleep(1000); //等待一秒钟
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps counting.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void bindPhone(){
        bindPhoneEngine.bindPhone(this, phone, code, new OnNetResponseListener() {
            @Override
            public void onComplete(List entities) {
                Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                // The cached user is updated locally with the number that was sent, so other
                // screens see the phone without refetching.
                UserInfo userInfo= CommonUtils.getUserInfo();
                userInfo.setPhone(phone);
                CommonUtils.setUserInfo(userInfo);
                // Lets the caller that used lunch know the phone was bound.
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onFail(VolleyError error) {
                // A null error produces no toast.
                if (error != null) {
                    Toast.makeText(BindPhoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either field. When checeEtData returns false only the
        // background turns gray; a listener attached by an earlier true result stays on the
        // button.
        if (!CommonUtils.checeEtData(etPhone, etSms)) {
            mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.gray_shape));
        } else {
            mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.green_shape));
            mRegisterBtn.setOnClickListener(this);
        }
    }
}

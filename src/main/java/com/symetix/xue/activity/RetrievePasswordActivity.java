/*
 * Resets a forgotten password in two steps on one form. The user first requests an SMS code for a
 * phone number, then submits the phone, the code and a new password typed twice through
 * RetruevePasswordActivityEngine. onClick checks the inputs and stores them in the phone, code and
 * password fields, and the request methods read those fields, so they must be filled before either
 * request runs. A code request starts a 60-second countdown on the send button, and a completed
 * submit opens LoginActivity and closes this screen. The submit button gets its click listener
 * only from the text watcher.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.R;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.RetruevePasswordActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

public class RetrievePasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private LinearLayout back_retrieve;
	private EditText find_phone_et;
	private RetruevePasswordActivityEngine engine = new RetruevePasswordActivityEngine();
	private Gson gson;
	private Button find_sendcode;
	private EditText find_code;
	private EditText new_password;
	/**
	 * Set by onClick before getCodeData or getData runs; the requests read these fields rather
	 * than the views.
	 */
	private String phone;
	private Button find_down;
	private String code;
	private String password;
	private String password_down;
	private EditText new_password_down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		gson = new Gson();
		initView();
	}

	private void initView() {
		back_retrieve = (LinearLayout) findViewById(R.id.back_retrieve);
		back_retrieve.setOnClickListener(this);
		find_phone_et = (EditText) findViewById(R.id.find_phone_et);
		find_code = (EditText) findViewById(R.id.find_code);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_down = (EditText) findViewById(R.id.new_password_down);
		find_sendcode = (Button) findViewById(R.id.find_sendcode);
		find_sendcode.setOnClickListener(this);
		// No listener is set here; afterTextChanged attaches one once the fields pass checeEtData.
		find_down = (Button) findViewById(R.id.find_down);
		find_phone_et.addTextChangedListener(this);
		find_code.addTextChangedListener(this);
		new_password.addTextChangedListener(this);
		new_password_down.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_retrieve:
			finish();
			break;
		// 获取验证码
		case R.id.find_sendcode:
			// The empty check comes before the format check, so an empty number gets its own
			// message.
			phone = find_phone_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RetrievePasswordActivity.this, "手机号不能为空", 0)
						.show();
				return;
			} else if (!CommonUtils.isMobile(phone)) {
				Toast.makeText(RetrievePasswordActivity.this, "请输入正确的手机号",
						0).show();
				return; // 跳出整个方法
			}
			getCodeData(RetrievePasswordActivity.this);

			break;
		// 提交
		case R.id.find_down:
			// All four values are read again on submit. The checks stop at the first failure,
			// ending with an exact match of the two trimmed passwords.
			phone = find_phone_et.getText().toString().trim();
			code = find_code.getText().toString().trim();
			password = new_password.getText().toString().trim();
			password_down = new_password_down.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RetrievePasswordActivity.this, "手机号不能为空", 0)
						.show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(RetrievePasswordActivity.this, "验证码不能为空", 0)
						.show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(RetrievePasswordActivity.this, "密码不能为空", 0)
						.show();
				return;
			}
			if (TextUtils.isEmpty(password_down)) {
				Toast.makeText(RetrievePasswordActivity.this, "请确认密码", 0).show();
				return;
			}
			if (!password.equals(password_down)) {
				Toast.makeText(RetrievePasswordActivity.this, "两次输入密码不一致", 0)
						.show();
				return;
			}
			getData(RetrievePasswordActivity.this);
			break;
		}
	}

	/*
	 * 获取验证码
	 */
	private void getCodeData(Context mContext) {
		// The countdown starts before the request, and neither callback stops it, so the button
		// stays disabled for the full 60 seconds whatever the result.
		getYanZhengMa();

		engine.getCodeData(mContext, new OnNetResponseListener() {
			@Override
			public void onFail(VolleyError e) {
				Toast.makeText(RetrievePasswordActivity.this, "验证码获取失败，请稍后重试",
						0).show();
			}

			@Override
			public void onComplete(List data) {
			}

		}, phone);
	}

	/**
	 * @param mContext
	 *            这个类 提交修改密码页面内容
	 */
	private void getData(final Context mContext) {
		// Both the password and its confirmation are sent to the engine.
		engine.getData(mContext, phone, code, password, password_down,
				new OnNetResponseListener() {
					
					@Override
					public void onFail(VolleyError e) {
						Toast.makeText(RetrievePasswordActivity.this, "提交失败，请稍后重试",
								0).show();
					}
					
					@Override
					public void onComplete(List data) {
						// Any completion counts as success: the reply list is not inspected before
						// LoginActivity is opened and this screen finishes.
						Intent intent = new Intent(mContext, LoginActivity.class);
						// 发送携带回去的数据
						Bundle bundle = new Bundle();
						bundle.putString("LoginKey", "");
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
	}

	// 获取验证码计时
	private void getYanZhengMa() {
		// The flag is local to this thread, so nothing outside it can stop the countdown. It ends
		// only on the pass where i reaches 0: the labels run from 60S down to 1S, and the button
		// is restored about 60 seconds after the start.
		new Thread() {
			@Override
			public void run() {
				int i = 60;
				boolean flag = true;
				while (flag) {
					if (i > 0) {
						final int m = i;
						runOnUiThread(new Runnable() {
							public void run() {
								find_sendcode
										.setBackgroundResource(R.drawable.gray_shape_register);
								find_sendcode.setText(m + "S后重新获取");
								find_sendcode.setEnabled(false);
							}
						});
					} else {
						flag = false;
						runOnUiThread(new Runnable() {
							public void run() {
								find_sendcode
										.setBackgroundResource(R.drawable.green_shape);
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
					}
				}
			}
		}.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit. Once the four fields pass checeEtData, the button turns green and
		// gets its click listener. Later edits turn the button gray again but never remove that
		// listener.
		if (!CommonUtils.checeEtData(find_phone_et, find_code, new_password,
				new_password_down)) {
			find_down.setBackground(getResources().getDrawable(
					R.drawable.gray_shape));
		} else {
			find_down.setBackground(getResources().getDrawable(
					R.drawable.green_shape));
			find_down.setOnClickListener(this);
		}
	}

}

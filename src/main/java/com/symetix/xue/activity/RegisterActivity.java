/*
 * Registers a new account with a phone number, an SMS verification code and a password typed
 * twice. Tapping the code button checks the phone number, starts a 60-second countdown thread and
 * asks RegisterActivityEngine to send the code. The countdown relabels the button once a second
 * through runOnUiThread, and a failed code request stops it through the shared flag. The register
 * button becomes clickable only after the text watcher finds all four fields accepted. A
 * successful registration stores the returned token and closes the screen, and onDestroy clears
 * and interrupts the countdown thread.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.RegisterVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.RegisterActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private LinearLayout back_register;
	private EditText phone_num_et;
	private EditText yanzhengma_et;
	private Button get_yanzhengma_btn;
	private RegisterActivityEngine engine = new RegisterActivityEngine();
	private ArrayList<RegisterVO> list;
	private EditText password_et_register;
	private EditText password_et_register_down;
	private Button register_btn;
	/**
	 * Shared stop signal for the countdown loop: set to true when a countdown starts, and cleared
	 * by the loop itself at zero or by a failed code request.
	 */
	boolean flag = true;
	/** The countdown thread that is currently allowed to update the button. */
	private volatile Thread countdownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The field must be cleared before the interrupt. The loop checks countdownThread == this,
		// so once the interrupt cuts its sleep short it sees null and exits instead of posting
		// more button updates to a destroyed screen.
		Thread t = countdownThread;
		countdownThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDestroy();
	}

	// 初始化控件 设置监听
	private void initView() {
		back_register = (LinearLayout) findViewById(R.id.back_register);
		back_register.setOnClickListener(this);
		phone_num_et = (EditText) findViewById(R.id.phone_num_et);
		yanzhengma_et = (EditText) findViewById(R.id.yanzhengma_et);
		password_et_register = (EditText) findViewById(R.id.password_et_register);
		password_et_register_down = (EditText) findViewById(R.id.password_et_register_down);
		get_yanzhengma_btn = (Button) findViewById(R.id.get_yanzhengma_btn);
		get_yanzhengma_btn.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		// The register button gets no listener here; afterTextChanged attaches one once the fields
		// pass checeEtData.
		findViewById(R.id.protocol).setOnClickListener(this);
		phone_num_et.addTextChangedListener(this);
		yanzhengma_et.addTextChangedListener(this);
		password_et_register.addTextChangedListener(this);
		password_et_register_down.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_register:// 返回
			finish();
			break;
		case R.id.get_yanzhengma_btn: // 获取验证码
			String phone = phone_num_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(RegisterActivity.this, "手机号不能为空", 0).show();
				return; // 跳出整个方法
			}
			getCodeData(RegisterActivity.this);
			break;
		case R.id.register_btn: // 注册
			getData(this);
			break;
		case R.id.protocol: // 协议
			ProtocolAndPolicyActivity.lunch(this, 1);
			break;
		}

	}

	// 获取验证码下计时操作
	private void getYanZhengMa() {
		flag = true;
		// Replacing the field retires any earlier countdown, because that thread fails the
		// countdownThread == this check on its next pass. Example: i starts at 60, so the button
		// reads "60S后重新获取", then 59 a second later, down to 1. On the pass where i is 0 the button
		// is restored and enabled, and flag turns false, so the loop ends about 60 seconds after
		// the start.
		countdownThread = new Thread() {
			@Override
			public void run() {
				int i = 60;
				while (flag && countdownThread == this) {
					if (i > 0) {
						final int m = i;
						runOnUiThread(new Runnable() {
							public void run() {
								get_yanzhengma_btn.setBackgroundResource(R.drawable.gray_shape_register);
								get_yanzhengma_btn.setText(m + "S后重新获取");
								get_yanzhengma_btn.setEnabled(false);
							}
						});
					} else {
						flag = false;
						runOnUiThread(new Runnable() {
							public void run() {
								get_yanzhengma_btn.setBackgroundResource(R.drawable.green_shape);
								get_yanzhengma_btn.setText("获取验证码");
								get_yanzhengma_btn.setEnabled(true);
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
		};
		countdownThread.start();
	}

	/**
	 * @param mContext
	 *            这个类 获取手机验证码
	 */
	private void getCodeData(Context mContext) {
		String phone = phone_num_et.getText().toString().trim();
		if (!CommonUtils.isMobile(phone)) {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", 0).show();
		} else {
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RegisterActivity.this, "手机号不能为空", 0).show();
				return;
			}
			// 获取验证码计时
			getYanZhengMa();
			// The countdown starts before the request is sent, so the button is already disabled
			// while the request is in flight; onComplete leaves the countdown running.
			engine.getCodeData(mContext, new OnNetResponseListener() {

				@Override
				public void onFail(VolleyError e) {
					// Clearing flag ends the countdown loop at its next check, up to one second
					// later, and the 300 ms delayed runnable then restores and re-enables the
					// button.
					flag = false;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							get_yanzhengma_btn
									.setBackgroundResource(R.drawable.green_shape);
							get_yanzhengma_btn.setText("获取验证码");
							get_yanzhengma_btn.setEnabled(true);
						}
					}, 300);
				}

				@Override
				public void onComplete(List data) {
				}
			}, phone);
		}
	}

	/**
	 * @param mContext
	 *            这个类 提交注册信息
	 */
	private void getData(Context mContext) {
		final String phone = phone_num_et.getText().toString().trim();
		String code = yanzhengma_et.getText().toString().trim();
		String password = password_et_register.getText().toString().trim();
		String password_down = password_et_register_down.getText().toString().trim();

		// The checks run in order and stop at the first failure, each with its own toast: phone
		// format, then code, password, confirmation, and finally an exact match of the two trimmed
		// passwords.
		if (!CommonUtils.isMobile(phone)) {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", 0).show();
		} else {
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RegisterActivity.this, "手机号不能为空", 0).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(RegisterActivity.this, "验证码不能为空", 0).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(RegisterActivity.this, "密码不能为空", 0).show();
				return;
			}
			if (TextUtils.isEmpty(password_down)) {
				Toast.makeText(RegisterActivity.this, "请确认密码", 0).show();
				return;
			}
			if (!password.equals(password_down)) {
				Toast.makeText(RegisterActivity.this, "两次输入密码不一致", 0).show();
				return;
			}

			engine.getRegisterData(mContext, new OnNetResponseListener() {
				@Override
				public void onFail(VolleyError e) {

				}

				@Override
				public void onComplete(List data) {
					// Only a non-empty reply counts as success: the first RegisterVO's token is
					// saved under "token" through SPUtil before the screen closes. An empty reply,
					// like onFail, leaves the user on the form with no message.
					if (data != null && data.size() > 0) {
						list = (ArrayList<RegisterVO>) data;
						RegisterVO registerVO = list.get(0);
						SPUtil.put(RegisterActivity.this, "token",
								registerVO.getToken());
						
						Toast.makeText(RegisterActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
						RegisterActivity.this.finish();
						
					}
				}
			}, phone, password, code);
		}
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
		// Runs after every edit in any of the four fields. While checeEtData rejects them the
		// button is gray; once it accepts them the button turns green and gets this activity as
		// its click listener. A later edit that turns the button gray again does not remove that
		// listener.
		if (!CommonUtils.checeEtData(phone_num_et, yanzhengma_et,
				password_et_register, password_et_register_down)) {
			register_btn.setBackground(getResources().getDrawable(
					R.drawable.gray_shape));
		} else {
			register_btn.setBackground(getResources().getDrawable(
					R.drawable.green_shape));
			register_btn.setOnClickListener(this);
		}
	}
}

/*
 * Changes the signed-in user's password, then signs them out and sends them to the login screen.
 * Every keystroke in the three fields runs afterTextChanged, which colours the submit button and
 * attaches its click handler once CommonUtils.checeEtData accepts the fields. Clicking it runs
 * getData, which checks the input locally and sends only the old and new passwords through
 * ModifyPasswordActivityEngine. The listener's onComplete clears the session and starts
 * LoginActivity, while onFail only shows a message.
 */
package com.symetix.xue.activity;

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
import com.symetix.xue.R;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ModifyPasswordActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    private Button modify_down;
    private EditText old_password, new_password_modify, new_password_down_modify;
    private LinearLayout back_modify_password;
    private ModifyPasswordActivityEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        // The engine is created before any click can reach getData, which depends on it.
        engine = new ModifyPasswordActivityEngine();
        initView();
    }

    private void initView() {
        back_modify_password = (LinearLayout) findViewById(R.id.back_modify_password);
        back_modify_password.setOnClickListener(this);
        old_password = (EditText) findViewById(R.id.old_password);
        new_password_modify = (EditText) findViewById(R.id.new_password_modify);
        new_password_down_modify = (EditText) findViewById(R.id.new_password_down_modify);
        // modify_down gets no click listener here, so it ignores taps until afterTextChanged
        // attaches one.
        modify_down = (Button) findViewById(R.id.modify_down);
        old_password.addTextChangedListener(this);
        new_password_modify.addTextChangedListener(this);
        new_password_down_modify.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_modify_password:
                finish();
                break;
            case R.id.modify_down:
                getData();
                break;
        }
    }

    private void getData() {
        // All three values are trimmed, so input made only of spaces counts as empty.
        String old = old_password.getText().toString().trim();
        String modify = new_password_modify.getText().toString().trim();
        String down = new_password_down_modify.getText().toString().trim();
        // Example: old "abc", new "123", confirm "124" are all non-empty but differ, so the
        // mismatch toast shows and no request is sent. Any empty field gives the empty-password
        // toast instead.
        if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(modify) && !TextUtils.isEmpty(down)) {
            if (modify.equals(down) == false) {
                Toast.makeText(ModifyPasswordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(ModifyPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation field is checked only here; the engine receives just the old and new
        // passwords.
        engine.getModifyData(this, old, modify, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                Toast.makeText(ModifyPasswordActivity.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent();
                // Broadcasts a "sign_out" action with the state "sign_out_success" so registered
                // receivers can react before the local session data is cleared below.
                intent1.setAction("sign_out");
                intent1.putExtra("sign_out_state", "sign_out_success");
                sendBroadcast(intent1);
                // Clears the cached user and blanks both stored tokens, so the next screen starts
                // out signed out.
                CommonUtils.setUserInfo(null);
                SPUtil.put(ModifyPasswordActivity.this, "token", "");
                SPUtil.put(ModifyPasswordActivity.this, "refresh_token", "");
                Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                // The "LoginKey" extra is passed for LoginActivity to read.
                bundle.putString("LoginKey", "LoginKey");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(VolleyError error) {
                // The fields keep their text on failure, so the user can retry straight away.
                Toast.makeText(ModifyPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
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
        // Once attached, the click listener is never removed, so a button turned grey again still
        // responds. getData repeats the empty and match checks for that reason.
        if (CommonUtils.checeEtData(old_password, new_password_modify, new_password_down_modify) == false) {
            modify_down.setBackground(this.getResources().getDrawable(R.drawable.gray_shape));
        } else {
            modify_down.setBackground(this.getResources().getDrawable(R.drawable.green_shape));
            modify_down.setOnClickListener(this);
        }
    }
}

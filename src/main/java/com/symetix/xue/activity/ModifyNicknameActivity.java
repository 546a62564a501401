/*
 * Lets the user edit their nickname and hands the trimmed result back to the calling screen.
 * initData pre-fills the field from the cached user info, onTextChanged caps the text at 20
 * characters as the user types, and onClick either returns the value or just closes. The result
 * travels only through the "name" extra of the RESULT_OK intent, so the caller must read that key
 * from its activity result.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.comm.util.CommonUtils;

public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    private EditText nickname_et;
    private TextView save_nickname;
    private LinearLayout back_personal_modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifynickname);
        // initView must run first, because initData writes into nickname_et, which is only found
        // there.
        initView();
        initData();
    }

    private void initData() {
        String nickname = CommonUtils.getUserInfo().getNickname();
        nickname_et.setText(nickname);
        // Puts the cursor after the pre-filled text so typing appends instead of inserting at the
        // start.
        nickname_et.setSelection(nickname_et.getText().length());
    }

    private void initView() {
        back_personal_modify = (LinearLayout) findViewById(R.id.back_personal_modify);
        back_personal_modify.setOnClickListener(this);
        save_nickname = (TextView) findViewById(R.id.save_nickname);
        save_nickname.setOnClickListener(this);
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        nickname_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_personal_modify:
                // Finishing without setResult leaves the caller with the default cancelled result
                // and no "name" extra.
                finish();
                break;
            case R.id.save_nickname:
                String nickname = nickname_et.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("name", nickname);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 20) {
            // Keeps the first 20 characters, not the last ones typed: pasting 25 characters at the
            // end drops the final 5. This setText fires onTextChanged again, but the length is
            // then 20, so the check stops there.
            nickname_et.setText(nickname_et.getText().subSequence(0, 20));
            Toast.makeText(this, "最长不能超过20个字", Toast.LENGTH_SHORT).show();
            // setText moves the cursor to the start, so it is moved back to the end.
            nickname_et.setSelection(nickname_et.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

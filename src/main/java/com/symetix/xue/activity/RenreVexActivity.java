/*
 * Collects a code typed by the user and hands it to RenreVexLibQueryActivity from the external
 * library, with a button that opens the guide page and one that closes the screen. It extends
 * AutoLayoutActivity directly rather than BaseActivity and sets up the status bar itself through
 * CommonUtils.setTranStateBar.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrevex.androidlib.RenreVexLibQueryActivity;
import com.symetix.xue.R;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;
import com.zhy.autolayout.AutoLayoutActivity;

public class RenreVexActivity extends AutoLayoutActivity implements View.OnClickListener {


    private EditText editText;

    public static void lunch(Context context) {
        context.startActivity(new Intent(context, RenreVexActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dxh);
        CommonUtils.setTranStateBar(this);
        initView();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.dxh_edit);
        findViewById(R.id.dxh_go).setOnClickListener(this);
        findViewById(R.id.dxh_guide).setOnClickListener(this);
        findViewById(R.id.back_coupon_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dxh_go:
                String input = editText.getText().toString();
                // Empty input shows a toast and stays on this screen without starting the query.
                if (StringUtil.isEmpty(input)) {
                    Toast.makeText(this, "请输入导学号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, RenreVexLibQueryActivity.class);
                // This extra is the only data passed to RenreVexLibQueryActivity, so the key
                // string must stay exactly as written.
                intent.putExtra("RenreVexLib-KEY_DXH_INPUT_VALUE", input);
                startActivity(intent);
                break;
            case R.id.dxh_guide:
                RenreVexGuideActivity.lunch(this);
                break;
            // The layout's close button reuses this id, and tapping it simply finishes the screen.
            case R.id.back_coupon_set:
                finish();
                break;
            default:
                break;
        }
    }
}

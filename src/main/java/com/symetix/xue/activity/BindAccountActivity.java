/*
 * Shows which accounts are linked to the current user (phone, the knw account and the wechat name)
 * and opens the screen that links each one. The rows are filled in onResume rather than onCreate,
 * so returning from a binding screen that updated the cached UserInfo redraws them. Linked knw and
 * wechat rows become non-clickable with their arrow hidden. The phone row stays clickable so an
 * existing number can be changed.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhone, tvBind, mTvKnw, mTvWx;
    private ImageView mIvPhone, mIvWx, mIvKnw;

    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        findViewById(R.id.back_setting).setOnClickListener(this);
        findViewById(R.id.bind_account_layout).setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.bind_account_phone);
        tvBind = (TextView) findViewById(R.id.bind_account_fuc);
        mTvKnw = (TextView) findViewById(R.id.bind_knw_account);
        mTvWx = (TextView) findViewById(R.id.bind_wx_account);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvWx = (ImageView) findViewById(R.id.iv_wx);
        mIvKnw = (ImageView) findViewById(R.id.iv_knw);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo user = CommonUtils.getUserInfo();
        // With no cached user, the labels keep their layout defaults and neither the knw row nor
        // the wechat row gets a click listener.
        if (user != null) {
            String phone = user.getPhone();
            String knw = user.getIkneiname();
            String wx = user.getWechatname();
            if (!StringUtil.isEmpty(phone)) {
                // Masks the middle digits: 13812345678 becomes 138****5678. substring(7) needs at
                // least seven characters, so a shorter stored phone would throw here.
                tvBind.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                tvPhone.setVisibility(View.INVISIBLE);
                tvBind.setTextColor(Color.parseColor("#999999"));
                mIvPhone.setImageResource(R.drawable.iv_phone_bind);
            } else {
                tvBind.setText("去绑定");
            }
            if (!TextUtils.isEmpty(knw)) {
                mTvKnw.setText(knw);
                mTvKnw.setTextColor(Color.parseColor("#999999"));
                // setClickable(false) disables the row even if an earlier onResume attached a
                // listener while the row was still unbound, because setOnClickListener had made it
                // clickable.
                findViewById(R.id.bind_knw_account_layout).setClickable(false);
                findViewById(R.id.bind_knw_account_arrow).setVisibility(View.INVISIBLE);
                mIvKnw.setImageResource(R.drawable.iv_knw_bind);
            } else {
                mTvKnw.setText("去绑定");
                mTvKnw.setTextColor(getResources().getColor(R.color.text_yellow));
                // The listener is attached here rather than in onCreate, so only unbound rows
                // react to taps.
                findViewById(R.id.bind_knw_account_layout).setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(wx)) {
                mTvWx.setText(wx);
                mTvWx.setTextColor(Color.parseColor("#999999"));
                findViewById(R.id.bind_wx_account_layout).setClickable(false);
                findViewById(R.id.bind_wx_account_arrow).setVisibility(View.INVISIBLE);
                mIvWx.setImageResource(R.drawable.iv_wx_bind);
            } else {
                mTvWx.setText("去绑定");
                mTvWx.setTextColor(getResources().getColor(R.color.text_yellow));
                findViewById(R.id.bind_wx_account_layout).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_setting:
                finish();
                break;
            case R.id.bind_account_layout:
                // This row is always reachable. BindAccountPhoneActivity uses the cached phone to
                // decide between binding a number and changing it.
                BindAccountPhoneActivity.lunch(this);
                break;
            case R.id.bind_knw_account_layout:
                Intent intent = new Intent(this, BindAccountKNWActivity.class);
                startActivity(intent);
                break;
            case R.id.bind_wx_account_layout:
                Intent intent2 = new Intent(this, BindAccountWXActivity.class);
                startActivity(intent2);
                break;

        }
    }
}

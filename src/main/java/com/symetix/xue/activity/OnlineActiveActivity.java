/*
 * Receives a course list, a code id and a purchase type, then shows the first course's title and
 * formatted price. A tap on a pay button becomes an order request. onCreate fills the title
 * TextView, and order later reads that same text back as the order title. The order goes through
 * EasyStudyCodeOrderEngine with the stored token, and only its onComplete moves on to pay. For
 * WeChat, pay sets an application-wide flag and checks that the WeChat app is installed; for
 * Alipay it checks that three partner strings are configured.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.EasyStudyCodeOrderEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

/**
 * 在线激活：为学习码下单（单课时或整本），再用微信或支付宝支付。
 */
public class OnlineActiveActivity extends BaseActivity implements View.OnClickListener {
    private List<AynchronousCourseDataInfo> mDataInfos;
    private String mId, mCourseType;
    private EasyStudyCodeOrderEngine mEngine = new EasyStudyCodeOrderEngine();

    /**
     * @param courseType 1：单课时购买；2：整本购买
     */
    public static void lunch(Activity activity, List<AynchronousCourseDataInfo> infos, String id, String courseType) {
        Intent intent = new Intent(activity, OnlineActiveActivity.class);
        // The cast needs the caller's list to implement Serializable, such as an ArrayList, or
        // lunch throws ClassCastException before starting anything.
        intent.putExtra("course", (Serializable) infos);
        intent.putExtra("id", id);
        intent.putExtra("type", courseType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_active);
        // Unchecked cast from the extra. An empty list would make get(0) below throw, so callers
        // must pass at least one course.
        mDataInfos = (List<AynchronousCourseDataInfo>) getIntent().getSerializableExtra("course");
        mId = getIntent().getStringExtra("id");
        mCourseType = getIntent().getStringExtra("type");
        AynchronousCourseDataInfo info = mDataInfos.get(0);
        // Only "1" selects the per-lesson data (QR title and qrprice). Any other type, including
        // null, shows the whole-book data: type "2" shows getTitle() and getPrice().
        boolean single = "1".equals(mCourseType);
        ((TextView) findViewById(R.id.online_active_title)).setText(single ? info.getQrcodeTitle() : info.getTitle());
        ((TextView) findViewById(R.id.online_active_price)).setText("￥" + CommonUtils.formatPrice(single ? info.getQrprice() : info.getPrice()));
        findViewById(R.id.online_active_back).setOnClickListener(this);
        findViewById(R.id.online_active_pay_wx).setOnClickListener(this);
        findViewById(R.id.online_active_pay_zfb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.online_active_back) {
            finish();
        } else if (id == R.id.online_active_pay_wx) {
            // The codes passed to order match its payMent values: "2" for WeChat, "3" for Alipay.
            order("2");
        } else if (id == R.id.online_active_pay_zfb) {
            order("3");
        }
    }

    /**
     * @param payMent 2=微信支付,3=支付宝
     */
    private void order(final String payMent) {
        // With no logged-in user, LoginActivity opens and no order is placed. The user has to tap
        // pay again after logging in.
        if (CommonUtils.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Reads back the title set in onCreate, so the order title is whatever the screen shows
        // for the chosen type.
        String title = ((TextView) findViewById(R.id.online_active_title)).getText().toString();
        // The engine call is asynchronous. payMent is final so the callback can hand it to pay
        // once the order succeeds.
        mEngine.setEasyStudycode(this, SPUtil.getString(this, "token"), mId, title, payMent, mCourseType, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                pay(payMent);
            }

            @Override
            public void onFail(VolleyError error) {
                // A network failure has no message; the engine has already said the order failed.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    CommonUtils.showSingleToast(OnlineActiveActivity.this, error.getMessage());
                }
            }
        });
    }

    private void pay(String payMent) {
        if ("2".equals(payMent)) {
            // The flag is set on the application singleton before the install check, so it is set
            // whether or not WeChat is present.
            BaseApplication.getInstance().setOnlineActiveWXpay(true);
            // The WeChat API is created with a null app id here only to ask whether the WeChat app
            // is installed.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            if (!msgApi.isWXAppInstalled()) {
                CommonUtils.showSingleToast(this, "请先安装微信");
            }
        } else if (TextUtils.isEmpty(getString(R.string.zfb_partner)) || TextUtils.isEmpty(getString(R.string.zfb_rsa_private))
                || TextUtils.isEmpty(getString(R.string.zfb_seller))) {
            // Reached for any payMent other than "2" when at least one of the three resource
            // strings is empty.
            CommonUtils.showSingleToast(this, "需要配置PARTNER | RSA_PRIVATE| SELLER");
        }
    }
}

/*
 * Shows the about screen: a WebView with a bundled HTML page, a label with the app version, and a
 * back control that closes the screen.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.comm.util.CommonUtils;

public class AboutActivity extends BaseActivity {

	private WebView webView;
	private TextView tvCode;

	/**
	 * Uses a plain intent with no new-task flag, so callers should pass an Activity context.
	 */
	public static void lunch(Context context) {
		Intent intent=new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.app_web);
		webView.getSettings().setJavaScriptEnabled(true);
		tvCode = (TextView) findViewById(R.id.app_code);
		webView.loadUrl("file:///android_asset/html/about_us.html");
		// The version text comes from CommonUtils and is shown after a v in the label.
		String versionName = CommonUtils.getVersionName();

		tvCode.setText("阳光学堂版本号： v"+versionName);

		findViewById(R.id.back_coupon_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

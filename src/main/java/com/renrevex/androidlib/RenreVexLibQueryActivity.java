/*
 * Question search screen. It takes a keyword from the launching intent, the bottom input box or an
 * OCR result, and loads a signed search URL into the inherited web view. The URL is a parameter
 * string that includes the key, token, device id, timestamp and the inherited pageType.
 * DXHEnc.encodeSDK signs that string with the token, and the result is appended to apiBaseUrl.
 * appKey and token must already be loaded by the base class.
 */
package com.renrevex.androidlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrevex.androidlib.utils.UmengAnalytics;
import com.renrevex.androidlib.utils.LogUtils;
import com.renrevex.androidlib.utils.CommonUtils2;
import com.renrevex.androidlib.widget.DXHWebView;
import com.renrevex.enc.DXHEnc;
import com.renrevex.reg.OCRCaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜题页面
 */
public class RenreVexLibQueryActivity extends RenreVexLibWebViewActivity {
    private EditText bottomInput;
    private ImageButton backButton;

    /**
     * 搜题
     *
     * @param dxhKey dxh
     */
    private void runQuery(String dxhKey) {
        // Each query hides the keyboard and records the sdk_query_dxh analytics event before
        // loading. A failure while building the URL is printed and leaves the page as it was.
        hideKeyboard();
        try {
            UmengAnalytics.SELF.onEvent("sdk_query_dxh");
            webView.loadUrl(buildQueryUrl(dxhKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建搜题链接
     *
     * @param dxhKey 道学号
     * @return URL
     */
    private String buildQueryUrl(String dxhKey) throws UnsupportedEncodingException {
        String dateString = buildQueryParams(dxhKey);
        LogUtils.debug(dateString);
        // The signature is computed over exactly the string that is sent, so the parameters must
        // be final before signing.
        String sign = DXHEnc.encodeSDK(this, dateString, token);
        // Result shape: apiBaseUrl + questinfo/openQuestionForWeb? + params + &sign= + signature.
        String url = apiBaseUrl + "questinfo/openQuestionForWeb?" + dateString + "&sign=" + sign;
        LogUtils.debug(url);
        return url;
    }

    /**
     * 构建搜题提交参数
     *
     * @param dxhKey 道学号
     * @return 查询参数
     * @throws UnsupportedEncodingException
     */
    private String buildQueryParams(String dxhKey) throws UnsupportedEncodingException {
        // A HashMap has no fixed iteration order, so the order of the parameters in the string can
        // vary. The signature covers whatever order this call produced.
        Map<String, String> map = new HashMap<String, String>();
        // Only the keyword is URL-encoded; for example, "a b" becomes a+b. The other values are
        // inserted as they are.
        map.put("dxh", URLEncoder.encode(dxhKey, "UTF-8"));
        map.put("appkey", appKey);
        map.put("token", token);
        map.put("deviceId", CommonUtils2.getDeviceId(this));
        map.put("version", "V1.1");
        // Millisecond timestamp, so two queries produce different strings and signatures.
        map.put("timeStamp", System.currentTimeMillis() + "");
        map.put("plat", "android");
        map.put("pageType", pageType + "");
        StringBuilder dateString = new StringBuilder();
        // i only marks the first entry, so "&" goes between pairs and never before the first one.
        int i = 0;
        for (Map.Entry<String, String> en : map.entrySet()) {
            if (i != 0) {
                dateString.append("&");
            }
            i++;
            dateString.append(en.getKey()).append("=").append(en.getValue());
        }
        return dateString.toString();
    }

    private void initImmersionBar() {
        // Assigns the inherited webView that runQuery needs, so this must run after setContentView
        // and before handleIntentInput.
        webView = (DXHWebView) findViewById(R.id.daoxuehaolib_dxhwebview);
        //底部输入框
        bottomInput = (EditText) findViewById(R.id.daoxuehaolib_dxh_input_bottom);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        // On this screen the back button shows the close image; onBackPress finishes the activity.
        backButton.setBackgroundResource(R.drawable.daoxuehaolib_btn_close_top);
        bottomInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Same trigger as the main screen: action id 4 or an Enter key-down. Every editor
                // action is consumed.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && (actionId == 4
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
                    onBottomSearchClick(null);
                }
                return true;
            }
        });
    }

    private void handleIntentInput() {
        Intent intent = getIntent();
        if (intent != null) {
            String temp = intent.getStringExtra("RenreVexLib-KEY_DXH_INPUT_VALUE");
            // Unlike the bottom box, an empty string from the intent still runs a query; only a
            // missing extra is skipped.
            if ((temp != null)) {
                runQuery(temp);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 底部搜索按钮
     *
     * @param v view
     */
    public void onBottomSearchClick(View v) {
        String keywords = bottomInput.getText().toString().trim();
        // Input that is blank after trimming is ignored.
        if (keywords.length() == 0) {
            return;
        }
        runQuery(keywords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: layout first, then the views, then the query from the intent.
        setContentView(R.layout.daoxuehaolib_activity_query);
        initImmersionBar();
        handleIntentInput();
    }

    public void onBackPress(View v) {
        // Calls finish() directly instead of going through onBackPressed.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onOcrClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, OCRCaptureActivity.class);
        if (statusBarColor != -1){
            intent.putExtra("KEY_STATUSBAR_COLOR", statusBarColor);
            intent.putExtra("KEY_MAIN_COLOR", statusBarColor);
        }
        // Request code 2049 is different from the main screen's 2048; onActivityResult matches it.
        startActivityForResult(intent, 2049);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The recognised text replaces the current page through runQuery. Cancelled or empty
        // results do nothing.
        if (requestCode == 2049 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String reg_route = data.getStringExtra("bc_dxh_reg");
            if (null == reg_route || reg_route.length() <= 0) {
                return;
            }
            runQuery(reg_route);
        }
    }
}

/*
 * Search entry screen. The user types a keyword or scans one with OCR, and either path passes it
 * to RenreVexLibQueryActivity in the RenreVexLib-KEY_DXH_INPUT_VALUE extra. A password-toggle flag
 * received by this screen is copied onto each query and snapshot intent. OCR runs as a
 * result-returning activity under request code 2048, and the recognised text comes back in the
 * bc_dxh_reg extra.
 */
package com.renrevex.androidlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevex.androidlib.utils.CommonUtils2;
import com.renrevex.reg.OCRCaptureActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 主搜题界面
 */
public class RenreVexLibMainActivity extends RenreVexLibBaseActivity {
    /**
     * Holds the RenreVexLib-KEY_DXH_URL_VALUE extra when it is present and non-empty; otherwise it
     * stays empty.
     */
    private String urlValue = "";
    private EditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoxuehaolib_activity_main);
        setViewVisible(R.id.text_help, true);
        //输入框
        inputEditText = (EditText) findViewById(R.id.daoxuehaolib_dxh_input);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // actionId 4 or an Enter key-down event both start a search. Returning true consumes
                // every editor action, so the IME never handles them itself.
                if ((actionId == 4
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onMidSearchClick(null);
                }
                return true;
            }
        });
        // Calls this class's own private initImmersionBar, which only reads the URL extra. The bar
        // colour was already applied by the base onCreate.
        initImmersionBar();
    }

    private void initImmersionBar() {
        Intent intent = getIntent();
        if (intent != null) {
            String temp = intent.getStringExtra("RenreVexLib-KEY_DXH_URL_VALUE");
            if ((temp != null) && (temp.length() > 0)) {
                urlValue = temp;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startQuery(String keywords){
        // The keyboard is hidden before the next screen opens so it does not stay up over it.
        hideKeyboard();
        Intent intent = new Intent(this, RenreVexLibQueryActivity.class);
        intent.putExtra("RenreVexLib-KEY_DXH_INPUT_VALUE", keywords);
        // Forwards the password toggle so the query screen sees the same flag the launcher passed
        // to this one.
        copyPasswordToggle(intent);
        startIntent(intent);
    }

    public void onMidSearchClick(View v) {
        // Unlike the query screen's bottom search, an empty keyword is not rejected here and still
        // opens the query screen.
        String keywords = inputEditText.getText().toString().trim();
        startQuery(keywords);
    }


    public void onOcrClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, OCRCaptureActivity.class);
        // The colour is passed on only once the base class has resolved it. The same value is used
        // for both the OCR screen's status bar and its main colour.
        if (statusBarColor != -1){
            intent.putExtra("KEY_STATUSBAR_COLOR", statusBarColor);
            intent.putExtra("KEY_MAIN_COLOR", statusBarColor);
        }
        // onActivityResult matches 2048 to pick up the recognised text.
        startActivityForResult(intent, 2048);
    }

    public void onBackPress(View v){
        onBackPressed();
    }

    public void onClickCamera(View v) {
        // When offline, this shows a toast and stays on this screen instead of opening the
        // snapshot search.
        if (!CommonUtils2.isNetworkAvailable(this)) {
            CommonUtils2.showToast(this, R.string.daoxuehaolib_check_network);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(RenreVexLibMainActivity.this, RenreVexLibSnapshotSearchActivity.class);
        copyPasswordToggle(intent);
        startIntent(intent);
    }

    public void onClickHelp(View v) {
        Intent intent = new Intent();
        intent.setClass(RenreVexLibMainActivity.this, RenreVexLibHelperActivity.class);
        startIntent(intent);
    }

    private void copyPasswordToggle(Intent intent){
        Intent nowIntent = getIntent();
        if (nowIntent != null){
            // Defaults to false when the extra is absent, so the target always gets an explicit
            // boolean when this activity has an intent.
            boolean passwordToggle = nowIntent.getBooleanExtra("RenreVexLib-KEY_DXH_PASSWORD_TOGGLE", false);
            intent.putExtra("RenreVexLib-KEY_DXH_PASSWORD_TOGGLE", passwordToggle);
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the decor view's window token, so the keyboard closes whichever view has focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled OCR are ignored. A missing or empty recognised text
        // also returns without a query.
        if (requestCode == 2048 && resultCode == RESULT_OK){
            if (data == null){
                return;
            }
            String reg_route = data.getStringExtra("bc_dxh_reg");
            if (null == reg_route || reg_route.length() <= 0) {
                return;
            }
            startQuery(reg_route);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

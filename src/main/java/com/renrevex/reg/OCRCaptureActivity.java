package com.renrevex.reg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gardanex.ocr.Engine;
import com.gardanex.ocr.EngineUtils;
import com.renrevex.camarelibs.LftCamareActivity;

import java.io.File;

/**
 * 道学号识别: takes a picture through the camera screen, reads the number in it with the OCR
 * engine and returns it as "bc_dxh_reg". The engine needs its native library; where that is
 * missing the screen says so and returns nothing.
 */
public class OCRCaptureActivity extends Activity {
    public static final String KEY_RESULT = "bc_dxh_reg";
    private static final String TAG = "OCRCaptureActivity";
    private static final int REQUEST_CAPTURE = 0x300;

    /** Set when the engine's native library could not be loaded. */
    private static volatile boolean engineMissing = false;

    /** The screen a running recognition reports to, handed on to the instance that replaces this one. */
    private OCRCaptureActivity[] screen = {this};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int statusBarColor = intent.getIntExtra("KEY_STATUSBAR_COLOR", -1);
        int mainColor = intent.getIntExtra("KEY_MAIN_COLOR", -1);
        if (statusBarColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }
        if (mainColor != -1) {
            getWindow().setBackgroundDrawable(new ColorDrawable(mainColor));
        }
        Object kept = getLastNonConfigurationInstance();
        if (kept != null) {
            screen = (OCRCaptureActivity[]) kept;
            screen[0] = this;
        }
        // After a restart the camera screen, or the number being read, is already on its way back.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, LftCamareActivity.class), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final String imagePath = data.getStringExtra(LftCamareActivity.KEY_IMG_PATH_NAME);
        final OCRCaptureActivity[] to = screen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String number = recognize(imagePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        to[0].deliver(number);
                    }
                });
            }
        }).start();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return screen;
    }

    /**
     * The number read from the picture, or null when none was read.
     */
    private String recognize(String imagePath) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        try {
            if (!EngineUtils.SELF.init(this, new File(getFilesDir(), "dxhocr"))) {
                return null;
            }
            try {
                return EngineUtils.SELF.dxhOcr(bitmap);
            } finally {
                Engine.Uninit();
            }
        } catch (LinkageError e) {
            // the native library is not on this device
            Log.w(TAG, "OCR engine unavailable", e);
            engineMissing = true;
            return null;
        }
    }

    private void deliver(String number) {
        if (number != null && number.length() > 0) {
            Intent result = new Intent();
            result.putExtra(KEY_RESULT, number);
            setResult(RESULT_OK, result);
        } else {
            Toast.makeText(this, engineMissing ? "识别引擎不可用" : "未识别到道学号", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

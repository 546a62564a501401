/*
 * Lets the user crop an image given by path and returns the cropped copy. onCreate reads the path
 * from KEY_IMAGE_PATH and picks a portrait or landscape layout from the image's pixel size. It
 * then loads a bitmap, bounded by the longer screen side, into the crop view. The buttons route
 * through onClick to crop, rotate or close. crop writes a timestamped JPEG and, if saving works,
 * returns its path under the same key with RESULT_OK before finishing.
 */
package com.renrevex.camarelibs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.renrevex.camarelibs.utils.LftBitmapUtil;
import com.renrevex.edmodo.cropper.CropImageView;

import java.io.File;

public class NoteImageCropActivity extends Activity {
    /**
     * Directory appended to the storage root chosen in crop.
     */
    public static final String FILE_PATH = "/DXHCropImage/";
    public static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";
    CropImageView mCropImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        Point point = LftBitmapUtil.getBitmapWidthHeight(imagePath);
        int relId = R.layout.lftcamare_note_image_crop_activity_port;
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Wider-than-tall images use the landscape layout, so 4000x3000 goes landscape; square or
        // taller ones stay portrait.
        if (point.x > point.y) {
            relId = R.layout.lftcamare_note_image_crop_activity_land;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        setRequestedOrientation(orientation);
        setContentView(relId);

        mCropImageView = (CropImageView) findViewById(R.id.NoteCropImageView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The longer screen side bounds both dimensions, so 1080x1920 gives 1920 for each.
        int ivWidth = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        Bitmap bitmap = LftBitmapUtil.getBitmapFromFile(imagePath, ivWidth, ivWidth);
        mCropImageView.setImageBitmap(bitmap);
        mCropImageView.setCropPaddingRatio(0.0f);
    }

    private void crop() {
        // External storage is used when mounted, otherwise the app files directory.
        String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : getFilesDir()
                .getAbsolutePath();
        path += FILE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The current time in milliseconds names the file, giving for example
        // .../DXHCropImage/<millis>.jpg.
        path = path + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = mCropImageView.getCroppedImage();
        // If saving fails no result is set, so the caller receives RESULT_CANCELED with no data.
        if (LftBitmapUtil.saveBitmap2JPEG(bitmap, path)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_IMAGE_PATH, path);
            this.setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_crop) {
            crop();
        } else if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_roate) {
            // Each tap rotates the image a further 90 degrees.
            mCropImageView.rotateImage(90);
        }
    }
}

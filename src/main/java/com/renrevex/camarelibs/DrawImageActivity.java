/*
 * Lets the user crop one image on a landscape screen and returns the result. onCreate loads the
 * image into a CropImageView from a file path, encoded bytes or a byte file, as the param_type
 * extra says, and can cancel with a toast when a file source fails. Rotate turns the image in 90
 * degree steps. Crop, or the hint dialog's upload button, saves the cropped area as a JPEG through
 * getPicPath and returns its path as imagePath with RESULT_OK. onDestroy recycles the crop and
 * deletes an img_path source file.
 */
package com.renrevex.camarelibs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevex.camarelibs.utils.LftBitmapUtil;
import com.renrevex.camarelibs.widget.CropHintDialog;
import com.renrevex.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DrawImageActivity extends Activity {
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    CropImageView cropImageView;
    private ImageView quxiao;
    private ImageView rotateButton;

    private ImageView cropButton;
    /**
     * Set only for the img_path source, and onDestroy deletes this file.
     */
    String image_path = null;
    private CropHintDialog mCropHintDialog;
    /**
     * isRotate turns a crop whose height divided by width is at least 1.5: 400x600 gives 1.5 and
     * is turned, while 400x599 is not.
     */
    private static final float RATIO_VALUE = 1.5f;
    private static final int ROTATE_NINETY_DEGREES = 90;// 旋转

    /**
     * Kept in a field so onDestroy can recycle it if upload did not.
     */
    Bitmap croppedImage;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ratio numbers are saved here; after recreation onCreate reloads the image from
        // the same intent.
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    // Private Constants ///////////////////////////////////////////////////////////////////////////

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 1;

    // Android Lifecycle Methods ///////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lftcamare_corper_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // param_type picks the source. The three checks are separate and ignore case, and an
        // unmatched value leaves the view empty but still wires the buttons.
        String key_type = getIntent().getStringExtra("param_type");
        if (key_type.equalsIgnoreCase("img_path")) {
            boolean isFromPic = getIntent().getBooleanExtra("KEY_PIC_FROM", false);
            image_path = getIntent().getStringExtra("imagePath");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceTiwidthPixels = metrics.widthPixels;
            // The longer screen side, e.g. 1920 on a 1920x1080 screen, is used as both size bounds
            // when KEY_PIC_FROM is true.
            int max = deviceTiwidthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            Bitmap bitmap = null;
            if (isFromPic) {
                bitmap = LftBitmapUtil.getBitmapFromFile(image_path, max, max);
            } else {
                bitmap = resizeImage(image_path, metrics.widthPixels, metrics.heightPixels);
            }
            // A failed load cancels and finishes the screen, and the return skips wiring buttons
            // on a closing screen.
            if (bitmap == null) {
                Toast.makeText(this, "图片处理有误", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            cropImageView.setImageBitmap(bitmap);
        }
        if (key_type.equalsIgnoreCase("obj_bitmap")) {

            // The encoded image bytes are decoded at full size; missing bytes leave the view empty
            // without cancelling.
            byte[] Bitmapfactory = getIntent().getExtras().getByteArray("imageBitmapData");
            if (Bitmapfactory != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(Bitmapfactory, 0, Bitmapfactory.length, null);
                cropImageView.setImageBitmap(bitmap);
            }
        }
        if (key_type.equalsIgnoreCase("obj_bitmap_path")) {
            String bitmapPath = getIntent().getStringExtra("imagePath");
            try {
                FileInputStream pic = new FileInputStream(bitmapPath);
                byte[] Bitmapfactory;
                try {
                    int len = pic.available();
                    Bitmapfactory = new byte[len];
                    pic.read(Bitmapfactory);
                } finally {
                    pic.close();
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(Bitmapfactory, 0, Bitmapfactory.length, null);
                cropImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "图片处理有误", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                return;
            }
        }
        System.gc();
        quxiao = (ImageView) findViewById(R.id.Button_quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rotateButton = (ImageView) findViewById(R.id.Button_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation_rota();
                // Each tap turns the image a further 90 degrees while the button spins.
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });
        // Sets initial aspect ratio to 1/1
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        cropButton = (ImageView) findViewById(R.id.Button_crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // Built but not shown here; its upload button runs the same step as the crop button.
        mCropHintDialog = new CropHintDialog(DrawImageActivity.this, R.style.lftcamera_hint_dialog);
        mCropHintDialog.setOnUploadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private boolean isRotate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) height / width;
        return ratio >= RATIO_VALUE;
    }

    private void upload() {
        // A tall crop is turned 90 degrees, so for example a 400x600 crop comes back as 600x400.
        croppedImage = cropImageView.getCroppedImage();
        boolean orientation = isRotate(croppedImage);
        if (orientation) {
            croppedImage = LftBitmapUtil.rotate(croppedImage, ROTATE_NINETY_DEGREES);
        }
        Intent intent = new Intent();
        // getPicPath returns an empty string when writing fails, and the result is still
        // RESULT_OK, so callers must check the path.
        intent.putExtra("imagePath", getPicPath(croppedImage));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Deletes the previous crop file, writes the bitmap as JPEG at quality 100, and then recycles
     * it; the isRecycled check in onDestroy keeps it from being recycled twice.
     */
    private String getPicPath(Bitmap bitmap) {
        try {
            File file = DirUtil.getCropPicFile();
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same write as getPicPath, but into the app cache directory, falling back to the files
     * directory when the cache directory is missing.
     */
    private String getPicPath0(Bitmap bitmap) {
        try {
            File cacheDir = getCacheDir();
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = getFilesDir();
            }
            String picPath = cacheDir.getAbsolutePath() + "/lftCamareCropTemp.jpg";
            File file = new File(picPath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return picPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void Animation_rota() {
        // Loads the button's spin animation, and the linear interpolator keeps its speed even.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.lftcamera_image_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        if (operatingAnim != null) {
            rotateButton.startAnimation(operatingAnim);
        }

    }

    /**
     * Scales both sides by the width factor, so 2000x1000 taken to width 1000 gives 1000x500; the
     * old bitmap is recycled unless it is returned unchanged.
     */
    private Bitmap resizeWidth(Bitmap oldbmp, int newWidth) {
        if (newWidth == oldbmp.getWidth()) return oldbmp;
        float scaleWidth = ((float) newWidth) / oldbmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 按宽度等比缩放
        Bitmap bm = Bitmap.createBitmap(oldbmp, 0, 0, oldbmp.getWidth(), oldbmp.getHeight(), matrix, false);
        oldbmp.recycle();
        return bm;

    }


    /**
     * Same as resizeWidth, but the factor comes from the height: 2000x1440 taken to height 1080
     * uses 0.75 and gives 1500x1080.
     */
    private Bitmap resizeHeight(Bitmap oldbmp, int newHeight) {
        if (newHeight == oldbmp.getHeight()) return oldbmp;
        float scaleWidth = ((float) newHeight) / oldbmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 按高度等比缩放
        Bitmap bm = Bitmap.createBitmap(oldbmp, 0, 0, oldbmp.getWidth(), oldbmp.getHeight(), matrix, false);
        oldbmp.recycle();
        return bm;

    }

    /**
     * Downsamples while decoding, then scales to the exact target height, then to the exact target
     * width; each step keeps proportions, so only the width is exact at the end. At 1920x1080, a
     * 4000x3000 file decodes at sample 2 as 2000x1500, becomes 1440x1080, then 1920x1440. A null
     * decode fails in resizeHeight, is caught here and gives null.
     */
    private Bitmap resizeImage(String path, int targetWidth, int targetHeight) {
        try {
            Bitmap bm = resizeImage2(path, targetWidth, targetHeight);
            bm = this.resizeHeight(bm, targetHeight);
            bm = this.resizeWidth(bm, targetWidth);
            return bm;
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return null;
    }
    public Bitmap rorateImage(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return null;
    }
    /**
     * The first pass reads only the size. The sample factor is the height ratio cut to an int, so
     * 3000 over 1080 gives 2; width is ignored, and the decoder rounds the factor down to a power
     * of two.
     */
    public Bitmap resizeImage2(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > targetHeight) {

            inSampleSize = (int) (options.outHeight / (float) targetHeight);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        return bmp;

    }

    /**
     * Writes croppedImage at quality 50 to a fixed file on external storage, then recycles and
     * clears it; it returns null if anything fails, including when croppedImage is already null or
     * recycled.
     */
    public String getCurrectPicturePath() {
        FileOutputStream fos;
        try {
            String SDPATH = Environment.getExternalStorageDirectory() + "/" + "lftcamarelibs/temp.jpg";
            fos = new FileOutputStream(new File(SDPATH));
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            if (croppedImage != null && !croppedImage.isRecycled()) {
                croppedImage.recycle();
                croppedImage = null;
            }
            return SDPATH;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Recycles the crop only if getPicPath has not already done so.
        if (croppedImage != null && !croppedImage.isRecycled()) {
            croppedImage.recycle();
        }
        if (rotateButton != null) {
            rotateButton.clearAnimation();
        }
        System.gc();
        try {
            // Removes the img_path source file; other sources leave image_path null, so nothing is
            // deleted.
            if (image_path != null && image_path.length() > 0) {
                File file = new File(image_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}

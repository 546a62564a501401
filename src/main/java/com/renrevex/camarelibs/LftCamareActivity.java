/*
 * Runs a landscape camera screen. It builds the camera Preview shortly after creation, forwards
 * accelerometer readings and lifecycle calls to it, and offers click handlers and focus callbacks
 * for the layout and the Preview. Captured or gallery-picked images go to DrawImageActivity in one
 * of three forms. When that activity returns OK with data, the same result is passed back to this
 * activity's caller and the screen closes. The preview field stays null until the delayed creation
 * runs, so lifecycle and sensor paths check it before use. Hint animations and a one-time tip
 * dialog guide the user, with their flags kept in default shared preferences.
 */
package com.renrevex.camarelibs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevex.android.commondir.CommonDir;
import com.renrevex.camarelibs.utils.LftDirUtil;
import com.renrevex.camarelibs.utils.Utils;
import com.renrevex.camarelibs.view.FocusImageView;
import com.renrevex.camarelibs.view.Preview;
import com.renrevex.camarelibs.widget.PhotoHintDialog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LftCamareActivity extends Activity {
    /**
     * Extra keys and KEY_TYPE values placed on the intent sent to DrawImageActivity. KEY_TYPE
     * holds one of the three TYPE_ values, which says whether the image arrives as bytes, as a
     * path, or as a path to bitmap data.
     */
    public static final String KEY_IMG_DATA = "imageBitmapData";
    public static final String KEY_IMG_PATH_NAME = "imagePath";
    public static final String KEY_PIC_FROM = "KEY_PIC_FROM";
    public static final String KEY_TYPE = "param_type";
    public static final String TYPE_BITMAP = "obj_bitmap";
    public static final String TYPE_BITMAP_PATH = "obj_bitmap_path";
    public static final String TYPE_PATH = "img_path";

    private static final String TAG = "MainActivity";

    private SensorManager mSensorManager = null;
    private Sensor mSensorAccelerometer = null;

    private Preview preview = null;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by onOrientationChanged; starts at 0.
     */
    private int current_orientation = 0;
    private OrientationEventListener orientationEventListener = null;

    public Bitmap gallery_bitmap = null;

    private TextView mTVHorHint = null;
    private TextView mTVBottomHint = null;

    /**
     * REQUEST_CODE_CORP marks the DrawImageActivity step and REQUEST_CODE_PIC_PHOTO the gallery
     * picker; onActivityResult tells them apart by these codes.
     */
    private static final int REQUEST_CODE_CORP = 0x100;
    private static final int REQUEST_CODE_PIC_PHOTO = 0x101;

    private FocusImageView mFocusImageView;

    private ImageView mImageViewScreeShot = null;
    private LinearLayout mLayoutScreeShot = null;
    private RelativeLayout mLayoutControll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate and before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lftcamare_main_activity);

        CommonDir.getInstance().init(this);
        // The false argument means the XML defaults are applied only if they have not been applied
        // before.
        PreferenceManager.setDefaultValues(this, R.xml.lftcamera_perference_data, false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // The accelerometer may be absent, in which case mSensorAccelerometer stays null.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
            mSensorAccelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mFocusImageView = (FocusImageView) this.findViewById(R.id.focusImageView);

        mTVHorHint = (TextView) this.findViewById(R.id.tv_hor_hint);
        mTVBottomHint = (TextView) this.findViewById(R.id.tv_bottom_hint);
        mViewStubSreenShot = (ViewStub) this.findViewById(R.id.vs_iv_screenshot);
        mLayoutControll = (RelativeLayout) this.findViewById(R.id.rl_controll);

        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                LftCamareActivity.this.onOrientationChanged(orientation);
            }
        };

        // The Preview is built 20 ms later on the main thread, after onCreate returns, so preview
        // is null until then. savedInstanceState is captured so the Preview can restore its state.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                preview = new Preview(LftCamareActivity.this, savedInstanceState);
                ((ViewGroup) findViewById(R.id.lftcamera_preview)).addView(preview);
            }
        }, 20);
    }

    /**
     * Shows or hides the control bar and the bottom hint together; GONE also removes them from
     * layout.
     */
    private void showControlls(boolean show) {
        int visi = show ? View.VISIBLE : View.GONE;
        mLayoutControll.setVisibility(visi);
        mTVBottomHint.setVisibility(visi);
    }

    /**
     * Returns the application label as a String, or an empty string if the lookup or the cast
     * throws.
     */
    public String getAppName() {
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            String englishLabel = (String) pm.getApplicationLabel(ai);
            return englishLabel;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Makes showViews run its body at most once per activity instance.
     */
    private boolean mHadShowView = false;

    /**
     * Runs the hint animation, then decides about the tip dialog. On the very first launch it only
     * records keyFirstEnter, so the dialog can first appear on a later launch.
     */
    public void showViews() {
        if (!mHadShowView) {
            mHadShowView = true;
        } else {
            return;
        }

        hintTextAnimation();

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String keyFirstEnter = "keyFirstEnter";
        if (!sharedPreferences.getBoolean(keyFirstEnter, false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(keyFirstEnter, true);
            editor.apply();
        } else {
            showHintDialog();
        }
    }

    /**
     * Shows the tip dialog until the user taps its sure button. That tap stores keyKnowPhotoHint,
     * so later calls return early.
     */
    private void showHintDialog() {
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        final String keyKnowPhotoHint = "keyKnowPhotoHint";
        boolean haShow = sharedPreferences.getBoolean(keyKnowPhotoHint, false);
        if (haShow) {
            return;
        }
        PhotoHintDialog photoHintDialog = new PhotoHintDialog(this,
                R.style.lftcamera_hint_dialog);
        photoHintDialog.setOnSureClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(keyKnowPhotoHint, true);
                editor.apply();
            }
        });
        photoHintDialog.show();
    }

    /**
     * Inflated on the first showScreenShot(true) and then set to null, so null means the
     * screenshot views already exist.
     */
    private ViewStub mViewStubSreenShot = null;

    /**
     * Hides the controls while the frozen screenshot is shown, and shows them again when it is
     * hidden. Calling with show false expects an earlier call with show true, since
     * mLayoutScreeShot is only assigned then. The caller's listener is attached to the shrink
     * animation.
     */
    public void showScreenShot(boolean show, AnimationListener mAnimationListener) {
        showControlls(!show);
        if (show) {
            if (mViewStubSreenShot != null) {
                View viewStub = mViewStubSreenShot.inflate();
                mLayoutScreeShot = (LinearLayout) this.findViewById(R.id.ll_screenshot);
                mImageViewScreeShot = (ImageView) viewStub.findViewById(R.id.iv_screenshot);
                mViewStubSreenShot = null;
            } else {
                mLayoutScreeShot.setVisibility(View.VISIBLE);
            }

            // The current screen is captured and shrunk from full size to 90 percent around its
            // centre over 200 ms.
            Bitmap mBitmap = Utils.takeScreenShot(this);
            mImageViewScreeShot.setImageBitmap(mBitmap);
            ScaleAnimation animScale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animScale.setInterpolator(new DecelerateInterpolator());
            long duration = 200;
            animScale.setDuration(duration);
            animScale.setAnimationListener(mAnimationListener);
            mImageViewScreeShot.setAnimation(animScale);
        } else {
            mLayoutScreeShot.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a three-step chain. The horizontal hint rotates in from -90 degrees after a 300 ms
     * delay over 600 ms. mRotaListener then fades it to 10 percent over one second, and
     * mAlphaHintListener finally swaps its text and fades in the bottom hint.
     */
    private void hintTextAnimation() {
        mTVHorHint.setVisibility(View.VISIBLE);
        RotateAnimation animRotate = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setStartOffset(300);
        animRotate.setDuration(600);
        animRotate.setAnimationListener(mRotaListener);
        mTVHorHint.setAnimation(animRotate);

    }

    private AnimationListener mRotaListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The finished rotation is cleared before the fade is attached, so only the fade
            // drives the view.
            mTVHorHint.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(1000);
            alphaAnimation.setAnimationListener(mAlphaHintListener);
            mTVHorHint.setAnimation(alphaAnimation);
        }
    };

    private AnimationListener mAlphaHintListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the hint has faded, its text is replaced and the bottom hint appears, fading
            // from 10 percent to full opacity over one second.
            mTVHorHint.setText("点点屏幕更清晰");
            mTVBottomHint.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(1000);
            mTVBottomHint.setAnimation(alphaAnimation);
        }
    };

    /**
     * Streams that setMuteAll changes, in this order.
     */
    int[] streams = {AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING,
            AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};

    /**
     * For each listed stream, sets the mute state, then sets its volume to 0 when muting or
     * requests 100 when unmuting.
     */
    public void setMuteAll(boolean mute) {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        for (int stream : streams) {
            mAudioManager.setStreamMute(stream, mute);
            if (!mute)
                mAudioManager.setStreamVolume(stream, 100, AudioManager.FLAG_ALLOW_RINGER_MODES);
            else
                mAudioManager.setStreamVolume(stream, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * For "mute", drops music and system volumes to 0, and a background thread puts back the
     * levels read before the change five seconds later. For "unmute", at most one stream is
     * touched: music is raised to its maximum if it was 0, otherwise system is raised if it was 0.
     * Any other type does nothing.
     */
    private void muteCamare(final String type) {
        final AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        final int musicVolumnDefault = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int systemVolumnDefault = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // Levels are read before any change so the restore thread can put them back.
        final int musicVolumnBeforeTaken = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        final int systemVolumnBeforeTaken = mAudioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (TextUtils.equals(type, "mute")) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            // restore the previous volumes after five seconds
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                musicVolumnBeforeTaken, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                                systemVolumnBeforeTaken, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    } catch (Exception e) {
                        Log.e(TAG, "静音计时线程被中断。", e);
                    }
                }
            }).start();
        } else if (TextUtils.equals(type, "unmute") && musicVolumnBeforeTaken == 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolumnDefault,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else if (TextUtils.equals(type, "unmute") && systemVolumnBeforeTaken == 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolumnDefault,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // Readings are dropped until the delayed Preview exists.
            if (null != preview) {
                preview.onAccelerometerSensorChanged(event);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 82 is consumed here and never reaches the default handling.
            case 82:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sensor and orientation listeners are registered here and removed in onPause, so they run
     * only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(accelerometerListener, mSensorAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        orientationEventListener.enable();

        if (null != preview) {
            Log.d(TAG, "onresume");
            preview.onResume();
        }

    }

    /**
     * Sends a saved image path to DrawImageActivity. fromPic marks a gallery source and is true
     * when called from onActivityResult. A failure to start the activity is caught and leaves this
     * screen open.
     */
    public void onPictureTakenByPath(final String imagePath, boolean fromPic) {
        Intent intent = new Intent();
        intent.setClass(this, DrawImageActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_PATH);
        intent.putExtra(KEY_IMG_PATH_NAME, imagePath);
        intent.putExtra(KEY_PIC_FROM, fromPic);
        try {
            startActivityForResult(intent, REQUEST_CODE_CORP);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same hand-off as onPictureTakenByPath, but tagged TYPE_BITMAP_PATH and without the
     * KEY_PIC_FROM flag.
     */
    public void onPictureTakenByBitmapDataPath(final String imagePath) {
        Intent intent = new Intent();
        intent.setClass(this, DrawImageActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_BITMAP_PATH);
        intent.putExtra(KEY_IMG_PATH_NAME, imagePath);
        try {
            startActivityForResult(intent, REQUEST_CODE_CORP);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Passes the raw image bytes in the intent extras under KEY_IMG_DATA, tagged TYPE_BITMAP.
     */
    public void onPictureTakenByBitmapData(final byte[] data) {
        Intent intent = new Intent();
        intent.setClass(this, DrawImageActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_BITMAP);
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_IMG_DATA, data);
        intent.putExtras(bundle);
        try {
            startActivityForResult(intent, REQUEST_CODE_CORP);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful DrawImageActivity result with data is relayed unchanged to this activity's
        // caller, and this screen then closes. A cancel or null data leaves the camera open.
        if (requestCode == REQUEST_CODE_CORP && resultCode == RESULT_OK && null != data) {
            setResult(resultCode, data);
            finish();
        }
        // A picked gallery image is copied into the file from getOutputMediaFile. It is then sent
        // through the same path as a taken photo, with fromPic true. If the Uri cannot be resolved
        // to a file path, nothing happens.
        if (REQUEST_CODE_PIC_PHOTO == requestCode && data != null) {
            Uri iconUri = data.getData();
            String imagePath = Utils.getRealFilePath(this, iconUri);
            if (null != imagePath) {
                File file = getOutputMediaFile(LftCamareActivity.MEDIA_TYPE_IMAGE);
                Utils.copyFile(imagePath, file.getAbsolutePath());
                onPictureTakenByPath(file.getAbsolutePath(), true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(accelerometerListener);
        orientationEventListener.disable();
        if (preview != null)
            preview.onPause();
    }

    public void layoutUI() {
        int degrees = 0;
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: display rotation 90 with current_orientation 90 gives (360 - 180) % 360 = 180;
        // rotation 0 with orientation 270 gives 90.
        int ui_rotation = (360 - (degrees + current_orientation) % 360) % 360;
    }

    /**
     * Snaps raw sensor degrees to the nearest multiple of 90. This happens only once the reading
     * is more than 60 degrees from the stored value, measured the short way round the circle.
     */
    private void onOrientationChanged(int orientation) {


        // OrientationEventListener reports -1 when the device lies flat and no angle is known.
        if (orientation == -1) {
            return;
        }

        int diff = Math.abs(orientation - current_orientation);
        if (diff > 180)
            diff = 360 - diff;
        if (diff > 60) {
            // Rounds to the nearest quarter turn. With current 0, a reading of 100 gives diff 100
            // and (100+45)/90*90 = 90. A reading of 330 gives diff 30 and is ignored, while 290
            // gives diff 70 and snaps to 270.
            orientation = (orientation + 45) / 90 * 90;
            // The modulo turns 360, produced by readings from 315 up, back into 0.
            orientation = orientation % 360;
            if (orientation != current_orientation) {
                this.current_orientation = orientation;
            }
        }
    }

    /**
     * Opens a picker for any image type; the result arrives in onActivityResult under
     * REQUEST_CODE_PIC_PHOTO.
     */
    public void clickedChosePhoto(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PIC_PHOTO);

    }

    /**
     * Media type codes; onActivityResult passes MEDIA_TYPE_IMAGE to getOutputMediaFile.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public void clickedClose(View view) {
        finish();
    }

    public void clickedTakePhoto(View view) {
        takePicture();
    }

    /**
     * Expects the Preview to have been created already, as does clickedFocusMode.
     */
    public void clickedSwitchCamera(View view) {
        preview.switchCamera();
    }

    public void clickedFlash(View view) {
        if (preview != null) {
            preview.cycleFlash();
        }
    }

    public void clickedFocusMode(View view) {
        preview.cycleFocusMode();
    }

    /**
     * Any exception thrown by the focus indicator is swallowed, so focusing carries on.
     */
    public void startFocusView(Point mFocusPoint) {
        try {
            mFocusImageView.startFocus(mFocusPoint);
        } catch (Exception e) {

        }
    }

    public void onFocusSuccess() {
        mFocusImageView.onFocusSuccess();
    }

    public void onFocusFailed() {
        mFocusImageView.onFocusFailed();
    }

    public void onFocusSetDone() {
        mFocusImageView.setDone();
    }

    private static void putIntentExtra(Intent intent, String name, List<String> value) {
        if (value != null) {
            String strings[] = new String[value.size()];
            int i = 0;
            for (Iterator<String> iterator = value.iterator(); iterator.hasNext(); i++) {
                String s = iterator.next();
                strings[i] = s;
            }
            intent.putExtra(name, strings);
        }
    }

    private void takePicture() {
        // Does nothing until the delayed Preview has been created.
        if (null != preview) {
            preview.takePicturePressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Lets the Preview add its own state to the bundle, which comes back through
        // savedInstanceState in onCreate.
        if (null != preview)
            preview.onSaveInstanceState(state);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks the media scanner to index a single file so it appears in media listings. Directories
     * are skipped, and the completion callback does nothing.
     */
    public void broadcastFile(File file) {
        if (!file.isDirectory()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * Returns the app cache directory. When external storage is mounted or not removable, it also
     * tries to create the lftcamare directory named by LftDirUtil, ignoring any exception.
     */
    public File getImageFolder() {
        File file = getCacheDir();
        boolean storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (storage || !Environment.isExternalStorageRemovable()) {
            try {
                File mediaStorageDir = new File(
                        LftDirUtil.getInstance(this).getCacheDir("lftcamare"));
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }
            } catch (Exception e) {
            }
        }

        return file;
    }

    /**
     * Gives the path lft_tmp_camare.jpg in the image folder, or in the files directory if that
     * folder is null or missing. An existing file there is deleted first, so the caller writes a
     * fresh one.
     */
    @SuppressLint("SimpleDateFormat")
    public File getOutputMediaFile1(int type) {
        File mediaStorageDir = getImageFolder();
        if (mediaStorageDir == null || !mediaStorageDir.exists())
            mediaStorageDir = getFilesDir();
        File mediaFile = new File(mediaStorageDir.getAbsolutePath() + "/lft_tmp_camare.jpg");
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        return mediaFile;
    }


    /**
     * Returns the capture file supplied by DirUtil; onActivityResult copies gallery picks into it.
     */
    public File getOutputMediaFile(int type) {
        return DirUtil.getTackePicFile();
    }

    /**
     * Returns free space in the image folder in whole megabytes, or -1 if StatFs rejects the path.
     * Example: 1000 available blocks of 4096 bytes give 4096000 / 1048576 = 3 after integer
     * division.
     */
    @SuppressWarnings("deprecation")
    public long freeMemory() {
        try {
            File folder = getImageFolder();
            StatFs statFs = new StatFs(folder.getAbsolutePath());
            long blocks = statFs.getAvailableBlocks();
            long size = statFs.getBlockSize();
            return blocks * size / 1048576;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public Preview getPreview() {
        return this.preview;
    }

    public static String getDonateLink() {

        String link = "https://play.google.com/store/apps/details?id=org.example.donation";
        return link;
    }

    class Media {
        public long id;
        public boolean video;
        public Uri uri;
        public long date;
        public int orientation;

        Media(long id, boolean video, Uri uri, long date, int orientation) {
            this.id = id;
            this.video = video;
            this.uri = uri;
            this.date = date;
            this.orientation = orientation;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

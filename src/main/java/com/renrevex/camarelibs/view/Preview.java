/*
 * Camera preview surface built on the android.hardware.Camera API. The camera opens when the
 * surface exists and the activity is resumed, and closes when either goes away. openCamera sets
 * the display orientation, the sizes, and the flash and focus modes from the default shared
 * preferences, then tells the activity to lay out its controls. Touches become focus and metering
 * areas, and the focus result is passed to the activity. takePicturePressed sets the JPEG rotation
 * from the accelerometer reading, saves the JPEG or the last preview frame to the activity's
 * output file, shows the screenshot animation and hands the path to the activity. The takingPhoto
 * flag blocks focus, mode changes, camera switching and preview restarts until the capture ends or
 * the camera closes.
 */
package com.renrevex.camarelibs.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.widget.Toast;

import com.renrevex.camarelibs.LftCamareActivity;
import com.renrevex.camarelibs.utils.ItemColor;
import com.renrevex.camarelibs.utils.LftBitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 相机预览: shows the camera on a surface, focuses where it is touched, and takes the picture for
 * LftCamareActivity. The camera is open only while the surface exists and the activity is resumed.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "Preview";
    private static final String STATE_CAMERA_ID = "lftcamera_camera_id";
    private static final String PREF_FLASH = "preference_flash";
    private static final String PREF_FOCUS_MODE = "preference_focus_mode";
    /** Half the side of the touch focus area, in the camera's -1000..1000 space. */
    private static final int FOCUS_AREA_HALF = 100;
    /** Hand-over happens when the screenshot animation ends, or after this long at the latest. */
    private static final long HAND_OVER_DELAY_MS = 400;

    /**
     * The context must be an LftCamareActivity, or this cast fails.
     */
    private final LftCamareActivity main;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Camera camera = null;
    private int cameraId = 0;
    private int displayOrientation = 0;
    /**
     * hasSurface and paused together decide when the camera may be open: surfaceCreated and
     * onResume each open it only when the other condition already holds.
     */
    private boolean hasSurface = false;
    private boolean paused = false;
    private boolean takingPhoto = false;
    /**
     * Set while the screenshot shows after a capture, so onResume can hide it when the user comes
     * back.
     */
    private boolean screenShotShown = false;
    /** Device orientation from the accelerometer, 0/90/180/270 as OrientationEventListener counts. */
    private int deviceOrientation = 0;

    private Camera.Size previewSize = null;
    /** Last preview frame (NV21), used when the camera hands over no JPEG. */
    private byte[] lastFrame = null;

    public Preview(Context context, Bundle savedInstanceState) {
        super(context);
        main = (LftCamareActivity) context;
        if (savedInstanceState != null) {
            // Restores the camera chosen before the activity was recreated; onSaveInstanceState
            // writes this value.
            cameraId = savedInstanceState.getInt(STATE_CAMERA_ID, 0);
        }
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // Surface ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (!paused) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Leaves the preview alone while a picture is being taken.
        if (camera == null || takingPhoto) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "restart preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    // Activity lifecycle ///////////////////////////////////////////////////////////////////////////

    public void onResume() {
        paused = false;
        // Hides the screenshot left over from a capture made before the pause.
        if (screenShotShown) {
            screenShotShown = false;
            main.showScreenShot(false, null);
        }
        if (hasSurface) {
            openCamera();
        }
    }

    public void onPause() {
        paused = true;
        closeCamera();
    }

    public void onSaveInstanceState(Bundle state) {
        state.putInt(STATE_CAMERA_ID, cameraId);
    }

    /**
     * Keeps the device orientation for the picture's rotation. Readings taken with the device lying
     * nearly flat are ignored.
     */
    public void onAccelerometerSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Skips readings where the sideways pull is small next to z, which means the device is
        // tilted less than about 30 degrees from flat and the way it is held is unclear.
        if (x * x + y * y < z * z / 3) {
            return;
        }
        // Example: held upright, x 0 and y 9.8 give an atan2 of 90 and an angle of 0; turned so
        // that x is 9.8 and y is 0, the atan2 is 180 and the angle is -90.
        int angle = 90 - (int) Math.round(Math.toDegrees(Math.atan2(y, -x)));
        angle = ((angle % 360) + 360) % 360;
        // Rounds to the nearest quarter turn: -90, normalised to 270, stays 270; 44 becomes 0; 46
        // becomes 90; 350 becomes 360 and then 0.
        deviceOrientation = ((angle + 45) / 90 * 90) % 360;
    }

    // Camera ////////////////////////////////////////////////////////////////////////////////////

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            // A saved id beyond this device's cameras falls back to the first camera.
            if (cameraId >= count) {
                cameraId = 0;
            }
            camera = Camera.open(cameraId);
            setDisplayOrientation();
            setupParameters();
            camera.setPreviewDisplay(getHolder());
            // Keeps each frame, so saveLastFrame has something to use when the camera hands over
            // no JPEG.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    lastFrame = data;
                }
            });
            camera.startPreview();
            if (MyDebug.LOG) Log.d(TAG, "camera " + cameraId + " open");
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Releases whatever was opened before the failure, so the next attempt starts with no
            // camera.
            closeCamera();
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // previewSize has changed, and onMeasure uses it for the view's shape.
        requestLayout();
        main.layoutUI();
        main.showViews();
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // The callback is removed first, so no frame arrives while the camera stops or
                // after it is released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop preview failed", e);
            }
            camera.release();
            camera = null;
        }
        lastFrame = null;
        // A capture in progress ends with the camera, so takingPhoto never stays set across a
        // reopen.
        takingPhoto = false;
    }

    private Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // An id with no camera behind it gets the info of a back camera mounted at 90 degrees, so
        // callers always have an info to work with.
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        } else {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        return info;
    }

    private void setDisplayOrientation() {
        int degrees = 0;
        switch (main.getWindowManager().getDefaultDisplay().getRotation()) {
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
        Camera.CameraInfo info = getCameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so their turn is reversed. Example: a front sensor at
            // 270 with no display rotation gives (360 - 270) % 360 = 90; a back camera at 90 with
            // a display rotation of 90 gives 0.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Largest picture size, the preview size closest to its shape, and the flash and focus modes
     * kept in the settings where the camera supports them.
     */
    private void setupParameters() {
        Camera.Parameters p = camera.getParameters();
        Camera.Size picture = largest(p.getSupportedPictureSizes());
        if (picture != null) {
            p.setPictureSize(picture.width, picture.height);
        }
        Camera.Size preview = closestShape(p.getSupportedPreviewSizes(), picture);
        if (preview != null) {
            p.setPreviewSize(preview.width, preview.height);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Saved values carry a prefix, so "flash_off" becomes the mode "off"; an unsupported mode
        // leaves the camera's own setting.
        String flash = prefs.getString(PREF_FLASH, "flash_off").replace("flash_", "");
        if (supports(p.getSupportedFlashModes(), flash)) {
            p.setFlashMode(flash);
        }
        // For example "focus_mode_continuous_picture" becomes "continuous-picture", the reverse of
        // the form cycleFocusMode saves.
        String focus = prefs.getString(PREF_FOCUS_MODE, "focus_mode_auto").replace("focus_mode_", "").replace('_', '-');
        if (supports(p.getSupportedFocusModes(), focus)) {
            p.setFocusMode(focus);
        }
        camera.setParameters(p);
        // Read back after setting, as the size the camera really uses; onMeasure and saveLastFrame
        // rely on it.
        previewSize = camera.getParameters().getPreviewSize();
    }

    private static boolean supports(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Compared by pixel count; on equal counts the size listed first wins.
                if (best == null || s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
        }
        return best;
    }

    private static Camera.Size closestShape(List<Camera.Size> sizes, Camera.Size target) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (target == null) {
            return largest(sizes);
        }
        double ratio = (double) target.width / target.height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs((double) s.width / s.height - ratio);
            // Ratios within 0.01 count as the same shape, and among those the larger size wins.
            // Example: for a 4000 x 3000 picture (1.333), 1920 x 1080 differs by 0.444, while 1440
            // x 1080 and 640 x 480 both differ by 0, so 1440 x 1080 is chosen.
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Keeps the preview's shape inside the space the parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (previewSize != null && width > 0 && height > 0) {
            // A turned display swaps the preview's sides. Example: 1440 x 1080 at 90 degrees gives
            // a ratio of 0.75; in 1080 x 1920 the width is not over 1440, so the height becomes
            // 1080 / 0.75 = 1440 and the view measures 1080 x 1440.
            boolean turned = displayOrientation % 180 != 0;
            double ratio = turned ? (double) previewSize.height / previewSize.width
                    : (double) previewSize.width / previewSize.height;
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2 || takingPhoto) {
            return;
        }
        // Steps through the cameras in order and wraps back to the first; the new id takes effect
        // on the next open.
        cameraId = (cameraId + 1) % count;
        closeCamera();
        if (hasSurface && !paused) {
            openCamera();
        }
    }

    /** Moves to the camera's next flash mode and keeps it in the settings. */
    public void cycleFlash() {
        String mode = cycle(true);
        if (mode != null) {
            // Saved with the "flash_" prefix, which setupParameters strips when the camera next
            // opens.
            saveSetting(PREF_FLASH, "flash_" + mode);
        }
    }

    /** Moves to the camera's next focus mode and keeps it in the settings. */
    public void cycleFocusMode() {
        String mode = cycle(false);
        if (mode != null) {
            saveSetting(PREF_FOCUS_MODE, "focus_mode_" + mode.replace('-', '_'));
        }
    }

    private String cycle(boolean flash) {
        if (camera == null || takingPhoto) {
            return null;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            List<String> modes = flash ? p.getSupportedFlashModes() : p.getSupportedFocusModes();
            if (modes == null || modes.isEmpty()) {
                return null;
            }
            String current = flash ? p.getFlashMode() : p.getFocusMode();
            // A current mode that is not in the list gives index -1, so the cycle moves to the
            // first mode. Example: with modes off, on and auto and current auto, (2 + 1) % 3 = 0
            // selects off.
            String next = modes.get((modes.indexOf(current) + 1) % modes.size());
            if (flash) {
                p.setFlashMode(next);
            } else {
                p.setFocusMode(next);
            }
            camera.setParameters(p);
            return next;
        } catch (RuntimeException e) {
            Log.e(TAG, "change mode failed", e);
            return null;
        }
    }

    private void saveSetting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(key, value).apply();
    }

    // Focus ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a finger lifting starts a focus, using view coordinates for the camera and raw
            // screen coordinates for the focus frame.
            focusAt(event.getX(), event.getY(), new Point((int) event.getRawX(), (int) event.getRawY()));
        }
        return true;
    }

    /**
     * Focuses on the touched point where the current focus mode can, and shows the focus frame
     * there.
     */
    private void focusAt(float x, float y, Point screenPoint) {
        if (camera == null || takingPhoto || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The frame is shown before the camera is asked, so it appears even if setting the
        // parameters fails.
        main.startFocusView(screenPoint);
        try {
            Camera.Parameters p = camera.getParameters();
            Rect area = focusArea(x, y);
            // Cameras that accept no focus or metering areas keep their own; 1000 is the highest
            // weight an area may have.
            if (p.getMaxNumFocusAreas() > 0) {
                p.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (p.getMaxNumMeteringAreas() > 0) {
                p.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            camera.setParameters(p);
            String mode = p.getFocusMode();
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
                // Cancels any focus run still going, so the new area is the one used.
                camera.cancelAutoFocus();
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        if (success) {
                            main.onFocusSuccess();
                        } else {
                            main.onFocusFailed();
                        }
                    }
                });
            } else {
                // continuous and fixed modes have no focus run to wait for
                main.onFocusSetDone();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "focus failed", e);
            // A failure to set the areas or to start focusing is reported as a failed focus.
            main.onFocusFailed();
        }
    }

    /** The touched point as a camera area (-1000..1000 on both axes, in the sensor's frame). */
    private Rect focusArea(float x, float y) {
        boolean front = getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // toView maps camera space to view pixels: it mirrors for the front camera, turns by the
        // display orientation, scales 2000 units to the view's size and moves the centre to the
        // view's centre. Its inverse maps the touch back into camera space.
        Matrix toView = new Matrix();
        toView.setScale(front ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(getWidth() / 2000f, getHeight() / 2000f);
        toView.postTranslate(getWidth() / 2f, getHeight() / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        float[] pt = {x, y};
        toCamera.mapPoints(pt);
        // Example: a back camera at display orientation 0 in a 1000 x 2000 view maps a touch at
        // (500, 1000) to (0, 0), giving the area (-100, -100, 100, 100); a touch at (0, 0) maps to
        // (-1000, -1000) and is clamped to (-1000, -1000, -900, -900).
        RectF r = new RectF(pt[0] - FOCUS_AREA_HALF, pt[1] - FOCUS_AREA_HALF,
                pt[0] + FOCUS_AREA_HALF, pt[1] + FOCUS_AREA_HALF);
        return new Rect(clamp(r.left), clamp(r.top), clamp(r.right), clamp(r.bottom));
    }

    private static int clamp(float v) {
        return (int) Math.max(-1000, Math.min(1000, v));
    }

    // Taking the picture ///////////////////////////////////////////////////////////////////////////

    public void takePicturePressed() {
        if (camera == null || takingPhoto) {
            return;
        }
        // Set before anything else, so repeated presses, touches and mode changes are ignored
        // until the capture ends.
        takingPhoto = true;
        try {
            Camera.Parameters p = camera.getParameters();
            p.setRotation(pictureRotation());
            camera.setParameters(p);
        } catch (RuntimeException e) {
            Log.e(TAG, "set rotation failed", e);
        }
        try {
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    // a shutter callback makes the system play the shutter sound
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    onJpegTaken(data);
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "take picture failed", e);
            // When the camera refuses the capture, noPicture clears the flag and restarts the
            // preview.
            noPicture();
        }
    }

    /** Rotation for the JPEG so that it stands the way the device was held. */
    private int pictureRotation() {
        Camera.CameraInfo info = getCameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a back camera at 90 held at 270 gives 0; a front camera at 270 held at 90
            // gives 180.
            return (info.orientation - deviceOrientation + 360) % 360;
        }
        return (info.orientation + deviceOrientation) % 360;
    }

    /**
     * Saves the picture. A camera that hands over no JPEG data leaves the last preview frame as the
     * picture; with neither, no picture was taken.
     */
    private void onJpegTaken(byte[] data) {
        File file = main.getOutputMediaFile(LftCamareActivity.MEDIA_TYPE_IMAGE);
        // Removes any earlier file, so a failed save leaves nothing at that path.
        if (file.exists()) {
            file.delete();
        }
        boolean saved = data != null && data.length > 0 ? writeFile(file, data) : saveLastFrame(file);
        if (!saved) {
            noPicture();
            return;
        }
        handOver(file.getAbsolutePath());
    }

    private void noPicture() {
        // Clears the flag so a new capture is allowed, then restarts the preview, which stops once
        // takePicture has been called.
        takingPhoto = false;
        Toast.makeText(getContext(), "没有拍到照片，请重试", Toast.LENGTH_SHORT).show();
        restartPreview();
    }

    private void restartPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    private static boolean writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
    }

    private boolean saveLastFrame(File file) {
        byte[] frame = lastFrame;
        Camera.Size size = previewSize;
        // No preview size, or a frame shorter than width × height × 1.5 (the size of a 4:2:0
        // frame), leaves nothing to save. Example: 640 x 480 needs 460800 bytes.
        if (frame == null || size == null || size.width <= 0 || size.height <= 0
                || frame.length < size.width * size.height * 3 / 2) {
            return false;
        }
        int[] argb = new int[size.width * size.height];
        ItemColor.decodeYUV(frame, argb, size.width, size.height);
        Bitmap bitmap = Bitmap.createBitmap(argb, size.width, size.height, Bitmap.Config.ARGB_8888);
        Matrix turn = new Matrix();
        turn.setRotate(pictureRotation());
        // Turned by the same rotation the JPEG would get, so pictures from both paths stand the
        // same way.
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, size.width, size.height, turn, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        // Saved at quality 90; both bitmaps are recycled whether or not the save succeeds.
        boolean saved = LftBitmapUtil.saveBitmap2JPEG(turned, file.getAbsolutePath(), 90);
        turned.recycle();
        return saved;
    }

    /**
     * Shows the shrinking screenshot, then hands the picture to the activity once.
     */
    private void handOver(final String path) {
        final Runnable go = new Runnable() {
            // Runs both from the animation's end and from the delayed post; the flag lets only the
            // first call through, and removeCallbacks drops the post if the animation ends first.
            private boolean done = false;

            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                handler.removeCallbacks(this);
                // Cleared even when the activity is finishing, so the view is not left locked.
                takingPhoto = false;
                if (main.isFinishing()) {
                    return;
                }
                main.onPictureTakenByPath(path, false);
            }
        };
        // Recorded so that onResume hides the screenshot if the activity is paused around the
        // hand-over.
        screenShotShown = true;
        main.showScreenShot(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                go.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Hands over after 400 ms even if the end of the animation is never reported.
        handler.postDelayed(go, HAND_OVER_DELAY_MS);
    }
}

package com.symetix.xue.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renrevex.camarelibs.DrawImageActivity;
import com.renrevex.camarelibs.LftCamareActivity;
import com.renrevex.camarelibs.SearchActivity;
import com.renrevex.camarelibs.view.Preview;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class CameraTest extends AppTestBase {

    /**
     * The camera's rules: a press of the shutter with no picture from the camera says so and
     * opens no crop screen; a picture picked from the gallery is copied and cropped instead.
     */
    @Test
    public void noPictureTaken() throws Exception {
        CameraHelp.backCamera();
        LftCamareActivity camera = open(LftCamareActivity.class, new Intent());
        CameraHelp.surface(camera);
        shadowOf(camera).clearNextStartedActivities();
        camera.findViewById(R.id.lftcamera_take_photo).performClick();
        settle();
        assertEquals("没有拍到照片，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        camera.findViewById(R.id.lftcamera_chose_photo).performClick();
        Intent pick = nextStarted(camera);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = CameraHelp.picture(300, 200);
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent toCrop = nextStarted(camera);
        assertEquals(DrawImageActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(toCrop.getBooleanExtra("KEY_PIC_FROM", false));
        File copy = new File(toCrop.getStringExtra("imagePath"));
        assertNotEquals(picked, copy);
        assertEquals(picked.length(), copy.length());
    }

    /** Touching the preview focuses the camera there and shows the focus frame until it is done. */
    @Test
    public void touchToFocus() throws Exception {
        CameraHelp.backCamera();
        LftCamareActivity camera = open(LftCamareActivity.class, new Intent());
        Preview preview = CameraHelp.surface(camera);
        View frame = camera.findViewById(com.renrevex.camarelibs.R.id.focusImageView);
        assertEquals(View.GONE, frame.getVisibility());
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 80, 0));
        assertEquals(View.VISIBLE, frame.getVisibility());
        Camera cam = CameraHelp.camera(preview);
        assertTrue(shadowOf(cam).hasRequestedAutoFocus());
        shadowOf(cam).invokeAutoFocusCallback(true, cam);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, frame.getVisibility());
    }

    /** The camera library's search screen shows the picture, then its page in the web view. */
    @Test
    public void searchScreenShowsPage() throws Exception {
        SearchActivity search = open(SearchActivity.class,
                new Intent().putExtra("imagePath", CameraHelp.picture(900, 300).getAbsolutePath()));
        ImageView image = (ImageView) search.findViewById(com.renrevex.camarelibs.R.id.image);
        assertEquals(320, image.getDrawable().getIntrinsicWidth()); // scaled down to the screen's width
        assertEquals(107, image.getDrawable().getIntrinsicHeight());
        WebView web = (WebView) search.findViewById(com.renrevex.camarelibs.R.id.web_search);
        assertTrue(waitFor(() -> web.getVisibility() == View.VISIBLE));
        assertNotNull(shadowOf(web).getLastLoadedUrl());
    }

    /** A picture made from the last preview frame stands the way the phone was held, like a JPEG. */
    @Test
    public void lastFrameIsTurnedUpright() throws Exception {
        CameraHelp.backCamera(); // sensor turned by 90 degrees, phone held upright
        LftCamareActivity camera = open(LftCamareActivity.class, new Intent());
        Preview preview = CameraHelp.surface(camera);
        CameraHelp.frame(preview);
        Camera.Size s = CameraHelp.camera(preview).getParameters().getPreviewSize();
        shadowOf(camera).clearNextStartedActivities();
        camera.findViewById(R.id.lftcamera_take_photo).performClick();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(nextStarted(camera).getStringExtra("imagePath"), o);
        assertEquals(s.height, o.outWidth);
        assertEquals(s.width, o.outHeight);
    }

    /** The camera library's search screen opened without a picture shows its page all the same. */
    @Test
    public void searchScreenWithoutPicture() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no file, no bitmap
        SearchActivity search = open(SearchActivity.class, new Intent());
        WebView web = (WebView) search.findViewById(com.renrevex.camarelibs.R.id.web_search);
        assertNotNull(shadowOf(web).getLastLoadedUrl());
    }
}

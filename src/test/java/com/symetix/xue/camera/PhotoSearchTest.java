package com.symetix.xue.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renrevex.androidlib.RenreVexLibPreviewActivity;
import com.renrevex.androidlib.utils.CommonUtils2;
import com.renrevex.androidlib.widget.DXHCustomProgress;
import com.renrevex.camarelibs.DrawImageActivity;
import com.renrevex.camarelibs.LftCamareActivity;
import com.renrevex.camarelibs.view.Preview;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.MyRenreVexLibSnapshotSearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** A tall phone screen, so the home tab's whole entry grid is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class PhotoSearchTest extends AppTestBase {

    /**
     * Home tab "拍照搜题" opens photo search, which opens the camera; the picture goes
     * through the crop screen back to the search screen, which posts it to the photo-search API.
     * The app has no SDK key and token, so its own check refuses the reply: nothing is shown.
     */
    @Test
    public void cameraToCropToSearch() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcy_main_nine_patch);
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        shadowOf(main).clearNextStartedActivities();
        grid.getChildAt(1).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MyRenreVexLibSnapshotSearchActivity.class.getName(), intent.getComponent().getClassName());

        MyRenreVexLibSnapshotSearchActivity search = open(MyRenreVexLibSnapshotSearchActivity.class, intent);
        assertEquals("请检查数据", ShadowToast.getTextOfLatestToast()); // the key check: no key here
        Intent toCamera = nextStarted(search);
        assertEquals(LftCamareActivity.class.getName(), toCamera.getComponent().getClassName());

        CameraHelp.backCamera();
        LftCamareActivity camera = open(LftCamareActivity.class, toCamera);
        Preview preview = CameraHelp.surface(camera);
        CameraHelp.frame(preview);
        camera.findViewById(R.id.lftcamera_take_photo).performClick();
        Intent toCrop = nextStarted(camera);
        assertEquals(DrawImageActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(new File(toCrop.getStringExtra("imagePath")).length() > 0);

        DrawImageActivity crop = open(DrawImageActivity.class, toCrop);
        crop.findViewById(com.renrevex.camarelibs.R.id.Button_crop).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(camera).receiveResult(toCrop, Activity.RESULT_OK, cropped);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        int before = CameraHelp.posts.size();
        shadowOf(search).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(waitFor(() -> CameraHelp.posts.size() > before));
        Map<String, String> post = CameraHelp.posts.get(before);
        assertEquals("/api/questinfo/openImgQuestionForWeb", post.get("path"));
        assertTrue(post.get("imgBase64").length() > 100);
        assertEquals(post.get("imgBase64").substring(0, 32), post.get("auth"));
        assertEquals("0", post.get("pageType"));
        assertEquals("", post.get("appkey"));
        assertEquals("", post.get("sign"));
        settle();
        assertFalse(CommonUtils2.isResultValid()); // the reply is refused here
        WebView web = (WebView) search.findViewById(com.renrevex.androidlib.R.id.web_detail);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(web).getLastLoadedUrl());
        DXHCustomProgress progress = (DXHCustomProgress) ShadowDialog.getLatestDialog(); // shown while posting
        assertFalse(progress.isShowing());
        progress.onWindowFocusChanged(true); // its spinner starts when it gets the focus

        search.findViewById(com.renrevex.androidlib.R.id.img_preview).performClick();
        Intent toPreview = nextStarted(search);
        assertEquals(RenreVexLibPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(cropped.getStringExtra("imagePath"), toPreview.getStringExtra("daoxuehaolib_pic_path"));

        // a new picture is offered only with a network
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        search.findViewById(com.renrevex.androidlib.R.id.btn_recapture).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无网络连接！"));
    }

    /**
     * The picture preview: a second finger landing within 10 px of the first starts no pinch, so
     * spreading the fingers then leaves the picture as it was instead of crashing the screen.
     */
    @Test
    public void closeSecondFingerStartsNoPinch() throws Exception {
        Intent intent = new Intent().putExtra("daoxuehaolib_pic_path", CameraHelp.picture(300, 100).getAbsolutePath());
        RenreVexLibPreviewActivity preview = open(RenreVexLibPreviewActivity.class, intent);
        ImageView image = (ImageView) preview.findViewById(com.renrevex.androidlib.R.id.imageView);
        Matrix shown = new Matrix(image.getImageMatrix());
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        assertEquals(shown, image.getImageMatrix());
    }

    /** Hands the view one touch event with a pointer at each given x, y pair. */
    private static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

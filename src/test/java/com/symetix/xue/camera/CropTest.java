package com.symetix.xue.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.renrevex.android.commondir.CommonDir;
import com.renrevex.camarelibs.DrawImageActivity;
import com.renrevex.camarelibs.NoteImageCropActivity;
import com.renrevex.camarelibs.R;
import com.renrevex.edmodo.cropper.CropImageView;
import com.symetix.xue.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class CropTest extends AppTestBase {

    private static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /** The draw screen, opened with the intent the camera builds for a taken picture. */
    private static ActivityController<DrawImageActivity> draw(File taken) {
        CommonDir.getInstance().init(RuntimeEnvironment.getApplication()); // the camera sets the folders up
        Intent intent = new Intent().putExtra("param_type", "img_path")
                .putExtra("imagePath", taken.getAbsolutePath()).putExtra("KEY_PIC_FROM", false);
        return Robolectric.buildActivity(DrawImageActivity.class, intent).setup();
    }

    /**
     * The draw screen saves the part of the picture inside its crop window and hands its path
     * back; the taken picture is removed when the screen closes.
     */
    @Test
    public void drawScreenSavesPicture() throws Exception {
        File taken = CameraHelp.picture(800, 600);
        ActivityController<DrawImageActivity> c = draw(taken);
        DrawImageActivity draw = c.get();
        RectF window = ((CropImageView) draw.findViewById(R.id.CropImageView)).getActualCropRect();
        draw.findViewById(R.id.Button_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        String saved = shadowOf(draw).getResultIntent().getStringExtra("imagePath");
        assertArrayEquals(new int[]{(int) window.width(), (int) window.height()}, size(saved));
        c.pause().stop().destroy();
        assertFalse(taken.exists());
        assertTrue(new File(saved).exists());
    }

    /**
     * Rules of the crop screens: with no selection made the note crop keeps the whole picture (a
     * wide one turns the screen to landscape); the draw screen turns a tall crop on its side.
     */
    @Test
    public void cropWithNoSelection() throws Exception {
        File picture = CameraHelp.picture(500, 300);
        NoteImageCropActivity crop = open(NoteImageCropActivity.class,
                new Intent().putExtra(NoteImageCropActivity.KEY_IMAGE_PATH, picture.getAbsolutePath()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, crop.getRequestedOrientation());
        crop.findViewById(R.id.btn_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertArrayEquals(new int[]{500, 300},
                size(shadowOf(crop).getResultIntent().getStringExtra(NoteImageCropActivity.KEY_IMAGE_PATH)));

        DrawImageActivity draw = draw(CameraHelp.picture(200, 800)).get();
        RectF window = ((CropImageView) draw.findViewById(R.id.CropImageView)).getActualCropRect();
        assertTrue(window.height() / window.width() >= 1.5f);
        draw.findViewById(R.id.Button_crop).performClick();
        assertArrayEquals(new int[]{(int) window.height(), (int) window.width()},
                size(shadowOf(draw).getResultIntent().getStringExtra("imagePath")));
    }
}

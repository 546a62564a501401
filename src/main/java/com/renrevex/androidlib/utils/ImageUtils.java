package com.renrevex.androidlib.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;

public class ImageUtils {
    /** Longest side of a picture sent for search. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /**
     * Turns the view to rotation degrees and moves it by the given offsets.
     */
    public static void animateView(View view, long duration, float rotation, float translateX,
                                   float translateY, Animator.AnimatorListener listener) {
        view.animate()
                .rotation(rotation)
                .translationX(translateX)
                .translationY(translateY)
                .setDuration(duration)
                .setListener(listener)
                .start();
    }

    /**
     * Decodes the picture with its longest side at most 1280 pixels, for upload. Null when the
     * file cannot be decoded.
     */
    public static Bitmap compressBitmap(String path) {
        return decodeWithin(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
    }

    /**
     * Loads the picture for the preview, which is shown turned by 90 degrees: its width fits two
     * thirds of the screen height and its height two thirds of the screen width.
     */
    public static Bitmap loadScaledBitmap(Context context, String path) {
        Point screen = DisplayUtils.getScreenSize(context);
        return decodeWithin(path, screen.y * 2 / 3, screen.x * 2 / 3);
    }

    /**
     * Decodes a file so that it fits maxWidth x maxHeight, keeping its aspect ratio and never
     * enlarging it.
     */
    private static Bitmap decodeWithin(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}

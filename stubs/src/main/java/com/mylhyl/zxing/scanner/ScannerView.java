/*
 * Stand-in for the zxing scanner view, which no registry serves. There is no camera here: the
 * view decodes a picture it is given (decodePicture, a Bitmap or a file path) with the zxing core
 * and hands the Result and its ParsedResult to the listener (both null when the picture holds no
 * code), playing the configured sound when a code is found.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener mListener;
    private int mMediaResId;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    /** The sound (a raw resource) played when a code is found; 0 for none. */
    public void setMediaResId(int resId) {
        mMediaResId = resId;
    }

    /** No camera preview to start. */
    public void onResume() {
    }

    /** No camera preview to stop. */
    public void onPause() {
    }

    /** No camera preview to restart; a picture can be decoded at any time. */
    public void restartPreviewAfterDelay(long delayMS) {
    }

    /** Decodes the picture file at path and reports the result to the listener. */
    public void decodePicture(String path) {
        decodePicture(BitmapFactory.decodeFile(path));
    }

    /** Decodes the picture and reports the result to the listener. */
    public void decodePicture(Bitmap picture) {
        Result result = picture == null ? null : decode(picture);
        ParsedResult parsed = result == null ? null : ResultParser.parseResult(result);
        if (result != null) {
            beep();
        }
        if (mListener != null) {
            mListener.OnScannerCompletion(result, parsed, picture);
        }
    }

    private static Result decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(bitmap, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void beep() {
        if (mMediaResId == 0) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayer.create(getContext(), mMediaResId);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        } catch (RuntimeException e) {
            // no sound then; the result is handed over all the same
        }
    }
}

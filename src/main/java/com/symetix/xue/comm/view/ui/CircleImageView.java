/*
 * Draws the current drawable as a circle inscribed in the padded content area, scaled to cover
 * that area and centred. onDraw turns the drawable into a bitmap and caches it until getDrawable
 * returns a different object. It then builds a BitmapShader whose matrix applies the scale and
 * offset, and fills a circle with it. The superclass drawing is never called, so the view's own
 * scale type has no effect.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：图片按centerCrop缩放后裁成内切圆显示。
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private Drawable mShaderSource;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // Identity comparison: changes inside the same drawable object do not refresh the cached
        // bitmap.
        if (drawable != mShaderSource) {
            mShaderSource = drawable;
            mBitmap = toBitmap(drawable);
        }
        // Null when the drawable has no positive intrinsic size; nothing is drawn then.
        if (mBitmap == null) {
            return;
        }
        // centerCrop：按较大的缩放比例铺满，再居中
        float scale = Math.max((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
        // For a 100x50 content area and a 200x200 bitmap, scale is max(0.5, 0.25) = 0.5 and the
        // bitmap becomes 100x100. dx is the left padding plus 0 and dy is the top padding minus
        // 25, so the middle band shows.
        float dx = getPaddingLeft() + (width - mBitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - mBitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        // Half the shorter side, 25 in the example above, so the circle stays inside the content
        // area.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mBitmapPaint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; other drawables are rendered once into a new
     * ARGB_8888 bitmap at their intrinsic size, or give null when that size is not positive.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

package com.renrevex.edmodo.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;
import com.renrevex.camarelibs.R;

/**
 * 裁剪控件: the cropper does the showing, turning and cropping. This class reads the lft_ layout
 * attributes, lets the caller choose how far the first crop window sits inside the image, and
 * crops the whole image when there is no crop window.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {
    private Bitmap mBitmap;
    /** Share of the image's width and height left outside the first crop window on each side; <0 keeps the cropper's own. */
    private float mCropPaddingRatio = -1f;
    private boolean mFixAspectRatio;
    /** Set by each measure, after which the cropper has reset its crop window. */
    private boolean mPaddingDue;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lftcamera_CropImageView, 0, 0);
        try {
            setGuidelines(a.getInteger(R.styleable.lftcamera_CropImageView_lft_guidelines, DEFAULT_GUIDELINES));
            setFixedAspectRatio(a.getBoolean(R.styleable.lftcamera_CropImageView_lft_fixAspectRatio, DEFAULT_FIXED_ASPECT_RATIO));
            setAspectRatio(a.getInteger(R.styleable.lftcamera_CropImageView_lft_aspectRatioX, DEFAULT_ASPECT_RATIO_X),
                    a.getInteger(R.styleable.lftcamera_CropImageView_lft_aspectRatioY, DEFAULT_ASPECT_RATIO_Y));
            int imageResource = a.getResourceId(R.styleable.lftcamera_CropImageView_lft_imageResource, 0);
            if (imageResource != 0) {
                setImageResource(imageResource);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        super.setFixedAspectRatio(fixAspectRatio);
    }

    /**
     * 初始裁剪框边距: ratio of the image's width (and height) between each image edge and the first
     * crop window; 0 starts with the whole image selected. Kept at 0 to 0.5. Not used with a fixed
     * aspect ratio.
     */
    public void setCropPaddingRatio(float ratio) {
        mCropPaddingRatio = Math.max(0f, Math.min(0.5f, ratio));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the cropper sets its first crop window again on each measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPaddingDue = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPaddingDue || changed) {
            mPaddingDue = false;
            applyCropPadding();
        }
    }

    /** Sets the crop window to the image bounds as shown, less the padding. */
    private void applyCropPadding() {
        View imageView = findViewById(com.edmodo.cropper.R.id.ImageView_image);
        if (mCropPaddingRatio < 0 || mFixAspectRatio || mBitmap == null || imageView == null
                || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
            return;
        }
        Rect rect = ImageViewUtil.getBitmapRectCenterInside(mBitmap, imageView);
        float padX = mCropPaddingRatio * rect.width();
        float padY = mCropPaddingRatio * rect.height();
        Edge.LEFT.setCoordinate(rect.left + padX);
        Edge.TOP.setCoordinate(rect.top + padY);
        Edge.RIGHT.setCoordinate(rect.right - padX);
        Edge.BOTTOM.setCoordinate(rect.bottom - padY);
        View overlay = findViewById(com.edmodo.cropper.R.id.CropOverlayView);
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    /**
     * The image inside the crop window. With no crop window yet (the view never laid out, or a
     * window of no area) the whole image is returned; with no image, null.
     */
    @Override
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        if (Edge.getWidth() <= 0 || Edge.getHeight() <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return Bitmap.createBitmap(mBitmap);
        }
        RectF crop = getActualCropRect();
        int x = Math.max(0, (int) crop.left);
        int y = Math.max(0, (int) crop.top);
        int w = Math.min(mBitmap.getWidth() - x, (int) crop.width());
        int h = Math.min(mBitmap.getHeight() - y, (int) crop.height());
        if (w <= 0 || h <= 0) {
            return Bitmap.createBitmap(mBitmap);
        }
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }
}

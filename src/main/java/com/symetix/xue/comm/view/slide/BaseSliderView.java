/*
 * One slider page. A subclass builds the page in getView and passes it to bindEventAndShow. That
 * method sends page clicks to the listener set by setOnSliderClickListener and loads the URL given
 * to image into an ImageView with Picasso. Both setters return this so they can be chained. The
 * URL is read when bindEventAndShow runs, so image must be called first; the listener field is
 * read only at click time, so it can be set later.
 */
package com.symetix.xue.comm.view.slide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 轮播图中的一页。子类在getView()里生成页面，并调用bindEventAndShow
 * 绑定点击事件、把image()给出的图片地址加载到目标ImageView。
 */
public abstract class BaseSliderView {

    private final Context mContext;
    private String mUrl;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** 设置图片地址 */
    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    /**
     * 点击整页v时回调监听，并把图片加载到target（居中裁剪铺满）。
     */
    protected void bindEventAndShow(View v, ImageView target) {
        // Captures the outer instance so the listener receives this page rather than the anonymous
        // click handler.
        final BaseSliderView me = this;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(me);
                }
            }
        });
        // A null target still gets click handling; only the scale type and image load are skipped.
        if (target == null) {
            return;
        }
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty URL leaves whatever the target already shows.
        if (!TextUtils.isEmpty(mUrl)) {
            Picasso.with(mContext).load(mUrl).into(target);
        }
    }

    /** 生成这一页的View */
    public abstract View getView();

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}

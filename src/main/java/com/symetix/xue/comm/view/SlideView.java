/*
 * Slider page that inflates an image item layout and passes its root view and ImageView to the
 * base class's bindEventAndShow.
 */
package com.symetix.xue.comm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.symetix.xue.R;
import com.symetix.xue.comm.view.slide.BaseSliderView;

public class SlideView extends BaseSliderView {
    public SlideView(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_filem_head, null);
        ImageView target = (ImageView)v.findViewById(R.id.image);
        bindEventAndShow(v, target);
        return v;
    }
}

/*
 * An ImageView that switches between a selected drawable and a fixed unselected image on each
 * click. The starting state and the selected drawable come from XML attributes, and a built-in
 * drawable is used when none is given. A click swaps the image, reports the state from before the
 * click to OnChooseClick, flips isChoose, then notifies OnDataChangeListener. setChoose sets the
 * state and image directly without firing either listener.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.symetix.xue.R;

public class ChooseButton extends ImageView implements View.OnClickListener {
    private boolean isChoose;// 是否选中
    private OnDataChangeListener datachangeListener;
    private Drawable mChangeResrouse;// 选中的资源
    private Context context;
    private OnChooseClick chooseClick;

    public ChooseButton(Context context) {
        this(context, null);
    }

    public ChooseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChooseButton);
        isChoose = ta.getBoolean(R.styleable.ChooseButton_isChoose,false);
        mChangeResrouse = ta.getDrawable(R.styleable.ChooseButton_changeResource);
        ta.recycle();
        // Falls back to the built-in selected drawable when the changeResource attribute is
        // absent.
        if (mChangeResrouse==null){
            mChangeResrouse = getResources().getDrawable(R.drawable.choose_button_choosed);
        }
        // Runs after the attributes are read so that the first image shown matches isChoose.
        initView();
    }

    // 初始化View
    private void initView() {
        if(isChoose){
            setImageDrawable(mChangeResrouse);
        }else{
            setImageResource(R.drawable.choose_button_not_choose);
        }
        setOnClickListener(this);
    }

    //点击数据改变监听
    public interface OnDataChangeListener{
        void onDataChange();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.datachangeListener = listener;
    }

    //点击监听
    public interface OnChooseClick{
        void onClickButton(boolean isChoose);
    }

    public void setOnChooseClick(OnChooseClick listener) {
        this.chooseClick = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the state from before the toggle: true here means the button was
        // selected and is now unselected.
        if (isChoose){
            setImageResource(R.drawable.choose_button_not_choose);
            if (chooseClick!=null)
            chooseClick.onClickButton(true);// 3. 点击时，设置未选中
        }else{
            setImageDrawable(mChangeResrouse);
            if (chooseClick!=null)
            chooseClick.onClickButton(false);// 4. 点击时，设置选中
        }
        // Passing the old value flips isChoose, so the data-change listener below sees the new
        // state through getIsChoose.
        changegChoose(isChoose);
        if (datachangeListener!=null)
        datachangeListener.onDataChange();

    }
    //切换选中状态
    public void changegChoose(boolean choose){
        isChoose = !choose;
    }

    //设置是否选中
    public void setChoose(boolean isChoose){
        this.isChoose = isChoose;
        if(isChoose){
            setImageDrawable(mChangeResrouse);
        }else{
            setImageResource(R.drawable.choose_button_not_choose);
        }
    }

    //获取选中状态
    public boolean getIsChoose(){
        return isChoose;
    }
}

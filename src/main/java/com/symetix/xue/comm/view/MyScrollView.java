/*
 * ScrollView that calls showSlideGuideListener when the content reaches its very end, and that
 * shows a registered floating view once the scroll offset passes the height of a registered top
 * view.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private showSlideGuideListener mListener;
	View mTopView;
	View mFlowView;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		  super.onScrollChanged(l, t, oldl, oldt);
        // The last child's bottom minus the visible bottom edge is zero only at the end of the
        // content.
        if (getChildAt(getChildCount()-1).getBottom()-(getHeight()+getScrollY())==0) {

            if (mListener!=null) {
                mListener.shouldShowSlideGuide();
            }
        }

		if (mTopView != null && mFlowView != null) {
			// With a 200 px top view, t of 200 or more shows the flow view and also notifies the
			// listener, while t of 199 hides it.
			if(t >= mTopView.getHeight()){
				mFlowView.setVisibility(View.VISIBLE);
				if(mListener!=null){
					mListener.shouldShowSlideGuide();
				}
			}else {
				mFlowView.setVisibility(View.GONE);
			}
		}
	}

	public void listenerFlowViewScrollState(View topView, View flowView) {
		mTopView = topView;
		mFlowView = flowView;
	}

	public showSlideGuideListener getListener() {
		return mListener;
	}

	public void setListener(showSlideGuideListener mListener) {
		this.mListener = mListener;
	}

	public interface showSlideGuideListener{
		public void shouldShowSlideGuide();
	}

}

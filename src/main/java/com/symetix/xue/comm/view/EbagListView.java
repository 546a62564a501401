/*
 * ListView that always measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size
 * a MeasureSpec can carry, so it reports the full height of all its rows rather than being limited
 * by its parent.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EbagListView extends ListView {

  public EbagListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EbagListView(Context context) {
    super(context);
  }

  public EbagListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}

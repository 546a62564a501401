/*
 * GridView that lays its children out at full content height and draws one background bitmap per
 * row beneath the cells. dispatchDraw paints the bitmap at each row's first child, then lets the
 * grid draw its children on top.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.symetix.xue.constant.MainHolder;

public class EbagGridView extends GridView {

  private Bitmap rowBg;
  /**
   * Read once at class initialization: the bitmap is shifted left by 4% of screen width and up by
   * 8% of screen height from a row's bottom-left corner.
   */
  private static final int offsetX = (int) Math.round(-0.04 * MainHolder.instance().getScreenWidth());
  private static final int offsetY = (int) Math.round(-0.08 * MainHolder.instance().getScreenHeight());

  public EbagGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EbagGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EbagGridView(Context context) {
    super(context);
  }

  public void setRowBg(Bitmap rowBg) {
    this.rowBg = rowBg;
  }

  public void setRowBg(int id) {
    rowBg = BitmapFactory.decodeResource(getResources(), id);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {

    /**
     * 只需要将bitmap在每行绘制一次即可
     * 先绘制自定义背景，再绘制表格内容
     */
    if (rowBg != null && getChildCount() > 0) {
      final int numColumns = getNumColumns();
      final int childCount = getChildCount();
      // Ceiling division: 7 children in 3 columns gives 6/3+1 = 3 rows, starting at children 0, 3
      // and 6.
      final int rowCount = (childCount - 1) / numColumns + 1;
      for (int i = 0; i < rowCount; i++) {
        int left = getChildAt(i * numColumns).getLeft();
        int bottom = getChildAt(i * numColumns).getBottom();
        canvas.drawBitmap(rowBg, left + offsetX, bottom + offsetY, null);
      }
    }
    // Called last so the cells paint over the row bitmaps.
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}

/*
 * View that fills its bounds with evenly spaced parallel diagonal lines. The colour, stroke width
 * and spacing come from TTDashLineView attributes. When an attribute is missing, a default is
 * used: a fixed colour, 2 dp and 20 dp, the last two converted to pixels first.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class AppTreasureBoxMultiLineView extends View
{
  private final String TAG = "TTDashLineView";
  private final int defaultDashSpacing = 20;
  private final int defaultLineColor = 10526880;
  private final int defaultStrokeWidth = 2;
  private int dashSpacing;
  private Paint dashPaint;
  private int lineColor;
  private int strokeWidth;

  public AppTreasureBoxMultiLineView(Context paramContext)
  {
    super(paramContext);
    initAttributes(paramContext, null);
  }

  public AppTreasureBoxMultiLineView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initAttributes(paramContext, paramAttributeSet);
  }

  private void initAttributes(Context paramContext, AttributeSet paramAttributeSet)
  {
    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    this.lineColor = 10526880;
    this.strokeWidth = 2;
    this.dashSpacing = 20;
    // The dp defaults are converted to pixels here, overriding the raw values just assigned, so
    // attribute values and defaults are both in pixels when read.
    this.strokeWidth = ((int)TypedValue.applyDimension(1, 2.0F, localDisplayMetrics));
    this.dashSpacing = ((int)TypedValue.applyDimension(1, 20.0F, localDisplayMetrics));
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TTDashLineView);
    // Styleable indices: 0 is colour, 1 is stroke width, 2 is spacing. They must match the order
    // in R.styleable.TTDashLineView.
    this.lineColor = localTypedArray.getColor(0, this.lineColor);
    this.strokeWidth = localTypedArray.getDimensionPixelSize(1, this.strokeWidth);
    this.dashSpacing = localTypedArray.getDimensionPixelSize(2, this.dashSpacing);
    localTypedArray.recycle();
    this.dashPaint = new Paint();
    this.dashPaint.setColor(this.lineColor);
    this.dashPaint.setAntiAlias(true);
    this.dashPaint.setStyle(Paint.Style.STROKE);
    this.dashPaint.setStrokeWidth(this.strokeWidth);
  }

  // Draws parallel diagonal lines across the view, dashSpacing apart
  @Override
  public void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    // Each i is a diagonal x + y = i, clipped to the view: it runs from the top or right edge to
    // the left or bottom edge. For a 100 x 60 view, i = 80 draws (80,0) to (20,60), and i = 120
    // draws (100,20) to (60,60). The loop ends at the bottom-right corner, and dashSpacing must be
    // positive for i to advance.
    for (int i = 0; i < getWidth() + getHeight(); i = this.dashSpacing + i)
    {
      float f1 = i > getWidth() ? (float)getWidth() : i;
      float f2 = i > getWidth() ? i - getWidth() : 0.0F;
      float f3 = i > getHeight() ? i - getHeight() : 0.0F;
      float f4 = i > getHeight() ? (float)getHeight() : i;
      paramCanvas.drawLine(f1, f2, f3, f4, this.dashPaint);
    }
  }
}

/*
 * Image view that draws a 2dp divider line, vertical or horizontal according to a styleable
 * attribute. updateLayout sizes the view from its parent and builds a tile bitmap from a drawable,
 * and onDraw repeats that tile along the line's length. If no tile bitmap exists, onDraw draws a
 * black line instead. Both steps branch on the same vertical flag, which is fixed in the
 * constructor.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.utils.BitmapUtil;
import com.tencent.assistant.utils.DensityUtils;

/**
 * 
 *         分割线
 * 
 */
public class DivideLine extends ImageView {

    /**
     * 画板
     */
    private Paint paint = new Paint();
    private boolean vertical = true;// 是否是垂直方向
    /**
     * Parent height or width recorded by updateLayout; onDraw compares them with the current size
     * before it uses a full-length bitmap.
     */
    private int lastWidth, lastHeight;

    private Drawable verticalDrawable, horizontalDrawable;
    /**
     * Single tiles built from the drawables; updateLayout builds them again when they are missing
     * or recycled.
     */
    private Bitmap verticalBitmap, horizontalBitmap;
    private Bitmap verticalFullBitmap, horizontalFullBitmap;

    /**
     * 構造函數
     */
    public DivideLine(Context context) {
        this(context, null);
    }

    public DivideLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取是否是垂直方向
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DivideLine);
        // Index 0 of the DivideLine styleable selects the orientation; the typed array is
        // recycled right after.
        vertical = ta.getBoolean(0, true);
        ta.recycle();

        // Runs while the view is still being constructed, before it is added to a parent, so
        // getParent returns null here and the parent-size steps are skipped on this call.
        updateLayout();
    }

    private void updateLayout() {

        if (vertical) {
            // Vertical case: when no height is known yet, it creates params 2dp wide and
            // MATCH_PARENT tall if none exist, and copies the parent's height when a parent view
            // is present.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

            // init rect
            if (this.getHeight() == 0) {
                if (params == null) {
                    int width = DensityUtils.dip2px(2f);
                    params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                if (this.getParent() instanceof View) {
                    View parent = ((View) (this.getParent()));
                    params.height = parent.getHeight();
                    if (lastHeight != 0 && lastHeight == params.height) {
                    } else {
                        lastHeight = params.height;
                    }
                }
            }

            // The width is forced to 2dp on every call, even when a height is already known.
            params.width = DensityUtils.dip2px(2f);// 2dp
            this.setLayoutParams(params);

            if (verticalDrawable == null) {
                verticalDrawable = AstApp.getInstance().getResources().getDrawable(R.drawable.cutlinegray_n2);
                verticalDrawable.setBounds(0, 0, verticalDrawable.getIntrinsicWidth(), verticalDrawable
                        .getIntrinsicHeight());
            }

            if (verticalBitmap == null || verticalBitmap.isRecycled()) {
                verticalBitmap = BitmapUtil.drawableToBitmap(verticalDrawable);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // init rect
            if (this.getWidth() == 0 && params != null) {
                if (this.getParent() instanceof View) {
                    View parent = ((View) (this.getParent()));
                    params.width = parent.getWidth();

                    if (lastWidth != 0 && lastWidth == params.width) {
                    } else {
                        lastWidth = params.width;
                    }
                }

                params.height = DensityUtils.dip2px(2f);// 2dp
                this.setLayoutParams(params);
            }

            if (horizontalDrawable == null) {
                horizontalDrawable = AstApp.getInstance().getResources().getDrawable(R.drawable.cutlinegray_n);
                horizontalDrawable.setBounds(0, 0, horizontalDrawable.getIntrinsicWidth(), horizontalDrawable
                        .getIntrinsicHeight());
            }
            if (horizontalBitmap == null || horizontalBitmap.isRecycled()) {
                horizontalBitmap = BitmapUtil.drawableToBitmap(horizontalDrawable);
            }
        }

        // Requests a redraw so that onDraw picks up the new bitmaps.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (vertical) {
            if (verticalBitmap != null) {
                // A prebuilt full-length bitmap is drawn only if the recorded parent height equals
                // the current height, that height is positive, and the bitmap is present and not
                // recycled; otherwise the tile loop runs.
                if (lastHeight == this.getHeight() && this.getHeight() > 0 && verticalFullBitmap != null
                        && !verticalFullBitmap.isRecycled()) {
                    canvas.drawBitmap(verticalFullBitmap, 0, 0, paint);
                } else {
                    int height = 0;
                    // Tiles the bitmap downward. With a 10 px tile and a 35 px tall view, the tile
                    // is drawn at y = 0, 10, 20 and 30, and the last one is cut off at the view's
                    // edge.
                    while (height < this.getHeight()) {
                        canvas.drawBitmap(verticalBitmap, 0, height, paint);
                        height += verticalBitmap.getHeight();
                    }
                }
            } else {
                // Without a tile bitmap, a black line is drawn from the top-left corner to the
                // point (2dp, view height).
                paint.setColor(Color.BLACK);
                canvas.drawLine(0, 0, DensityUtils.dip2px(2f), getHeight(), paint);
            }
        } else {
            if (horizontalBitmap != null) {
                if (lastWidth == this.getWidth() && this.getWidth() > 0 && horizontalFullBitmap != null
                        && !horizontalFullBitmap.isRecycled()) {
                    canvas.drawBitmap(horizontalFullBitmap, 0, 0, paint);
                } else {
                    int width = 0;
                    // Same tiling across the width, starting at x = 0 and stepping by the tile's
                    // width.
                    while (width < this.getWidth()) {
                        canvas.drawBitmap(horizontalBitmap, width, 0, paint);
                        width += horizontalBitmap.getWidth();
                    }
                }
            } else {
                paint.setColor(Color.BLACK);
                // Without a tile bitmap, a black line is drawn from the top-left corner to the
                // point (view width, 2dp).
                canvas.drawLine(0, 0, getWidth(), DensityUtils.dip2px(2f), paint);
            }
        }
    }

}

/*
 * Draws a barcode-scanner overlay over the camera's framing rectangle. It shades everything
 * outside the rectangle, then either shows a result bitmap or draws a scaled corner frame with a
 * scan line that bounces up and down inside it. Candidate points that the decoding thread adds
 * through addPossibleResultPoint go into a set that onDraw swaps out on each pass. Fresh points
 * are drawn large and opaque, and the previous batch small and half transparent. Each animated
 * draw asks for another redraw of the frame area, so the animation keeps itself going.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager;
import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;

public final class ViewfinderView extends View {
    /**
     * Static, so every ViewfinderView and setScanLineStep share one step; its sign is the current
     * direction and flips at the frame edges.
     */
    private static int scanLineStep = 5;
    private int scanLineTop = 0;
    /**
     * Distance of the scan line below scanLineTop, which is reset to frame.top on every draw; it
     * grows or shrinks by scanLineStep each frame.
     */
    private int scanLineOffset = 0;
    /**
     * Both bitmaps and the four scale factors are set once on the first animated draw, sized to
     * the frame at that time; a later frame size change does not rescale them.
     */
    private Bitmap frameBitmap = null;
    private Bitmap scanLineBitmap = null;
    private float scanLineScaleX = 0.0f;
    private float scanLineScaleY = 0.0f;
    private float frameScaleX = 0.0f;
    private float frameScaleY = 0.0f;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    /**
     * Volatile so the decoding thread sees the fresh set that onDraw swaps in.
     */
    private volatile Collection<ResultPoint> possibleResultPoints;
    /**
     * Points from the previous draw pass, drawn faded once more; reset to null when a pass finds
     * no new points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        Resources resources = getResources();
        this.maskColor = resources.getColor(R.color.tran80);
        this.resultColor = resources.getColor(R.color.result_view);
        this.resultPointColor = resources.getColor(R.color.possible_result_points);
        this.possibleResultPoints = new HashSet<>(5);
    }

    public static void setScanLineStep(int step) {
        scanLineStep = step;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.getInstance();
        // Nothing is drawn and no redraw is scheduled while there is no camera manager or framing
        // rectangle.
        if (cameraManager != null) {
            Rect frame = cameraManager.getFramingRect();
            if (frame != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                // With a result bitmap on show the surround uses resultColor, otherwise the
                // translucent mask color.
                this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
                // shade everything outside the framing rectangle
                float x = (float) width;
                float y = (float) frame.top;
                // The four rectangles cover the strips above, left of, right of and below the
                // frame; the +1 keeps the frame's right and bottom pixel rows unshaded.
                canvas.drawRect(0.0f, 0.0f, x, y, this.paint);
                x = frame.left;
                y = (float) frame.top;
                float y2 = (float) (frame.bottom + 1);
                canvas.drawRect(0.0f, y, x, y2, this.paint);
                x = (float) width;
                y = (float) frame.top;
                y2 = (float) (frame.bottom + 1);
                canvas.drawRect((float) (frame.right + 1), y, x, y2, this.paint);
                x = 0.0f;
                y = (float) (frame.bottom + 1);
                canvas.drawRect(x, y, (float) width, (float) height, this.paint);
                // Showing a result stops the animation: this path returns without scheduling
                // another redraw.
                if (this.resultBitmap != null) {
                    this.paint.setAlpha(255);
                    canvas.drawBitmap(this.resultBitmap, (float) frame.left, (float) frame.top, this.paint);
                    return;
                }
                if (this.frameBitmap == null) {
                    Resources resources = getResources();
                    Matrix matrix = new Matrix();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.viewfinder_corner);
                    BitmapDrawable bitmapDrawable2 = (BitmapDrawable) resources.getDrawable(R.drawable.scan_line);
                    this.frameBitmap = bitmapDrawable.getBitmap();
                    this.scanLineBitmap = bitmapDrawable2.getBitmap();
                    this.frameScaleY = (float) (frame.right - frame.left);
                    // The corner bitmap's width minus 42 source pixels is scaled to the frame
                    // width, and the same factor is used for both axes; e.g. a 600 px frame and a
                    // 342 px bitmap give a scale of 2.0.
                    this.frameScaleY /= (float) (this.frameBitmap.getWidth() - 42);
                    this.frameScaleX = this.frameScaleY;
                    matrix.postScale(this.frameScaleX, this.frameScaleY);
                    this.frameBitmap = Bitmap.createBitmap(this.frameBitmap, 0, 0, this.frameBitmap.getWidth(), this.frameBitmap.getHeight(), matrix, true);
                    this.scanLineScaleX = (float) (frame.right - frame.left);
                    this.scanLineScaleX /= (float) this.scanLineBitmap.getWidth();
                    // The scan line is stretched to the frame width but flattened to 30% of its
                    // height.
                    this.scanLineScaleY = 0.3f;
                    matrix.reset();
                    matrix.postScale(this.scanLineScaleX, this.scanLineScaleY);
                    this.scanLineBitmap = Bitmap.createBitmap(this.scanLineBitmap, 0, 0, this.scanLineBitmap.getWidth(), this.scanLineBitmap.getHeight(), matrix, true);
                }
                Canvas canvas2 = canvas;
                // Drawing 21 scaled pixels up and left of the frame corner lines up the scaled
                // 42-pixel excess evenly around the frame; at scale 2.0 the bitmap starts 42 px
                // outside.
                canvas2.drawBitmap(this.frameBitmap, ((float) frame.left) - (this.frameScaleX * 21.0f), ((float) frame.top) - (this.frameScaleY * 21.0f), null);
                this.scanLineTop = frame.top;
                canvas2 = canvas;
                canvas2.drawBitmap(this.scanLineBitmap, (float) (frame.left + 1), (float) (this.scanLineTop + this.scanLineOffset), null);
                this.scanLineOffset += scanLineStep;
                // reverse the scan line direction at either edge of the frame
                if (this.scanLineTop + this.scanLineOffset >= frame.bottom - this.scanLineBitmap.getHeight() || this.scanLineTop + this.scanLineOffset <= frame.top) {
                    scanLineStep *= -1;
                }
                // Both sets are read before the swap, so the fresh points and the previous batch
                // are each drawn exactly once more.
                Collection<ResultPoint> currentPoints = this.possibleResultPoints;
                Collection<ResultPoint> lastPoints = this.lastPossibleResultPoints;
                if (currentPoints.isEmpty()) {
                    this.lastPossibleResultPoints = null;
                } else {
                    // New points from the decoder land in the new set while this pass draws the
                    // old one.
                    this.possibleResultPoints = new HashSet<>(5);
                    this.lastPossibleResultPoints = currentPoints;
                    this.paint.setAlpha(255);
                    this.paint.setColor(this.resultPointColor);
                    // A late adder holding the old set waits on its lock until iteration ends.
                    synchronized (currentPoints) {
                        try {
                            Iterator<ResultPoint> it = currentPoints.iterator();
                            while (it.hasNext()) {
                                ResultPoint resultPoint = it.next();
                                float pointX = ((float) frame.left) + resultPoint.getX();
                                float pointY = ((float) frame.top) + resultPoint.getY();
                                canvas.drawCircle(pointX, pointY, 6.0f, this.paint);
                            }
                        } catch (ConcurrentModificationException e) {
                        }
                    }
                }
                if (lastPoints != null) {
                    // Older points are drawn at half alpha and half radius so they fade behind the
                    // current batch.
                    this.paint.setAlpha(127);
                    this.paint.setColor(this.resultPointColor);
                    Canvas canvas3 = canvas;
                    synchronized (lastPoints) {
                        for (ResultPoint resultPoint2 : lastPoints) {
                            canvas3.drawCircle(((float) frame.left) + resultPoint2.getX(), ((float) frame.top) + resultPoint2.getY(), 3.0f, this.paint);
                        }
                    }
                }
                // Redraws only the frame rectangle after 1 ms, which drives the scan line
                // animation and point refresh.
                postInvalidateDelayed(1, frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }

    /**
     * Dropping the bitmap and invalidating brings back the mask color and restarts the animated
     * path on the next draw.
     */
    public final void clearResultBitmap() {
        this.resultBitmap = null;
        invalidate();
    }

    /**
     * This may be called from the decoding thread, so the add holds the set's lock. The draw
     * routine swaps the set out to limit conflicts.
     */
    public final void addPossibleResultPoint(ResultPoint point) {
        // The field is read once so the lock and the add act on the same set even if onDraw swaps
        // the field in between.
        Collection<ResultPoint> points = this.possibleResultPoints;
        synchronized (points) {
            points.add(point);
        }
    }
}

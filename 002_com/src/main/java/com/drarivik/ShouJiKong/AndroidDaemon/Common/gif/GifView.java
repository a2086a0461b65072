package com.drarivik.ShouJiKong.AndroidDaemon.Common.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery page's loading animation: a turning arc, drawn while started.
 */
public class GifView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int height;
	private boolean running;
	private int angle;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before start. Without it the arc is drawn with the paint's defaults, filled rather
	 * than as a 6 px stroke.
	 */
	public void init() {
		paint.setColor(Color.rgb(0x3c, 0x9d, 0x40));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6f);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	/**
	 * invalidate starts the cycle; each onDraw then schedules the next one while running.
	 */
	public void start() {
		running = true;
		invalidate();
	}

	/**
	 * The arc stops after the next draw and its last position stays on screen.
	 */
	public void stop() {
		running = false;
	}

	public void release() {
		running = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A size set by setSize overrides what the layout asks for.
		if (width > 0 && height > 0) {
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by the stroke width so the stroke is not clipped at the view's edges.
		float inset = paint.getStrokeWidth();
		canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), angle, 270, false, paint);
		if (running) {
			// 10 degrees every 50 ms makes a full turn in 36 steps, about 1.8 s.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(50);
		}
	}
}

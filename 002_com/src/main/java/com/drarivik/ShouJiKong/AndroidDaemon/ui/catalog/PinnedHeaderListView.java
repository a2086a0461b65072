/*
 * A ListView that draws one extra header view over its rows, either pinned at the top or pushed up
 * as the next section arrives. onMeasure measures the header and onLayout places it at the top.
 * configureHeaderView then asks the adapter for a state at the first visible position and moves or
 * hides the header accordingly. dispatchDraw draws the header after the rows so it sits on top.
 * The header is never added as a child, so it relies on these overrides for its size, position and
 * drawing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * 该类实现了Pinned Headers效果
 * 调用{@link #setHeaderView(android.view.View)}来设置header view
 * 并{@link #setAdapter(android.widget.ListAdapter)}设置一个实现了
 * {@link PinnedHeaderAdapter}的adapter
 * 即可
 * @see PinnedHeaderAdapter
 */
public class PinnedHeaderListView extends ListView {
	
	private final String TAG = PinnedHeaderListView.class.getSimpleName();
	
	//header view的宽
	private int headerWidth;
	//header view的高
	private int headerHeight;
	//该布尔值确定是否绘制header view
	private boolean headerVisible = true;
	//用户设置的header view
	private View headerView;
	
	private PinnedHeaderAdapter adapter;
	
	public PinnedHeaderListView(Context context) {
		super(context);
		setScrollingCacheEnabled(false);
	}
	
	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollingCacheEnabled(false);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScrollingCacheEnabled(false);
	}
	
	/**
	 * 设置用户自定义的header view
	 * @param headerView header view 的View类型 
	 */
	public final void setHeaderView(View headerView) {
		
		// The new view's size is only known after the next measure pass. Until then, headerWidth
		// and headerHeight keep their last values, which start at 0.
		this.headerView = headerView;
		//请求重新布局，系统随后将调用onMeasure和onLayout
		requestLayout();
		
	}
	
	/**
	 * 如果传递进来的adapter不是{@link PinnedHeaderAdapter}
	 * 类型的话，将抛出ClassCastException异常
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		
		super.setAdapter(adapter);
		// A null adapter passes the cast, and configureHeaderView then does nothing.
		this.adapter = (PinnedHeaderAdapter) adapter;
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// 确定View的大小
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			// 获取View的宽和高
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			
			//设置headerView的位置
			headerView.layout(0, 0, headerWidth, headerHeight);
			
			// This runs again after every layout so the header matches the rows now visible.
			configureHeaderView(getFirstVisiblePosition());
			
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && headerVisible) {
			//把headerView当作子View绘制
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
	
	/**
	 * 配置header view
	 * 记录页面滚动所产生的变化
	 * @param position 顶部item的序号
	 */
	public final void configureHeaderView(int position) {
		
		if (headerView != null && adapter != null) {
			// State 0 hides the header, 1 pins it at the top, and 2 slides it with the first
			// visible row. Other values leave visibility unchanged.
			switch (adapter.getPinnedHeaderState(position)) {
			case 0: {
				// 不显示header
				headerVisible = false;
				break;
			}
			case 1: {
				// header固定在顶部
				adapter.configurePinnedHeader(headerView, position);
				headerVisible = true;
				
				headerView.layout(0, 0, headerWidth, headerHeight);
				
				break;
			}
			case 2: {
				// header随第一个可见item的底部移动
				adapter.configurePinnedHeader(headerView, position);
				headerVisible = true;
				
				// Child 0 is the first visible row. With no children, the header keeps its last
				// position.
				View firstView = getChildAt(0);
				
				if (firstView != null) {
					int bottom = firstView.getBottom();
					int height = headerView.getHeight();
					int y;
					if (bottom < height) {
						//当下一组title的头部接触到上一组title的底部时，计算偏移量
						y = (bottom - height);
					} else {
						y = 0;
					}
					
					Logger.debug(TAG, "bottom: " + bottom);
					Logger.debug(TAG, "height: " + height);
					Logger.debug(TAG, "y: " + y);
					Logger.debug(TAG, "mMeasuredWidth: " + headerWidth);
					Logger.debug(TAG, "mMeasuredHeight: " + headerHeight);
					
					/**
					 * 重新布局headerView
					 * 并没有改变headerView的size
					 * 而更像是一次平移
					 */
					if (headerView.getTop() != y) {
						headerView.layout(0, y, headerWidth, headerHeight + y);
					}
				}
				
				break;
			}
			default:
				break;
			}
		}
	
	}
	
}

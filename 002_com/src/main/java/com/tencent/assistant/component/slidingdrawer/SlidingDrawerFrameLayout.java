/*
 * Shows a vertical accordion of items inside a scroll view, with at most one item's content open
 * at a time. openItem closes the open item, fetches the content view from the adapter, sizes it to
 * fit the frame below its header, and starts an expand animation. closeItem notifies the listener
 * and the content, then either hands the collapse to an animation or collapses at once.
 * openedIndex, openedChild, contentOffset and animating hold the shared open state, and
 * frameHeight is taken from the first layout.
 */
package com.tencent.assistant.component.slidingdrawer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingDrawerFrameLayout extends LinearLayout {
	
	private List items = new ArrayList();
	private BaseSlidingDrawerAdapter adapter;
	
	View rootView;
	private Context context;
	private LayoutInflater inflater;
	
	private SlidingDrawerHandler drawerHandler = new SlidingDrawerHandler(this);
	
	CustomScrollView scrollView;
	private LinearLayout contentLayout;
	
	View.OnClickListener clickListener;
	
	//当前展开项的下标，没有展开项时为-1
	int openedIndex = -1;
	
	//展开项之前各项的高度之和
	int contentOffset = -1;
	
	private int targetHeight = -1;
	private int frameHeight = -1;
	
	private SlidingDrawerFrameLayout.OnSlidingDrawerListener listener;
	
	private boolean blockTouch = false;
	
	boolean animating = false;
	
	LinearLayout openedChild;
	
	Handler uiHandler = new SlidingDrawerUiHandler(this);
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// Only the first layout's height is kept, so later size changes do not update frameHeight.
    	if (-1 == frameHeight) {
    		frameHeight = b - t;
    	}
    }

	public SlidingDrawerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SlidingDrawerFrameLayout(Context context) {
		super(context);
		initViews(context);
	}
	
	
	
	private void initViews(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		View parentView = inflater.inflate(R.layout.sliding_drawer_frame_layout, this);
		scrollView = (CustomScrollView) parentView.findViewById(R.id.sliding_drawer_scrollview);
		contentLayout = (LinearLayout) parentView.findViewById(R.id.sliding_drawer_linear_layout);
		rootView = SlidingDrawerFrameLayout.this;
	}
	
	/**
	 * idx must be an index into items whose header view exists. Any open item is closed without
	 * animation first, so calling this again with the open index leaves everything closed.
	 */
	public void openItem(int idx) {
		if (idx >= items.size() || ((DrawerItem)items.get(idx)).headerView == null) {
			return;
		}
		
		int lastIdx = openedIndex;
		if (null != openedChild) {
			closeItem(lastIdx,false);
		} 
		// 如果上次打开的就是这不，就是要收起，什么也不干
		if (lastIdx == idx) {
			return;
		}
		View view = adapter.getContentView(idx, rootView);
		if (null == view) {
			return;
		}

		if (view instanceof ISlidingDrawerView) {
			((ISlidingDrawerView) view).onOpen();
		}
		
		view.setVisibility(View.INVISIBLE);
		
		// The content container for item idx is read at child 2*idx+1; for example, item 2 uses
		// child 5. The content view is added only when that container is still empty.
		LinearLayout targetChild = (LinearLayout) contentLayout.getChildAt(idx * 2 + 1);
		if (targetChild.getChildCount() <= 0) {
			targetChild.addView(view);
		}
		
		// 打开动画开始
		targetChild.setBackgroundResource(R.drawable.helper_cardbg_midpress);
		// contentOffset sums the header heights of the items before idx and then subtracts 3; for
		// example, headers of 60 and 80 px before item 2 give 137.
		contentOffset = 0;
		for (int i=0; i<items.size() && i<idx; i++) {
			contentOffset += ((DrawerItem)items.get(i)).headerView.getHeight();
		}
		contentOffset -= 3;
		
		
		targetHeight = -1;
		
		if (targetHeight <= 0) {
			if (view instanceof ISlidingDrawerView) {
				targetHeight = ((ISlidingDrawerView)view).getContentHeight();
			}
			// The target is the content's own height when it is positive, capped by the frame
			// height left below this header; for example, frame 800, header 100 and content 900
			// give 700.
			int currentItemHeight = ((DrawerItem)items.get(idx)).headerView.getHeight();
			int leftFrameHeight = frameHeight - currentItemHeight;
			if (targetHeight <= 0 || targetHeight > leftFrameHeight) {//防止计算错误，还要计算一个剩余内容的range
				targetHeight = leftFrameHeight;
			}
		}
		
		// The target height reaches ExpandAnimation through the container's tag.
		targetChild.setTag(targetHeight);
		
		targetChild.startAnimation(new ExpandAnimation(this,targetChild,50));
		animating = true;
		openedChild = targetChild;
		
		openedIndex = idx;
		
		if (null != listener) {
			listener.onOpened(idx,openedChild);
		}
	}
	
	/**
	 * contentOffset is reset even when nothing is open. The listener and the content's onClose run
	 * before the collapse; with animate, openedChild and openedIndex are still set when this
	 * method returns.
	 */
	public void closeItem(int idx, boolean animate) {
		if (idx >= items.size() || ((DrawerItem)items.get(idx)).headerView == null) {
			//防止此接口开放给外面被传了集不到的值
			return;
		}
		
		contentOffset = 0;
		if (null == openedChild) {
			//啥都没打开就别湊热闹了
		} else {
			if (null != listener) {
				listener.onClosed(openedIndex,openedChild);
			}
			
			if (null != openedChild && openedChild.getChildCount() > 0) {
				View v = openedChild.getChildAt(0);
				if (null != v && v instanceof ISlidingDrawerView) {
					ISlidingDrawerView iv = (ISlidingDrawerView) v;
					iv.onClose();
				}
			}
			
			if (animate) {
				CollapseAnimation animation = new CollapseAnimation(this,openedChild,150);
				animating = true;
				openedChild.startAnimation(animation);
			} else {
				// Without animation the container drops to zero height at once, the state goes
				// back to no open item, and scrolling is disabled.
				openedChild.getLayoutParams().height = 0;
				openedChild.setVisibility(View.GONE);
				openedChild = null;
				openedIndex = -1;
				scrollView.scrollTo(0,0);//这里要把列表重置到顶端
				setScrollViewEnabled(false);
			}
		}
	}
	
	private void setScrollViewEnabled(boolean enabled) {
		if (null != scrollView) {
			scrollView.setScrollEnabled(enabled);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (blockTouch) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}

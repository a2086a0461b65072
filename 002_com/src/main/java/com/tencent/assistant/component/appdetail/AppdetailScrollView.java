package com.tencent.assistant.component.appdetail;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** The detail page's outer scroll: it scrolls the app's header away above the tabs and their pager. */
public class AppdetailScrollView extends ScrollView {
	private int headerHeight;
	private View.OnTouchListener touchListener;
	private float downY;

	public AppdetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How far the page scrolls before the pager's own page takes the drag. */
	public void setHeaderHeight(int height) {
		headerHeight = height;
	}

	/** The pager's touch listener. The drags left to the pager reach it and its page through the views themselves. */
	public void setTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Drags scroll the header away; once it is gone they are left to the page in the pager, unless
	 * they pull down a page that shows its top, which brings the header back.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// The parent runs on every event so its own drag tracking stays current, even when its
		// answer is overruled below.
		boolean intercept = super.onInterceptTouchEvent(ev);
		// Example: headerHeight 300, scrollY 300, finger moved down from y 100 to 140 over a page
		// at its top: the drag is kept here and the header comes back.
		if (getScrollY() >= headerHeight && !(ev.getY() > downY && isPageAtTop())) {
			return false;
		}
		return intercept;
	}

	private boolean isPageAtTop() {
		View pager = findViewById(R.id.appdetail_viewpager);
		return !(pager instanceof IAppdetailView) || ((IAppdetailView) pager).getInnerScrollListener().isAtTop();
	}
}

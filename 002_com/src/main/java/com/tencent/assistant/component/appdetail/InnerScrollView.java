package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** The scrolling content of a detail page tab: it tells when it was scrolled to its bottom. */
public class InnerScrollView extends ScrollView implements IInnerScrollListener {

	/** Told when the tab's content was scrolled to its end. */
	public interface IOnScrolledToPageBottom {
		void onScrolledToPageBottom();
	}

	private IOnScrolledToPageBottom bottomListener;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrolledToPageBottom(IOnScrolledToPageBottom listener) {
		bottomListener = listener;
	}

	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Example: child 2000 high, view 800: every scroll change at 1200 or more reports, not
		// just the first.
		if (bottomListener != null && child != null && t + getHeight() >= child.getHeight()) {
			bottomListener.onScrolledToPageBottom();
		}
	}
}

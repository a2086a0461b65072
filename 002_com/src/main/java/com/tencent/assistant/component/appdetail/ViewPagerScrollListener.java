package com.tencent.assistant.component.appdetail;

import android.view.View;

/** The pager is at its top when its current page is (a page that does not scroll always is). */
public class ViewPagerScrollListener implements IInnerScrollListener {
	private final AppdetailViewPager pager;

	public ViewPagerScrollListener(AppdetailViewPager pager) {
		this.pager = pager;
	}

	public boolean isAtTop() {
		View page = pager.getChildAt(pager.getCurrentItem());
		// The pager itself is excluded so the question cannot loop back to this listener. A page
		// with no inner listener counts as at its top.
		if (page instanceof IAppdetailView && page != pager) {
			IInnerScrollListener inner = ((IAppdetailView) page).getInnerScrollListener();
			return inner == null || inner.isAtTop();
		}
		return true;
	}
}

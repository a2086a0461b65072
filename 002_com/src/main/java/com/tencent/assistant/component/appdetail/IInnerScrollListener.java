package com.tencent.assistant.component.appdetail;

/** A page of the detail screen that scrolls by itself: whether it shows its top, so the page above may take the drag. */
public interface IInnerScrollListener {
	/**
	 * True when the content is scrolled fully up, as scrollY 0 in InnerScrollView.
	 */
	boolean isAtTop();
}

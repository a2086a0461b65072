package com.tencent.assistant.component.appdetail;

/** A page of the detail screen's pager, with its own scrolling. */
public interface IAppdetailView {
	/**
	 * Asked whether this page's content shows its top.
	 */
	IInnerScrollListener getInnerScrollListener();
}

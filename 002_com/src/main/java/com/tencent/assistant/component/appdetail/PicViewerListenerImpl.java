package com.tencent.assistant.component.appdetail;

/** A touch on pictures that can scroll starts a drag the pager first gives to them. */
public class PicViewerListenerImpl implements HorizonScrollPicViewer.IPicViewerListener {
	private final AppdetailViewPager pager;

	public PicViewerListenerImpl(AppdetailViewPager pager) {
		this.pager = pager;
	}

	public void onTouchDown() {
		// Set on the touch down, before any move, so the pager yields the drag from its start.
		pager.isDragging = true;
	}
}

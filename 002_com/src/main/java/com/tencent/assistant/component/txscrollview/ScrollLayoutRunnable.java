package com.tencent.assistant.component.txscrollview;

/** Lays the scroll view out again after its size changed. */
public class ScrollLayoutRunnable implements Runnable {
	private final TXScrollViewBase view;

	public ScrollLayoutRunnable(TXScrollViewBase view) {
		this.view = view;
	}

	public void run() {
		view.requestLayout();
	}
}

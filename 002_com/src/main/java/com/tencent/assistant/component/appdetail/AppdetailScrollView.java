package com.tencent.assistant.component.appdetail;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The detail page's outer scroll: it scrolls the app's header away above the tabs and their pager. */
public class AppdetailScrollView extends ScrollView {
	private int headerHeight;
	private View.OnTouchListener touchListener;

	public AppdetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How far the page scrolls before the pager's own page takes the drag. */
	public void setHeaderHeight(int height) {
		headerHeight = height;
	}

	/** The pager's touch listener, told of the touches below the header. */
	public void setTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}
}

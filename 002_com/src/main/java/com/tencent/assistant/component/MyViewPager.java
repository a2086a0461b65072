package com.tencent.assistant.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the full-screen pictures. */
public class MyViewPager extends ViewPager {

	/**
	 * Only the layout constructor exists, so this pager is made from XML.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Wraps a ViewPager as the content of a TXScrollViewBase, forwards adapter, listener and page
 * calls to it, and reports the first and last pages as the points where a pull can start or end.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 类简介：自定义TXViewPager
 */
public class TXViewPager extends TXScrollViewBase
{
	public TXViewPager(Context context)
	{
		// Pagers built in code scroll horizontally with ScrollMode.NONE.
		super(context, ScrollDirection.SCROLL_DIRECTION_HORIZONTAL, ScrollMode.NONE);
	}

	public TXViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPagerAdapter(PagerAdapter adapter)
	{
		// A null adapter is ignored, so the previous one stays set.
		if (adapter != null)
		{
			// 设置适配器
			((ViewPager) contentView).setAdapter(adapter);
		}
	}

	public void setPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		((ViewPager) contentView).setOnPageChangeListener(listener);
	}

	public void setCurrentPage(int index)
	{
		((ViewPager) contentView).setCurrentItem(index);
	}

	public int getCurrentPage()
	{
		return ((ViewPager) contentView).getCurrentItem();
	}

	@Override
	public void removeAllViews()
	{
		((ViewPager) contentView).removeAllViews();
	}

	/**
	 * True only once an adapter is set and page 0 is showing.
	 */
	@Override
	protected boolean isReadyForPullStart()
	{
		boolean start = false;
		PagerAdapter adapter = ((ViewPager) contentView).getAdapter();
		if (adapter != null)
		{
			if (((ViewPager) contentView).getCurrentItem() == 0)
			{
				start = true;
			}
		}
		return start;
	}

	/**
	 * True only once an adapter is set and the last page is showing, e.g. item 4 of a five-page
	 * adapter.
	 */
	@Override
	protected boolean isReadyForPullEnd()
	{
		boolean end = false;
		PagerAdapter adapter = ((ViewPager) contentView).getAdapter();
		if (adapter != null)
		{
			if (((ViewPager) contentView).getCurrentItem() == adapter.getCount() - 1)
			{
				end = true;
			}
		}
		return end;
	}

	/**
	 * Supplies the ViewPager that every cast of contentView in this class relies on.
	 */
	@Override
	protected ViewPager createContentView(Context context)
	{
		return new ViewPager(context);
	}
}

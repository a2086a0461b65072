/*
 * Row of indicator images: initItems inflates the given number of navi_item views, keyed by
 * position, and selectItem marks one of them as current.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.HashMap;

public class NaviBar extends LinearLayout {
	
	private Context context;
	private HashMap<Integer, ImageView> imageViews;

	public NaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.imageViews = new HashMap<Integer, ImageView>();
	}

	public NaviBar(Context context) {
		super(context);
		this.context = context;
		this.imageViews = new HashMap<Integer, ImageView>();
	}

	public final void initItems(int num) {
		for (int i = 0; i < num; i++) {
			ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.navi_item, null);
			// The last item loses its padding, so no space trails the row.
			if (i == num - 1) {
				imageView.setPadding(0, 0, 0, 0);
			}
			imageViews.put(i, imageView);
			addView(imageView);
		}
		// With num of 0 nothing is added, and this call changes nothing.
		selectItem(0);
	}

	public final void selectItem(int index) {
		// An index with no item leaves every image set to brush_other.
		for (Integer i : imageViews.keySet()) {
			if (i == index) {
				imageViews.get(i).setImageResource(R.drawable.brush_current);
			} else {
				imageViews.get(i).setImageResource(R.drawable.brush_other);
			}
		}

	}
}

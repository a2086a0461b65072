package com.tencent.assistant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.assistant.activity.pictureprocessor.ShowPictureActivity;
import com.tencent.assistant.component.PicView;

import java.util.ArrayList;
import java.util.List;

/** The pages of the full-screen pictures: each loads its picture, its thumbnail standing in first. */
public class PictureAdapter extends PagerAdapter {
	private final ShowPictureActivity activity;
	/**
	 * setData must not pass null, because getCount, getUrl and instantiateItem read these lists'
	 * sizes.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> thumbnails = new ArrayList<String>();
	private ArrayList<int[]> imagePositions;
	private int startPosition;
	private View.OnClickListener clickListener;
	/**
	 * The pages now attached: instantiateItem adds and destroyItem removes, so the exit fade finds
	 * only live pages.
	 */
	private final ArrayList<PicView> views = new ArrayList<PicView>();

	public PictureAdapter(ShowPictureActivity activity) {
		this.activity = activity;
	}

	public void setImagePositions(ArrayList<int[]> positions) {
		imagePositions = positions;
	}

	public void setStartPosition(int position) {
		startPosition = position;
	}

	public void setData(List<String> urls, List<String> thumbnails) {
		this.urls = urls;
		this.thumbnails = thumbnails;
		notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public String getUrl(int index) {
		// An index out of range gives null rather than an exception.
		return index >= 0 && index < urls.size() ? urls.get(index) : null;
	}

	/** Fades out the picture shown before closing; false when there is none to fade. */
	public boolean startExitAnimation(ShowPictureActivity listener, int index) {
		for (PicView v : views) {
			// Every page's tag is its position, set when it was built, so this unboxing holds for
			// pages of this adapter.
			if (index == (Integer) v.getTag()) {
				return v.setPicAnimationListener(listener);
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PicView view = new PicView(activity);
		view.setTag(position);
		view.setOnClickListener(clickListener);
		// A thumbnail list shorter than the urls gives those later pages no thumbnail.
		view.loadPicWithFallback(urls.get(position), position < thumbnails.size() ? thumbnails.get(position) : null, null);
		container.addView(view);
		views.add(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		views.remove(object);
	}
}

/*
 * Row of exactly three equal-width network images separated by 20-pixel gaps, for any non-empty
 * URL list. Each setImageUrls call rebuilds every child: the given URLs fill the first slots, and
 * placeholders with an empty URL and the default drawable fill the rest. The images share the
 * width by weight, while the gaps keep a fixed width.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平等比多图View
 */
public class HorizonMultiImageView extends LinearLayout {

	private ArrayList imageUrls = new ArrayList();
	/**
	 * Caps both the real images and the total slot count.
	 */
	private int maxImageCount = 3;
	private int currentIndex = 0;

	public HorizonMultiImageView(Context context) {
		super(context);
		init();
	}

	public HorizonMultiImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	private void init() {
	}

	public void setImageUrls(List urls) {
		// A null or empty list returns early and keeps the images already shown.
		if (urls == null || urls.size() == 0) {
			return;
		}
		imageUrls.clear();
		imageUrls.addAll(urls);
		rebuildImages();
	}

	private void rebuildImages() {
		removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The gaps are a fixed 20 pixels with no weight, so the weight-1 images split the
		// remaining width equally.
		LinearLayout.LayoutParams dimParam = new LinearLayout.LayoutParams(20,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1.0f;
		int actualCount = imageUrls.size();
		// URLs past the third are ignored.
		for (int idx = 0; idx < actualCount && idx < maxImageCount; idx++) {
			String url = (String) imageUrls.get(idx);
			TXImageView image = new TXImageView(getContext());
			image.setImageUrl(url, R.drawable.pic_defaule,
					TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			addView(image, params);
			if (idx < maxImageCount - 1) {
				addView(new View(getContext()), dimParam);
			}
		}

		// Pads up to three slots. With one URL the row is image, gap, placeholder, gap,
		// placeholder; with two it is image, gap, image, gap, placeholder. The first loop already
		// adds a gap after every image but the third.
		for (int idx = 0; idx < maxImageCount - actualCount; idx++) {
			TXImageView image = new TXImageView(getContext());
			image.setImageUrl("", R.drawable.pic_defaule,
					TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			addView(image, params);
			if (idx < maxImageCount - actualCount - 1) {
				addView(new View(getContext()), dimParam);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}

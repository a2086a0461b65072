package com.tencent.assistant.component.appdetail;

import android.view.View;

/** A tapped picture of the strip tells the strip's listener its position. */
public class ImageClickListener implements View.OnClickListener {
	private final HorizonImageListView listView;

	public ImageClickListener(HorizonImageListView listView) {
		this.listView = listView;
	}

	public void onClick(View v) {
		if (listView.listener != null) {
			// The position is found by the tag, so a repeated url gives its first position and an
			// unknown tag gives -1.
			listView.listener.onImageClick(listView.pictureUrls.indexOf(v.getTag()));
		}
	}
}

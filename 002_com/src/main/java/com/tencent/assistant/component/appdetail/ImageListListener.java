package com.tencent.assistant.component.appdetail;

import java.util.ArrayList;

/** A tapped picture of the viewer is shown full screen, among all the viewer's pictures. */
public class ImageListListener implements IHorizonImageListViewListener {
	private final HorizonScrollPicViewer viewer;

	public ImageListListener(HorizonScrollPicViewer viewer) {
		this.viewer = viewer;
	}

	public void onImageClick(int index) {
		// Index -1 is dropped. The viewer gets its own copy of the urls, so later changes to the
		// strip's list do not reach it.
		if (viewer.showPictureListener != null && index >= 0) {
			viewer.showPictureListener.showPicture(index, new ArrayList<String>(viewer.imageListView.pictureUrls));
		}
	}
}

package com.tencent.assistant.component.appdetail;

/** The viewer's pictures, as the pager drives them: scrolled by a drag while they are not at their end. */
public class ViewPagerPicListener implements AppdetailViewPager.IHorizonScrollPicViewer {
	private final HorizonScrollPicViewer viewer;

	public ViewPagerPicListener(HorizonScrollPicViewer viewer) {
		this.viewer = viewer;
	}

	public void scrollPicBy(int dx) {
		// Moves the pictures only sideways, by dx pixels.
		viewer.imageListView.scrollBy(dx, 0);
	}

	public boolean canScrollPic() {
		// While this is false, the pager does not scroll the pictures.
		return viewer.imageListView.isNotAtEnd();
	}
}

package com.tencent.assistant.component.appdetail;

/** Told which picture of a picture strip was tapped. */
public interface IHorizonImageListViewListener {
	/**
	 * The index is -1 when the tapped picture is not among the strip's urls.
	 */
	void onImageClick(int index);
}

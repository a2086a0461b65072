package com.tencent.assistant.activity;

import android.content.Intent;

import com.tencent.assistant.activity.pictureprocessor.ShowPictureActivity;
import com.tencent.assistant.component.appdetail.HorizonScrollPicViewer;

import java.util.ArrayList;

/** A tapped screenshot opens the full-screen pictures at it. */
public class PictureShowListener implements HorizonScrollPicViewer.IShowPictureListener {
	private final AppDetailActivity activity;

	public PictureShowListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void showPicture(int position, ArrayList<String> urls) {
		Intent intent = new Intent(activity, ShowPictureActivity.class);
		intent.putStringArrayListExtra("picUrls", urls);
		// startPos is the tapped picture's index into picUrls.
		intent.putExtra("startPos", position);
		// The flag is raised before startActivity, as the detail screen pauses as soon as the
		// pictures open.
		activity.skipPauseRecord = true;
		activity.startActivity(intent);
	}
}

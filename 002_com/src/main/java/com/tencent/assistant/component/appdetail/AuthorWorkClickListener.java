package com.tencent.assistant.component.appdetail;

import android.view.View;

import java.util.ArrayList;

/** The author's block, tapped, shows all the author's apps in place of the first three. */
public class AuthorWorkClickListener implements View.OnClickListener {
	private final AppdetailRelatedView view;
	private final ArrayList models;

	public AuthorWorkClickListener(AppdetailRelatedView view, String authorUin, ArrayList models, byte[] auth, boolean showUploadedTab) {
		this.view = view;
		this.models = models;
	}

	public void onClick(View v) {
		CustomRelateAppView all = new CustomRelateAppView(view.getContext());
		all.statPrefix = "08";
		// Slices of three after the first three: 10 models give views for 3-5, 6-8 and 9, with
		// page indices 1, 2 and 3.
		for (int i = 3; i < models.size(); i += 3) {
			CustomRelateAppView more = new CustomRelateAppView(view.getContext());
			more.statPrefix = "08";
			more.pageIndex = i / 3;
			more.setApps(models.subList(i, Math.min(i + 3, models.size())));
			((android.view.ViewGroup) v).addView(more);
		}
		// The block stops taking taps, so a second tap cannot add the same slices again.
		v.setClickable(false);
	}
}

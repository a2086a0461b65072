package com.tencent.assistant.component.appdetail;

import android.view.View;

/** A tap on the app's description folds or unfolds it; the arrow shows while there is more to see. */
public class DescriptionClickListener implements View.OnClickListener {
	private final AppDetailView view;

	public DescriptionClickListener(AppDetailView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.descriptionText.setFolded(!view.descriptionText.isFolded());
		// Read after the toggle, because folding is refused while it is disabled; the arrow
		// follows the actual state.
		view.expandMoreImage.setVisibility(view.descriptionText.isFolded() && view.descriptionText.canExpand() ? View.VISIBLE : View.GONE);
	}
}

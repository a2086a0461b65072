package com.tencent.assistant.component.smartcard;

import android.view.View;
import android.widget.ImageView;

import com.tencent.assistant.component.UpdateNewFeatureTextView;

/** The new features of the self-update card: a click shows them in full, or folds them back to two lines. */
class FeatureExpandClickListener implements View.OnClickListener {
	private final ImageView foldButton;
	private final ImageView expandButton;
	private final UpdateNewFeatureTextView allView;
	private final UpdateNewFeatureTextView briefView;

	FeatureExpandClickListener(SmartCardSelfUpdateItem item, ImageView foldButton, ImageView expandButton,
			UpdateNewFeatureTextView allView, UpdateNewFeatureTextView briefView) {
		this.foldButton = foldButton;
		this.expandButton = expandButton;
		this.allView = allView;
		this.briefView = briefView;
	}

	@Override
	public void onClick(View v) {
		// The full view's visibility is the only state kept. It decides the toggle, and the other
		// three views follow it, so they must start in step with it.
		boolean expand = allView.getVisibility() != View.VISIBLE;
		allView.setVisibility(expand ? View.VISIBLE : View.GONE);
		foldButton.setVisibility(expand ? View.VISIBLE : View.GONE);
		briefView.setVisibility(expand ? View.GONE : View.VISIBLE);
		expandButton.setVisibility(expand ? View.GONE : View.VISIBLE);
	}
}

package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The new features of an update, folded to a few lines or shown in full. When its text fits in its
 * fewest lines there is nothing to unfold: the buttons that unfold and fold it hide, and the
 * ignore button beside it shows.
 */
public class UpdateNewFeatureTextView extends TextView {
	private View expandView;
	private View foldView;
	private View ignoreView;

	public UpdateNewFeatureTextView(Context context) {
		super(context);
	}

	public UpdateNewFeatureTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToggleViews(View expandView, View foldView) {
		this.expandView = expandView;
		this.foldView = foldView;
	}

	public void setIgnoreView(View ignoreView) {
		this.ignoreView = ignoreView;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a shown, laid-out text is measured. A text with more lines than its fewest leaves
		// the views as they are, so this only hides the buttons and never shows them again.
		if (getVisibility() != View.VISIBLE || getLayout() == null || getLayout().getLineCount() > getMinLines()) {
			return;
		}
		// setToggleViews sets both buttons together, so a set expandView stands for a set
		// foldView.
		if (expandView != null) {
			expandView.setVisibility(View.GONE);
			foldView.setVisibility(View.GONE);
		}
		if (ignoreView != null) {
			ignoreView.setVisibility(View.VISIBLE);
		}
	}
}

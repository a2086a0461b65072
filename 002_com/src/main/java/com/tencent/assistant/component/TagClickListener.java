package com.tencent.assistant.component;

import android.view.View;

/** Selects the tapped tag button of its header, then tells the header's own listener. */
public class TagClickListener implements View.OnClickListener {
	private final AppTagHeader header;

	public TagClickListener(AppTagHeader header) {
		this.header = header;
	}

	public void onClick(View v) {
		// The tag is selected before the header's own listener hears of the click; a view not in
		// tagButtons gives index -1.
		header.selectTag(header.tagButtons.indexOf(v));
		if (header.tagClickListener != null) {
			header.tagClickListener.onClick(v);
		}
	}
}

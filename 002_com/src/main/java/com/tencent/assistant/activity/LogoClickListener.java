package com.tencent.assistant.activity;

import android.view.View;

/** Five taps on the about page's logo show the build's ids. */
public class LogoClickListener implements View.OnClickListener {
	private final AboutActivity activity;
	private int taps;

	public LogoClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Taps count with no time limit; the fifth shows the ids and the count starts over.
		if (++taps >= 5) {
			taps = 0;
			activity.showVersionLowTips();
		}
	}
}

package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.view.View;
import android.widget.CheckBox;

/**
 * Makes the whole row toggle its checkbox, not just the box itself.
 */
final class DialogUtil$3 implements View.OnClickListener {
	final CheckBox checkBox;

	DialogUtil$3(CheckBox checkbox) {
		checkBox = checkbox;
	}

	@Override
	public final void onClick(View view) {
		if(this.checkBox != null) {
			this.checkBox.setChecked(!this.checkBox.isChecked());
		}

	}
}

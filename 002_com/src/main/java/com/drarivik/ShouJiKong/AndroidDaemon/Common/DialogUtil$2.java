package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.view.View;
import android.widget.CheckBox;

/**
 * Makes the whole row toggle its checkbox, not just the box itself.
 */
final class DialogUtil$2 implements View.OnClickListener {
	final CheckBox checkBox;


	DialogUtil$2(CheckBox checkbox) {
		this.checkBox = checkbox;
	}

	@Override
	public final void onClick(View view) {
		if(checkBox != null) {
			checkBox.setChecked(!checkBox.isChecked());
		}

	}
}

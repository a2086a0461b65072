package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.assistant.component.SwitchButton;

/** Views of a settings row with an on/off switch. */
public class SwitchItemViewHolder {
	/**
	 * The constructor sets nothing, so every view stays null until assigned.
	 */
	View itemLayout;
	TextView titleText;
	View lineView;
	SwitchButton switchButton;

	public SwitchItemViewHolder(SettingAdapter adapter) {
	}
}

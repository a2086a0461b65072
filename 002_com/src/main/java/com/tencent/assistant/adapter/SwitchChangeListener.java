package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.SwitchButton;

/** Saves a settings switch the user turned (by the row's item id) and reports the click. */
public class SwitchChangeListener implements SwitchButton.OnSwitchButtonClickListener {
	private final SettingAdapter adapter;
	private final int itemId;
	private final int index;

	public SwitchChangeListener(SettingAdapter adapter, int itemId, int index) {
		this.adapter = adapter;
		this.itemId = itemId;
		this.index = index;
	}

	public void onSwitchButtonClick(View view, boolean checked) {
		String key;
		// Only item ids 0, 1, 3 and 5 map to a stored key; any other id returns before saving or
		// reporting.
		switch (itemId) {
		case 0:
			key = "thumbnail";
			break;
		case 1:
			key = "software_update";
			break;
		case 3:
			key = "operate_push";
			break;
		case 5:
			// The key ends with the enum constant's name, so renaming that constant orphans values
			// already saved.
			key = "wise_download_" + AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE.name();
			break;
		default:
			return;
		}
		AppConfig.getInstance().setBoolean(key, checked);
		// Reports 200 when the switch is turned on and 300 when it is turned off.
		SettingAdapter.access$700(adapter, index, checked ? 200 : 300);
	}
}

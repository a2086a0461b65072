package com.tencent.assistant.guessfavor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.model.SimpleAppModel;

/** A tapped app opens its detail page. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final GuessFavorActivity activity;

	public ItemClickListener(GuessFavorActivity activity) {
		this.activity = activity;
	}

	/**
	 * The detail screen gets the tapped row's model under "simpleModeInfo" and this page's id
	 * under "preActivityTagName"; renaming either key needs the same change where it is read.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SimpleAppModel app = activity.adapter.getItem(position);
		Intent intent = new Intent();
		intent.setClassName(activity, "com.tencent.assistant.activity.AppDetailActivity");
		intent.putExtra("simpleModeInfo", app);
		intent.putExtra("preActivityTagName", activity.getPageId());
		activity.startActivity(intent);
	}
}

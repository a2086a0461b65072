package com.tencent.assistant.component.appdetail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.activity.BrowserActivity;
import com.tencent.assistant.protocol.jce.AppExCfg;

/** A tapped extra entry of the detail (gift, guide...) opens its page in the browser. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final AppDetailView view;

	public ItemClickListener(AppDetailView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		AppExCfg cfg = (AppExCfg) view.cfgAdapter.getItem(position);
		if (cfg == null || TextUtils.isEmpty(cfg.url)) {
			return;
		}
		Intent intent = new Intent(view.getContext(), BrowserActivity.class);
		intent.putExtra("com.tencent.assistant.BROWSER_URL", cfg.url);
		view.getContext().startActivity(intent);
	}
}

package com.tencent.assistant.component.smartcard;

import android.text.TextUtils;
import android.view.View;

import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.protocol.jce.SmartCardLibaoItem;

/** A gift pack of a gift card: counted under its place, and the page that gives it opens. */
class LibaoClickListener implements View.OnClickListener {
	/**
	 * Whatever happens to the link, the click is always counted.
	 */
	private final SmartcardLibaoItem item;
	private final SmartCardLibaoItem libao;
	private final int position;

	LibaoClickListener(SmartcardLibaoItem item, SmartCardLibaoItem libao, int position) {
		this.item = item;
		this.libao = libao;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		SmartcardBaseItem.invokeReportStat(item, item.getStatCode(position), 200);
		// A pack with a null or empty link opens nothing.
		if (!TextUtils.isEmpty(libao.actionUrl)) {
			AppLinkHandler.handle(v.getContext(), libao.actionUrl);
		}
	}
}

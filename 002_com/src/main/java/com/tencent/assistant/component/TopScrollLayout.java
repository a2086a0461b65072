package com.tencent.assistant.component;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.protocol.jce.ActionUrl;

/** What the cards at the top of the home tabs do when clicked: open the place their action url names. */
public class TopScrollLayout {

	public static void onActionUrlClick(Context context, int cardId, ImageView icon, ActionUrl actionUrl, String url) {
		if (icon != null) {
			// Any running animation on the card's icon is stopped before the link opens.
			icon.clearAnimation();
		}
		AppLinkHandler.handle(context, url);
	}
}

package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;

/** The "more" of a smart card: a topic card opens its topic's apps, another card the link it names. */
class SmartcardMoreClickListener implements View.OnClickListener {
	private final SmartcardBaseItem item;

	SmartcardMoreClickListener(SmartcardBaseItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		open(v.getContext(), item.cardModel);
	}

	/**
	 * The topic check comes first, so a topic card never follows its actionUrl. A null card, or
	 * one with a null or empty link, does nothing.
	 */
	static void open(Context context, CardData card) {
		if (card instanceof TopicSmartcardModel) {
			TopicSmartcardModel topic = (TopicSmartcardModel) card;
			Intent intent = new Intent();
			intent.setClassName(context, "com.tencent.assistant.activity.SpecailTopicDetailActivity");
			// The topic id goes as a string.
			intent.putExtra("com.tencent.assistant.TOPICID", String.valueOf(topic.topicId));
			intent.putExtra("com.tencent.assistant.TOPICNAME", topic.title);
			// A context that is not an Activity needs a new task to start an activity, or
			// startActivity throws.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else if (card != null && !TextUtils.isEmpty(card.actionUrl)) {
			AppLinkHandler.handle(context, card.actionUrl);
		}
	}
}

package com.tencent.assistant.component.smartcard;

/** A click on a search card or its footer: it opens what the card's "more" opens. */
class FooterClickListener extends MoreClickListener {
	FooterClickListener(SearchSmartCardBaseItem item) {
		super(item);
	}
}

package com.tencent.assistant.st;

/** The statistics record of a smart card (page is 202900 plus the card type; the extra is "subType||type|position"). */
public class SmartcardStatRecord extends StatEvent {
	public SmartcardStatRecord(int pageId, int prePageId, String slot, int action, Object extra) {
		super(pageId, prePageId, slot, action, extra);
	}
}

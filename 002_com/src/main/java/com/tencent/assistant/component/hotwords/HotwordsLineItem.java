package com.tencent.assistant.component.hotwords;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.assistant.protocol.jce.AdvancedHotWord;

import java.util.List;

/** A line of up to three hot words side by side; each word knows its position in the whole group. */
public class HotwordsLineItem extends LinearLayout {

	public HotwordsLineItem(Context context, List<AdvancedHotWord> words, int start, HotwordsItemCallback callback) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		update(words, start, callback);
	}

	public void update(List<AdvancedHotWord> words, int start, HotwordsItemCallback callback) {
		for (int i = 0; i < words.size(); i++) {
			HotwordsItem item;
			// Existing items are reused in place and new ones added after them, so positions run
			// start, start+1 and so on in order. Extra items are removed after the loop.
			if (i < getChildCount()) {
				item = (HotwordsItem) getChildAt(i);
				item.update(words.get(i), start + i);
			} else {
				item = new HotwordsItem(getContext(), words.get(i), start + i);
				// Zero width with weight 1 shares the line equally among its words.
				addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			// The callback is set again on reused items too.
			item.setCallback(callback);
		}
		if (getChildCount() > words.size()) {
			removeViews(words.size(), getChildCount() - words.size());
		}
	}

	/** The statistics of the line's words: the group's key and id, and the slot of its block. */
	public void setReportInfo(String key, int groupId, String slot) {
		// Only the items present now get the info; items added by a later update do not.
		for (int i = 0; i < getChildCount(); i++) {
			((HotwordsItem) getChildAt(i)).setReportInfo(key, groupId, slot);
		}
	}
}

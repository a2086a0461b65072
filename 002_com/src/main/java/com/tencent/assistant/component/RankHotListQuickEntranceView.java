/*
 * Shows up to six quick-entry text labels, one per ColorCardItem. Each label gets a click listener
 * carrying the item's action URL and a slot tag built from the position prefix and the item's
 * index. setItems copies the list and binds it. An empty or null list removes every child and the
 * padding so the strip collapses, and a later non-empty list inflates the layout again before
 * binding.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RankHotListQuickEntranceView extends LinearLayout {

	Context context;
	private List items = new ArrayList();
	private List itemViews = new ArrayList();
	/**
	 * Prefix of every slot tag until setPosition replaces it; set it before setItems, since tags
	 * are written only while binding.
	 */
	private String itemPosition = "-1";

	public RankHotListQuickEntranceView(Context context) {
		super(context);
		this.context = context;
		initItemViews();
	}

	public RankHotListQuickEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initItemViews();
	}

	private void initItemViews() {
		inflate(this.context, R.layout.rank_hot_quick_entrance_layout, this);
		// Cleared because this runs again after removeAllViews; without it the list would grow to
		// twelve views and the first six would be detached ones.
		itemViews.clear();
		this.setBackgroundColor(this.context.getResources().getColor(R.color.apk_list_bg));
		TextView v = (TextView) findViewById(R.id.item_first);

		itemViews.add(v);

		v = (TextView) findViewById(R.id.item_second);
		itemViews.add(v);

		v = (TextView) findViewById(R.id.item_third);
		itemViews.add(v);

		v = (TextView) findViewById(R.id.item_fourth);
		itemViews.add(v);

		v = (TextView) findViewById(R.id.item_fifth);
		itemViews.add(v);

		v = (TextView) findViewById(R.id.item_sixth);
		itemViews.add(v);
	}

	public void setPosition(String position) {
		itemPosition = position;
	}

	public void setItems(List list) {
		items.clear();
		if (list == null || list.size() <= 0) {
			// Null or empty input leaves items empty and removes the inflated labels themselves,
			// not only their text.
			removeAllViews();
			setPadding(0, 0, 0, 0);
		} else {
			for (int i = 0; i < list.size(); i++) {
				// Each element must be a ColorCardItem, otherwise the cast throws.
				ColorCardItem item = (ColorCardItem) list.get(i);
				items.add(item);
			}
			if (items.size() > 0) {
				// Children are gone only after an earlier empty call; re-inflating restores the
				// six labels before binding.
				if (getChildCount() == 0) {
					initItemViews();
				}
				bindItems();
			} else {
				removeAllViews();
				setPadding(0, 0, 0, 0);
			}
		}
	}

	public int getItemCount() {
		if (items == null || items.isEmpty())
			return 0;
		else
			return items.size();
	}

	/**
	 * Binds min(items, 6) entries; extra items are ignored and unused views have their text
	 * and listener cleared.
	 */
	private void bindItems() {
		int max = items.size() > itemViews.size() ? itemViews.size() : items.size();
		for (int i = 0; i < max; i++) {
			ColorCardItem item = (ColorCardItem) items.get(i);
			TextView itemView = (TextView) itemViews.get(i);
			itemView.setText(item.getName());
			
			// getActionUrl must not be null, since its url is read before the listener is built.
			final String action = item.getActionUrl().url;
			final ActionUrl actionUrl = item.getActionUrl();
			
			// With position "-1" and i = 0 the tag is "-1" followed by formatIndex(1).
			itemView.setTag(R.id.tma_st_slot_tag, itemPosition + NumberFormatUtils.formatIndex(i + 1));
			itemView.setOnClickListener(new QuickEntranceClickListener(this, actionUrl, action));

		}
		for (int i = max; i < itemViews.size(); i++) {
			TextView itemView = (TextView) itemViews.get(i);
			itemView.setText("");
			itemView.setOnClickListener(null);
		}
	}
}

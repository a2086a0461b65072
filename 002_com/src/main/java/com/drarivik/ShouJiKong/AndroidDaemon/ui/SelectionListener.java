/*
 * Click handler for one grid cell. It moves ListPopup's single selection to that cell's item,
 * redraws the grid and reports the item with state 2.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SelectItem;

final class SelectionListener implements View.OnClickListener {
	private SelectItem item;
	private int position;
	final ListPopup panel;
	
	public SelectionListener(ListPopup panel, final SelectItem item, final int position) {
		this.panel    = panel;
		this.item     = item;
		this.position = position;
	}

	public final void onClick(final View v) {
		// Tapping the already selected item does nothing. selectedPosition must be a valid index,
		// because that item's flag is cleared.
		if (position != panel.selectedPosition) {
			panel.items.get(position).selected = true;
			panel.items.get(panel.selectedPosition).selected = false;

			panel.selectedPosition = position;
			panel.adapter.notifyDataSetChanged();

			panel.callback.onItemSelected(2, item);
		}
	}
}

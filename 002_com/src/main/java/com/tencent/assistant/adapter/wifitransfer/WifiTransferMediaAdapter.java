/*
 * Base for list adapters that show one media item per row and track which rows are selected. Items
 * arrive from a LocalResLoader through onDataLoaded, which passes them to updateItems and then
 * reports the count to the MediaListener. Subclasses assign mediaLoader and supply createItemView
 * and bindItemView. Selections live in a map from row position to SelectionState, so removeItemAt
 * has to shift the keys of later rows down to keep each selection with its item.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.assistant.localres.LocalResLoader;
import com.tencent.assistant.localres.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class WifiTransferMediaAdapter extends BaseAdapter implements ResultListener {
	protected ArrayList items = null;
	protected boolean notifyEnabled = true;
	protected Context context = null;
	// position -> SelectionState
	private HashMap selections;
	private MediaListener listener = null;
	/**
	 * Left null here; refresh does nothing until a subclass assigns it.
	 */
	protected LocalResLoader mediaLoader;

	public WifiTransferMediaAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		selections = new HashMap();
	}

	public void refresh() {
		if (mediaLoader != null) {
			mediaLoader.reload();
		}
	}

	public void setAutoRefresh(boolean value) {
		notifyEnabled = value;
		refresh();
	}

	public boolean isSelected(int position) {
		SelectionState state = (SelectionState) selections.get(position);
		// Any non-zero state counts as selected, not only the 1 that selectItem sets.
		return state == null ? false : state.state != 0;
	}

	/** Marks the item at the given position as selected. **/
	public void selectItem(String key, int position) {
		SelectionState state = new SelectionState(this);
		state.name = key;
		state.state = 1;
		state.position = position;
		selections.put(position, state);
		notifyDataSetChanged();
	}

	/**
	 * Finds the entry whose name equals fullPath and sets its state. Only the first match changes,
	 * and an unknown path changes nothing.
	 */
	public void updateSelectionState(String fullPath, int newSelectionState) {
		Set keysetSelection = selections.keySet();
		Iterator itSelection = keysetSelection.iterator();
		int position;
		while (itSelection.hasNext()) {
			position = (Integer) itSelection.next();
			SelectionState state = (SelectionState) selections.get(position);
			if (state.name.equals(fullPath)) {
				if (newSelectionState == 0) {
					if (state.state == 3) {
						// an item in state 3 is not reset to unselected
						return;
					} else
						state.state = 0;
				} else
					state.state = newSelectionState;
				notifyDataSetChanged();
				return;
			}
		}
	}

	public void clearSelections() {
		if (selections != null && selections.size() > 0) {
			selections.clear();
			notifyDataSetChanged();
		}
	}

	public void removeItemAt(int position) {
		if (position >= 0 && position < items.size()) {
			Object item = items.get(position);
			selections.remove(position);
			items.remove(item);
			// Rebuilds the map with keys above the removed row moved down by one: selections at 1,
			// 3 and 5, with row 3 removed, become 1 and 4.
			HashMap shifted = new HashMap();
			Iterator itSelection = selections.keySet().iterator();
			while (itSelection.hasNext()) {
				int key = (Integer) itSelection.next();
				SelectionState state = (SelectionState) selections.get(key);
				if (key > position) {
					key--;
					state.position = key;
				}
				shifted.put(key, state);
			}
			selections = shifted;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = createItemView();
		}
		Object item = items.get(position);
		// Checkbox visibility is set only when the subclass's view carries an ApkViewHolder tag.
		ApkViewHolder holder = (ApkViewHolder) itemView.getTag();
		if (holder != null) {
			if (isSelected(position)) {
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}
		}
		bindItemView(itemView, item, position);
		return itemView;
	}

	@Override
	public void onDataLoaded(LocalResLoader loader, ArrayList items,
			boolean needRefresh) {
		updateItems(items, needRefresh);
		if (listener != null && notifyEnabled)
			listener.onCountChanged(this, getCount());
	}
	
	@Override
	public void onDataEmpty() {
		if (listener != null) {
			listener.onEmpty();
		}
	}

	public synchronized void updateItems(ArrayList list, boolean clear) {
		// A null or empty list is ignored entirely, so the old items remain even when clear is
		// set.
		if (list != null && list.size() > 0) {
			if (clear)
				items.clear();
			items.addAll(list);

			if (notifyEnabled)
				notifyDataSetChanged();
		}
	}

	public void setNotifyEnabled(boolean enableNotify) {
		this.notifyEnabled = enableNotify;
		if (enableNotify && listener != null) {
			listener.onCountChanged(this, getCount());
		}
	}

	public void setListener(MediaListener listener) {
		this.listener = listener;
	}

	protected abstract View createItemView();

	protected abstract void bindItemView(View itemView, Object item,
			int position);
}

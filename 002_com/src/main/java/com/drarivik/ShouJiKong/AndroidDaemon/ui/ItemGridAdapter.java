/*
 * Lays out ListPopup's items two to a grid row, binds each row's left and right cells to
 * consecutive items, and colors each cell by its selection state. It reads panel.items,
 * panel.context and ListPopup's static pressed and normal icon maps. Each cell gets a
 * SelectionListener that updates the selection shared with the panel.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SelectItem;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

public final class ItemGridAdapter extends BaseAdapter {
	final ListPopup panel;
	
	public ItemGridAdapter(ListPopup panel) {
		this.panel = panel;
	}

	// Two items per row; a single item still takes one row.
	public final int getCount() {
		// Example: 5 items give 5/2 = 2 full rows plus 1 for the leftover item, so 3 rows. 4 items
		// give 2 rows. A null or empty list gives 0.
		int res = 0;
        if (panel.items == null || panel.items.size() == 0) {
        	res = 0;
        } else {
            res = panel.items.size();
            
            if ((res % 2) != 0) {
                if (2 < res) {
                    res /= 2;
                    res += 1;
                }
            } else {
                res /= 2;
            }
        }

		return res;
	}

	/**
	 * Indexes items, not rows. getView converts a row number to item indices itself.
	 */
	public final Object getItem(final int position) {
		return panel.items.get(position);
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = null;
		ItemViewHolder holder = null;
		// Rows are recycled. A new view stores its four child views in an ItemViewHolder tag, and
		// a reused view reads them back from that tag.
		if (convertView == null) {
			v = View.inflate(panel.context,R.layout.multchoice_block, null);
			holder = new ItemViewHolder();		
			holder.leftText  = (TextView) v.findViewById(R.id.block_left_text);
			holder.rightText = (TextView) v.findViewById(R.id.block_right_text);
			holder.leftIcon  = (AppIconImageView) v.findViewById(R.id.block_left_line2_left);
			holder.rightIcon = (AppIconImageView) v.findViewById(R.id.block_right_line2_left);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ItemViewHolder) v.getTag();
		}
		
		// Row n shows item 2n on the left and item 2n+1 on the right, so row 2 shows items 4 and
		// 5. Click handlers receive these item indices, not the row number.
		Object obj = getItem(position*2);		
		if (obj != null && obj instanceof SelectItem) {
			final SelectItem item = (SelectItem) obj;
			
			
			holder.leftText.setText(item.label);
			holder.leftText.setOnClickListener(new SelectionListener(panel, item, 2*position));
			// A selected item gets the on text color and the icon from ListPopup.iconMapPressed,
			// looked up by package name. Other items get the normal color and the icon from
			// iconMapNormal.
			if (item.selected) {
				holder.leftText.setTextColor(panel.context.getResources().getColor(R.color.text_color_on));
				holder.leftIcon.setBackgroundDrawable(ListPopup.iconMapPressed.get(item.packageName));
			} else {
				holder.leftText.setTextColor(panel.context.getResources().getColor(R.color.text_color2));
				holder.leftIcon.setBackgroundDrawable(ListPopup.iconMapNormal.get(item.packageName));
			}
		}
		
		// The size check stops the last row of an odd-length list from reading past the end. In
		// that case the right item is null.
		obj = (position*2+1 < panel.items.size()) ? getItem(position*2+1) : null;
		if (obj instanceof SelectItem && obj != null) {
			final SelectItem item = (SelectItem) obj;
	
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.rightText.setEnabled(true);
			holder.rightText.setText(item.label);
			holder.rightText.setOnClickListener(new SelectionListener(panel, item, 2*position+1));
			if (item.selected) {
				holder.rightText.setTextColor(panel.context.getResources().getColor(R.color.text_color_on));
				holder.rightIcon.setBackgroundDrawable(ListPopup.iconMapPressed.get(item.packageName));
			} else {
				holder.rightText.setTextColor(panel.context.getResources().getColor(R.color.text_color2));
				holder.rightIcon.setBackgroundDrawable(ListPopup.iconMapNormal.get(item.packageName));
			}
		} else {
			// With no right item, the right cell is hidden, emptied, unhooked and disabled, which
			// also clears whatever a recycled row showed before.
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.rightText.setText("");
			holder.rightText.setOnClickListener(null);
			holder.rightText.setEnabled(false);
		}

		return v;
	}
}

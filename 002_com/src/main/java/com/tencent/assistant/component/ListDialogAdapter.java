/*
 * Turns the owning ListDialogView's items array into list rows, one text row per entry. It reads
 * owner.items on every call, so a changed array shows on the next refresh. Each row is inflated
 * once and then reused, with its views kept in a holder stored in the row's tag.
 */
package com.tencent.assistant.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

class ListDialogAdapter  extends BaseAdapter{

	final ListDialogView owner;
	private LayoutInflater inflater = null;
	
	ListDialogAdapter(ListDialogView owner){
		this.owner = owner;
		inflater = LayoutInflater.from(owner.getContext());
	}
	@Override
	public int getCount() {
		int size = 0;
		// A null items array counts as an empty list.
		if(owner.items != null)size = owner.items.length;
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object res = null;
		// Positions past the end return null instead of throwing.
		if(owner.items!=null && getCount() > position){
			res = owner.items[position];
		}
		return res;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemViewHolder listItemViewHolder = null;
		
		// A null convertView means a fresh row; recycled rows carry their holder in the tag set
		// below.
		if (convertView == null) {
			listItemViewHolder = new ListItemViewHolder(this);
            convertView = inflater.inflate(R.layout.popview_update, null);
            listItemViewHolder.textView = (TextView)convertView.findViewById(R.id.text);
            listItemViewHolder.line1 = convertView.findViewById(R.id.line1);
            listItemViewHolder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(listItemViewHolder);
        } else {
        	listItemViewHolder = (ListItemViewHolder)convertView.getTag();
        }
		
		listItemViewHolder.textView.setText((CharSequence)getItem(position));
		
		// The last row hides both separator lines. Other rows must set them visible again, because
		// a recycled row may have been the last one before.
		if(position == getCount() - 1){
			listItemViewHolder.line1.setVisibility(View.GONE);
			listItemViewHolder.line2.setVisibility(View.GONE);
		}else{
			listItemViewHolder.line1.setVisibility(View.VISIBLE);
			listItemViewHolder.line2.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}

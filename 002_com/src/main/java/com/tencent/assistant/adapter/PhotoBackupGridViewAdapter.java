/*
 * Draws each image cell of the photo backup grid with a check mark that follows the selection
 * state of its position, and leaves the image itself to bindImageItem from the superclass.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.assistant.adapter.wifitransfer.ApkViewHolder;
import com.tencent.assistant.adapter.wifitransfer.ImageGridViewAdapter;
import com.tencent.assistant.localres.model.LocalImageInfo;

/**
 * An image grid that shows a check mark on the items selected through selectItem.
 */
public class PhotoBackupGridViewAdapter extends ImageGridViewAdapter
{
	private SparseBooleanArray
		selectedPositions;
	
	public PhotoBackupGridViewAdapter(Context context)
	{
		super(context);
		selectedPositions = new SparseBooleanArray();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled cell is reused as it is. A cell without a holder tag skips the check mark but
		// still has its image bound.
		View
			realView = null;
		if(convertView == null)
			realView = createItemView();
		else
			realView = convertView;
		
		LocalImageInfo
			localImageInfo = (LocalImageInfo) items.get(position);
		ApkViewHolder
			viewHolder = (ApkViewHolder) realView.getTag();
		if(viewHolder != null)
		{
			if(isSelected(position))
				viewHolder.checkbox.setVisibility(View.VISIBLE);
			else 
				viewHolder.checkbox.setVisibility(View.GONE);
		}
			
		bindImageItem(realView, localImageInfo, position);
		return realView;
	}

	public boolean isSelected2(int index)
	{
		// SparseBooleanArray.get returns false for an index that was never stored.
		return selectedPositions.get(index);
	}

}

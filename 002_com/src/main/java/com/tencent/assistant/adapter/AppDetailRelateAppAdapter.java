/*
 * Lists related AppDetail entries as an icon and a name, building on AbstractImageLoadAdapter.
 * getView asks the inherited loadThumbnail for the icon bitmap, using a key taken from the first
 * ApkInfo of each detail. If no bitmap comes back, it stores that key on the icon view as its tag
 * instead.
 */
package com.tencent.assistant.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.AppDetail;

import java.util.ArrayList;
import java.util.List;

public class AppDetailRelateAppAdapter extends AbstractImageLoadAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Starts empty and nothing here fills it, so getCount returns 0 until entries are added.
	 */
	private List details = new ArrayList();
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return position < details.size() ? details.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelatedAppViewHolder holder = null;
		
		if(convertView != null)
		{
			holder = (RelatedAppViewHolder) convertView.getTag();
		}else{
			// No constructor supplies an inflater, so one is made from the parent's context on the
			// first inflation and kept for later rows.
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = (View)inflater.inflate(R.layout.appdetail_relate_app_item, null);
		}
		
		// A reused view without a holder tag gets a new holder built from its own child views.
		if(holder == null){
			holder = new RelatedAppViewHolder();
			holder.icon  = (ImageView) convertView.findViewById(R.id.soft_icon_img);
			holder.name = (TextView) convertView.findViewById(R.id.soft_name_txt);
			convertView.setTag(holder);
		}
		
		AppDetail detail = (AppDetail)details.get(position);
		
		// This needs detail.b to hold at least one entry; the same key is used again when no
		// bitmap is returned.
		Bitmap iconBitmap= this.loadThumbnail(((ApkInfo)detail.b.get(0)).d.a, Integer
				.valueOf(1));		
		if (iconBitmap != null) {
			holder.icon.setImageBitmap(iconBitmap);
		} else {
			holder.icon.setTag(((ApkInfo)detail.b.get(0)).d.a);
		}
		holder.name.setText(detail.a.c);
		return convertView;
	}

}

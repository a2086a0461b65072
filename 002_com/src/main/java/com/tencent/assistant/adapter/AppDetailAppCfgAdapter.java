/*
 * Shows a list of AppExCfg entries, each drawn as an icon plus a description line. setItems copies
 * the given list into the adapter, and getView reuses or inflates a row, then hands the holder and
 * item to bindViewHolder. Inside bindViewHolder, the item's type chooses a placeholder drawable
 * and a fallback colour. The icon image loads from the item's URL, and setIconBackground paints a
 * rounded background from the item's colour string.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.RoundRectDrawable;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.protocol.jce.AppExCfg;

import java.util.ArrayList;

public class AppDetailAppCfgAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Created once and only cleared or refilled, so it is never null here.
	 */
	private ArrayList items = new ArrayList();

	public AppDetailAppCfgAdapter(Context context, View listview) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A null list is ignored and keeps the current items.
	 */
	public void setItems(ArrayList items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Only an empty list returns null; otherwise the position is passed straight to the list.
		return (items == null || items.size() == 0) ? null
				: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View target = null;
		ConfigViewHolder viewHolder = null;
		// A recycled view without a tag is treated as new, because the holder lives in the view's
		// plain tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ConfigViewHolder(this);
			target = inflater.inflate(R.layout.appdetail_cfg_item, null);
			viewHolder.icon = (TXImageView) target
					.findViewById(R.id.cfg_icon_img);
			viewHolder.desc = (TextView) target.findViewById(R.id.cfg_desc);
			target.setTag(viewHolder);
		} else {
			target = convertView;
			viewHolder = (ConfigViewHolder) target.getTag();
		}

		// An out-of-range position yields null, and bindViewHolder then returns early, so a reused
		// row keeps whatever it showed before.
		AppExCfg data = (items == null || position < 0 || position >= items
				.size()) ? null : (AppExCfg) items.get(position);
		bindViewHolder(viewHolder, data);
		return target;
	}

	private void bindViewHolder(ConfigViewHolder holder, AppExCfg data) {
		if (holder == null || data == null) {
			return;
		}
		// Types 1 to 4 each choose their own placeholder and fallback colour; any other type uses
		// the same pair as type 1.
		switch (data.type) {
		case 1:
			holder.icon.setImageUrl(data.iconUrl, R.drawable.icon_libao,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			setIconBackground(holder.icon, data.iconBgColor,
					R.color.app_detail_cfg_libao_icon_background);
			break;
		case 2:
			holder.icon.setImageUrl(data.iconUrl, R.drawable.icon_gonglue,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			setIconBackground(holder.icon, data.iconBgColor,
					R.color.app_detail_cfg_gonglue_icon_background);
			break;
		case 3:
			holder.icon.setImageUrl(data.iconUrl, R.drawable.icon_hua,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			setIconBackground(holder.icon, data.iconBgColor,
					R.color.app_detail_cfg_hua_icon_background);
			break;
		case 4:
			holder.icon.setImageUrl(data.iconUrl, R.drawable.icon_peizhi,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			setIconBackground(holder.icon, data.iconBgColor,
					R.color.app_detail_cfg_peizhi_icon_background);
			break;
		default:
			holder.icon.setImageUrl(data.iconUrl, R.drawable.icon_libao,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			setIconBackground(holder.icon, data.iconBgColor,
					R.color.app_detail_cfg_libao_icon_background);
			break;
		}
		holder.desc.setText(data.desc);
	}

	/**
	 * Builds a new rounded drawable on every bind, with its radius taken from the
	 * app_detail_cfg_icon_radio dimension.
	 */
	private void setIconBackground(ImageView icon, String colorStr,
			int resoureceId) {
		RoundRectDrawable rectDrawable = new RoundRectDrawable(context);
		rectDrawable
				.setRadius(context.getResources().getDimension(
						R.dimen.app_detail_cfg_icon_radio));
		// An empty or null colour string uses the resource colour directly.
		if (TextUtils.isEmpty(colorStr)) {
			rectDrawable.setColorResource(resoureceId);
		} else {
			try {
				rectDrawable.setColor(colorStr);
			} catch (IllegalArgumentException e) {
				// If setColor rejects the string with IllegalArgumentException, the row falls back
				// to the resource colour instead of failing.
				rectDrawable.setColorResource(resoureceId);
			}
		}
		icon.setBackgroundDrawable(rectDrawable);
	}
}

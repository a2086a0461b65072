/*
 * Renders a list of comment details. Each row shows the nickname, content, device text, publish
 * time and score, and rows alternate between two background colors. The inflater and context come
 * lazily from the parent the first time a row is inflated. A view holder stored in each row's tag
 * avoids repeated view lookups when views are recycled.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.protocol.jce.CommentDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentDetailListViewAdapter extends BaseAdapter {

	private ArrayList<CommentDetail> comments = new ArrayList<CommentDetail>();
	private LayoutInflater inflater;
	private Context context;

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView != null) {
			// The tag may be missing on a recycled view, so holder can stay null here and is then
			// built below.
			holder = (CommentViewHolder) convertView.getTag();
		} else {
			// This is the only place context is assigned, and the binding code below reads it for
			// strings and colors.
			if (inflater == null) {
				context = parent.getContext();
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater
					.inflate(R.layout.comment_detail_listview_item, null);
		}
		// Runs for freshly inflated views and for recycled views that have no holder tag.
		if (holder == null) {
			holder = new CommentViewHolder();
			holder.nickName = (TextView) convertView
					.findViewById(R.id.comment_nickName);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_detail_content);
			holder.deviceInfo = (TextView) convertView
					.findViewById(R.id.comment_detail_deviceInfo);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.comment_detail_publishTime);
			holder.score = (RatingView) convertView
					.findViewById(R.id.comment_score);
			convertView.setTag(holder);
		}

		CommentDetail cd = comments.get(position);
		String nickName = "游客";
		// An empty nickname falls back to the fixed placeholder name.
		if (cd.getNickName().length() > 0)
			nickName = cd.getNickName();

		holder.nickName.setText(nickName);
		holder.content.setText(cd.getContent());
		holder.deviceInfo.setText(String.format(
				context.getResources().getString(
						R.string.comment_detail_mobile_version), cd.getMobileVersion()));
		// publish time is stored in seconds
		Date date = new Date(cd.getPublishTime() * 1000L);
		// Formats with the device's default time zone, creating a new formatter for every row.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.publishTime.setText(format.format(date));
		holder.score.setRating(cd.getScore());

		convertView.setId(position);
		// Even positions such as 0 and 2 get the card_d color, and odd positions get card_n. The
		// color is set on every bind because a recycled view keeps its old color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.comment_detail_bg_card_d));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.comment_detail_bg_card_n));
		}
		return convertView;
	}

}

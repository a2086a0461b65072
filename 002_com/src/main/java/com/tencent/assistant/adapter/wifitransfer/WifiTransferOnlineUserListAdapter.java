package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.assistant.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

/** The users on the Wi-Fi transfer's network, by name, for the title's pop-up list. */
public class WifiTransferOnlineUserListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList users = new ArrayList();

	public WifiTransferOnlineUserListAdapter(Context context) {
		this.context = context;
	}

	public void setUserList(ArrayList list) {
		// The entries are copied, so later changes to the caller's list show only after it is set
		// again.
		users.clear();
		users.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its layout; only its text changes.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(((UserInfo) users.get(position)).userName);
		return convertView;
	}
}

/*
 * Lists Wi-Fi scan results as one text row per network, showing the normalized SSID. setResults
 * replaces the shown list only when the new scan differs from it, so repeated identical scans
 * cause no redraw.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.wifihotspot.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WifiTransferSSIDAdapter extends BaseAdapter {
	private Context context = null;

	private ArrayList results = new ArrayList();

	public WifiTransferSSIDAdapter(Context context) {
		this.context = context;
	}

	public void setResults(ArrayList list) {
		if (list != null && !isSameResults(list, results)) {
			results.clear();
			results.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanResult result = (ScanResult) results.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.wifitransfer_ssidlist_view_item, null);
		}
		((TextView) convertView
				.findViewById(R.id.wifitransfer_ssidlist_viewitem_text))
				.setText(WifiUtils.normalizeSsid(result.SSID));
		return convertView;
	}

	/**
	 * Compares sizes, then only SSIDs: the lists are equal when every old SSID appears among the
	 * new ones. Reordered lists, or changes in other ScanResult fields, count as the same, and so
	 * do new [A, B] and old [A, A].
	 */
	private static boolean isSameResults(ArrayList newResults,
			ArrayList oldResults) {
		if (newResults == null || oldResults == null
				|| newResults.size() != oldResults.size())
			return false;
		HashMap newHash = new HashMap();
		Iterator it = newResults.iterator();
		while (it.hasNext()) {
			ScanResult sResult = (ScanResult) it.next();
			newHash.put(sResult.SSID, sResult);
		}

		it = oldResults.iterator();
		while (it.hasNext()) {
			ScanResult sResult = (ScanResult) it.next();
			if (newHash.get(sResult.SSID) == null)
				return false;
		}
		return true;
	}

	public void clearResults() {
		results.clear();
		notifyDataSetChanged();
	}
}

package com.tencent.assistant.adapter;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.DownloadManager2;

/**
 * The user's own entries on the assistant tab: the downloads (with how many run) and the
 * collection. It follows the download events while the tab is shown.
 */
public class AssistantPersonAdapter extends BaseAdapter implements UIEventListener {
	/** The screens the entries open, in order. */
	public static final String[] SCREENS = {"com.tencent.assistant.activity.DownloadActivity",
			"com.tencent.assistant.collection.CollectionListActivity"};
	private final Context context;

	public AssistantPersonAdapter(Context context) {
		this.context = context;
	}

	public void registerListeners() {
		// The same eight events must be listed in unregisterListeners, or the dispatcher keeps
		// this adapter after the tab is gone.
		for (int event : new int[] {1003, 1004, 1005, 1006, 1007, 1008, 1014, 1015}) {
			AstApp.getInstance().getEventDispatcher().addUIEventListener(event, this);
		}
		// Redraws once on registering, so changes missed while unregistered show at once.
		notifyDataSetChanged();
	}

	public void unregisterListeners() {
		for (int event : new int[] {1003, 1004, 1005, 1006, 1007, 1008, 1014, 1015}) {
			AstApp.getInstance().getEventDispatcher().removeUIEventListener(event, this);
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Every event just redraws, because getView reads the running count fresh.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row per screen. Every row past 0 shows the collection label, so a new screen needs
		// its own branch in getView.
		return SCREENS.length;
	}

	@Override
	public String getItem(int position) {
		return SCREENS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused; any other view is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, so this padding does not scale with density.
		view.setPadding(0, 24, 0, 24);
		if (position == 0) {
			int running = DownloadManager2.getInstance().getActiveTaskCount();
			// With 2 running, " (2)" follows the label; with none, the label shows alone.
			view.setText(context.getString(R.string.person_downloads) + (running > 0 ? " (" + running + ")" : ""));
		} else {
			view.setText(R.string.person_collection);
		}
		return view;
	}
}

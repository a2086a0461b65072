package com.tencent.assistant.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.module.update.IgnoreItem;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;

import java.util.ArrayList;
import java.util.List;

/** The updates the user ignores, each with a button to take it back among the updates. */
public class UpdateIgnoreListView extends FrameLayout {

	/** Told when the list changed. */
	public interface ListChangedListener {
		void onListChanged();
	}

	/** The rows: app and version offered; loading them again is held while the page is paused. */
	public static class Adapter extends BaseAdapter {
		public ListChangedListener listener;
		private final Context context;
		private List<IgnoreItem> items = new ArrayList<IgnoreItem>();
		private String filter;
		/**
		 * Set by pause and cleared only by refreshList; while set, reload does nothing.
		 */
		private boolean paused;

		Adapter(Context context) {
			this.context = context;
		}

		void reload() {
			if (paused) {
				return;
			}
			List<IgnoreItem> list = new ArrayList<IgnoreItem>();
			for (Object o : AppUpdateEngine.getInstance().getIgnoreSet()) {
				IgnoreItem i = (IgnoreItem) o;
				// A null filter keeps every item; otherwise only those with exactly that package
				// name.
				if (filter == null || filter.equals(i.packageName)) {
					list.add(i);
				}
			}
			// The new list is built aside and swapped in whole, then the ListView is told.
			items = list;
			notifyDataSetChanged();
		}

		public void pause() {
			paused = true;
		}

		public void release() {
			// Drops the rows and the listener; later clicks tell no one.
			items = new ArrayList<IgnoreItem>();
			listener = null;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			// The id is the position, so ids do not follow an item across reloads.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final IgnoreItem item = items.get(position);
			LinearLayout row = new LinearLayout(context);
			TextView name = new TextView(context);
			name.setText(item.packageName + " " + item.versionName);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button back = new Button(context);
			back.setText("\u2191");
			// Un-ignoring takes the package name and both versions, so a model is built from the
			// item; the listener is told even when a paused reload did nothing.
			back.setOnClickListener(v -> {
				SimpleAppModel m = new SimpleAppModel();
				m.packageName = item.packageName;
				m.versionName = item.versionName;
				m.versionCode = item.versionCode;
				AppUpdateEngine.getInstance().unignoreApp(m);
				reload();
				if (listener != null) {
					listener.onListChanged();
				}
			});
			row.addView(back);
			return row;
		}
	}

	public final Adapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateIgnoreListView(Context context, StatUpdateManageAction statAction) {
		super(context);
		adapter = new Adapter(context);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** Shows only the app a push named (null for all). */
	public void filterList(String packageName) {
		// Takes effect at the next reload; the rows shown now stay.
		adapter.filter = packageName;
	}

	public void refreshList() {
		// Pause is cleared first, or the reload would be skipped.
		adapter.paused = false;
		adapter.reload();
	}

	/** Reloads once the current UI events are handled. */
	public void scheduleReload() {
		// Posted to the main looper, so it may be called from any thread; it still does nothing
		// while paused.
		handler.post(adapter::reload);
	}
}

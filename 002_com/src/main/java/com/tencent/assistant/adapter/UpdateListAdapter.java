package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;
import com.tencent.assistant.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps with an update on offer, in one group (key 1), each row with its versions, size, new
 * features and the update button.
 */
public class UpdateListAdapter extends BaseExpandableListAdapter {
	private static final Integer GROUP_UPDATES = Integer.valueOf(1);

	private final Context context;
	private List<SimpleAppModel> apps = new ArrayList<SimpleAppModel>();
	private boolean paused;
	/** The update kind of each package (by its name's hash) when all were updated at once. */
	public final Map<Integer, Integer> updateTypeMap = new HashMap<Integer, Integer>();
	/** The menu of a row, when one is open. */
	public AppInfoPopupWindow popupView;
	/** Told when the updates changed. */
	public RefreshListener refreshListener;

	public UpdateListAdapter(Context context, TXExpandableListView listView, StatUpdateManageAction statAction) {
		this.context = context;
	}

	/** Loads the updates on offer again (the package named comes first). */
	public void refreshApp(String packageName) {
		if (paused) {
			return;
		}
		List<SimpleAppModel> list = AppStateHelper.getUpdateList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).packageName.equals(packageName)) {
				list.add(0, list.remove(i));
				break;
			}
		}
		apps = list;
		notifyDataSetChanged();
	}

	public List<SimpleAppModel> getAppList() {
		return new ArrayList<SimpleAppModel>(apps);
	}

	/** The page the downloads started here are credited to. */
	public int getSceneId() {
		return 201001;
	}

	/** The group's title and its number of apps; null for a group that is not there. */
	public String[] getGroupTitle(int key) {
		if (key != GROUP_UPDATES.intValue()) {
			return null;
		}
		return new String[] { context.getString(R.string.update_list_group), "(" + apps.size() + ")" };
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		paused = true;
		if (popupView != null) {
			popupView.hide();
		}
	}

	@Override
	public int getGroupCount() {
		return apps.isEmpty() ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return apps.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return GROUP_UPDATES;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return apps.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.installed_app_group_item, parent, false));
		String[] text = getGroupTitle(GROUP_UPDATES.intValue());
		title.setText(text[0] + text[1]);
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.update_list_item, parent, false);
		SimpleAppModel app = apps.get(childPosition);
		((TextView) row.findViewById(R.id.app_name)).setText(app.name != null ? app.name : app.packageName);
		((TextView) row.findViewById(R.id.app_version)).setText(context.getString(R.string.update_list_versions,
				app.localVersionName == null ? "" : app.localVersionName, app.versionName == null ? "" : app.versionName));
		((TextView) row.findViewById(R.id.app_size)).setText(app.isIncrementalUpdate()
				? context.getString(R.string.update_list_patch_size, FileSizeUtils.formatSize(app.patchSize), FileSizeUtils.formatSize(app.fileSize))
				: FileSizeUtils.formatSize(app.fileSize));
		((TextView) row.findViewById(R.id.app_update_log)).setText(app.updateLog == null ? "" : app.updateLog);
		((AppStateButton) row.findViewById(R.id.update_btn)).setAppModel(app);
		return row;
	}

	/** Told when the updates changed. */
	public interface RefreshListener {
		void onRefresh();
	}
}

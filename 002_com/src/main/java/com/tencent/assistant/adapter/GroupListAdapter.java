package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The groups of apps (necessary or hot apps) as an expandable list: each group's title over its apps. */
public class GroupListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	protected int pageId;
	/**
	 * groups and apps run in step: index i of apps holds the apps of group i.
	 */
	private final ArrayList<AppGroupInfo> groups = new ArrayList<AppGroupInfo>();
	private final ArrayList<List<SimpleAppModel>> apps = new ArrayList<List<SimpleAppModel>>();
	private boolean resumed;

	public GroupListAdapter(Context context, TXExpandableListView listView, int pageId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pageId = pageId;
	}

	/** The groups of a first page: they replace those shown. */
	public void setGroups(Map groups, int groupType) {
		// Both lists are cleared together so they stay the same length.
		this.groups.clear();
		this.apps.clear();
		appendGroups(groups, groupType);
	}

	/** The groups of a later page join those shown. */
	public void appendGroups(Map groups, int groupType) {
		// Groups are added in the map's own iteration order, so the shown order follows the map
		// passed in.
		for (Object o : groups.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			this.groups.add((AppGroupInfo) e.getKey());
			List<SimpleAppModel> list = new ArrayList<SimpleAppModel>();
			// A value that is not a List gives its group no apps, and items of any other type are
			// skipped.
			if (e.getValue() instanceof List) {
				for (Object item : (List) e.getValue()) {
					if (item instanceof CardItem) {
						// Server card items are turned into app models, while app models are kept
						// as they are.
						list.add(AppStateHelper.toSimpleAppModel((CardItem) item));
					} else if (item instanceof SimpleAppModel) {
						list.add((SimpleAppModel) item);
					}
				}
			}
			// Added even when empty, so apps stays as long as groups.
			this.apps.add(list);
		}
		notifyDataSetChanged();
	}

	public void onResume() {
		// Redraws on resume so every visible row is bound again.
		resumed = true;
		notifyDataSetChanged();
	}

	public void onPause() {
		resumed = false;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return apps.get(groupPosition).size();
	}

	@Override
	public AppGroupInfo getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public SimpleAppModel getChild(int groupPosition, int childPosition) {
		return apps.get(groupPosition).get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_list_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText(getGroup(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_special_topic_detail_normal, parent, false);
		}
		SimpleAppModel app = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.app_name_txt)).setText(app.name);
		((TextView) convertView.findViewById(R.id.app_size_text)).setText(FileSizeUtils.formatSize(app.apkSize));
		((TextView) convertView.findViewById(R.id.app_desc)).setText(app.shortDescription);
		// Both the group and the row are one-based: the second app of the first group gets
		// formatIndex(1) + "_" + formatIndex(2).
		String slot = NumberFormatUtils.formatIndex(groupPosition + 1) + "_" + NumberFormatUtils.formatIndex(childPosition + 1);
		((AppIconView) convertView.findViewById(R.id.app_icon_img)).setAppInfo(app, new StatInfo(app.localVersionCode, pageId, 0, null, 0, slot), 0);
		((AppStateButton) convertView.findViewById(R.id.state_app_btn)).setAppModel(app);
		// The listener is set on every bind, so a reused row never opens the app it showed before.
		convertView.setOnClickListener(v -> AppDetailOpener.open(context, app, new StatInfo(app.localVersionCode, pageId, 0, null, 0, slot)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

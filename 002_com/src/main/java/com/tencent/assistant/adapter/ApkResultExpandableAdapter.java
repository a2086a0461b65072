package com.tencent.assistant.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The APK manager's result: the package files by kind (2 not installed, 1 installed), in the
 * order of the map, each row with its tick; a "more" row (isMoreItem) asks the screen to show all
 * the files (message 4). A tick tells the screen (message 3).
 */
public class ApkResultExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Set by the screen. While it is null, ticks and the more row change nothing outside the list.
	 */
	public Handler handler;
	private final Context context;
	private final ApkMgrAdapter rows;
	/**
	 * kinds and groups run in step: index i of one belongs with index i of the other.
	 */
	private final List<Integer> kinds = new ArrayList<Integer>();
	private final List<ArrayList<LocalApkInfo>> groups = new ArrayList<ArrayList<LocalApkInfo>>();
	/**
	 * Taken as given, not counted from the group, so the not-installed title can count more files
	 * than its rows show.
	 */
	private int uninstalledCount;
	private long uninstalledSize;

	public ApkResultExpandableAdapter(Context context, TXExpandableListView listView) {
		this.context = context;
		// Built with no list or handler. Here it only supplies the icons through getApkIcon.
		this.rows = new ApkMgrAdapter(context, null, null);
	}

	/** The groups to show, with the number and size of all the not-installed files (for the title). */
	public void setData(Map<Integer, ArrayList<LocalApkInfo>> result, int uninstalledCount, long uninstalledSize) {
		kinds.clear();
		groups.clear();
		for (Map.Entry<Integer, ArrayList<LocalApkInfo>> e : result.entrySet()) {
			// Null or empty groups are dropped, so no title shows without rows and the later
			// groups move up a place.
			if (e.getValue() != null && !e.getValue().isEmpty()) {
				kinds.add(e.getKey());
				groups.add(e.getValue());
			}
		}
		this.uninstalledCount = uninstalledCount;
		this.uninstalledSize = uninstalledSize;
		notifyDataSetChanged();
	}

	public long getTotalSize(ArrayList<LocalApkInfo> apks) {
		long size = 0;
		for (LocalApkInfo apk : apks) {
			// Every entry is summed, a more row included.
			size += apk.fileSize;
		}
		return size;
	}

	/** The row's file path; "-1" when there is no such row. */
	public String getItemKey(int group, int position) {
		// Both indexes are checked, so a position gone stale after setData gives "-1" instead of
		// throwing.
		if (group < 0 || group >= groups.size() || position < 0 || position >= groups.get(group).size()) {
			return "-1";
		}
		return String.valueOf(groups.get(group).get(position).apkPath);
	}

	public String getGroupTitle(int group) {
		if (group < 0 || group >= groups.size()) {
			return "";
		}
		// Kind 2 uses the totals passed in. Other kinds are counted from their rows: rows of 1000,
		// 2000 and 500 bytes give count 3 and size 3500 before formatting.
		if (kinds.get(group).intValue() == 2) {
			return context.getString(R.string.apkmgr_group_uninstalled, uninstalledCount, FileSizeUtils.formatSize(uninstalledSize));
		}
		return context.getString(R.string.apkmgr_group_installed, groups.get(group).size(), FileSizeUtils.formatSize(getTotalSize(groups.get(group))));
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is no range check, so groupPosition must be below getGroupCount.
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, hence hasStableIds is false: an id does not follow its row
		// across setData.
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
		// The group layout's root must be a TextView, since convertView is cast and reused as is.
		TextView title = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.installed_app_group_item, parent, false));
		title.setText(getGroupTitle(groupPosition));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final LocalApkInfo apk = (LocalApkInfo) getChild(groupPosition, childPosition);
		if (apk.isMoreItem) {
			// The more row is inflated afresh and never tagged, so it is never recycled as a file
			// row.
			TextView more = (TextView) LayoutInflater.from(context).inflate(R.layout.installed_app_group_item, parent, false);
			more.setText(R.string.apkmgr_show_all);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						handler.sendEmptyMessage(4);
					}
				}
			});
			return more;
		}
		// Only a view tagged with an ApkViewHolder is recycled. Anything else, such as a more row,
		// is replaced.
		View row = convertView != null && convertView.getTag() instanceof ApkViewHolder ? convertView
				: LayoutInflater.from(context).inflate(R.layout.apkmgr_item, parent, false);
		// A fresh row has no tag yet, so its holder is built once here and kept on the row.
		ApkViewHolder holder = (ApkViewHolder) row.getTag();
		if (holder == null) {
			holder = new ApkViewHolder(this);
			holder.contentLayout = (RelativeLayout) row.findViewById(R.id.content_layout);
			holder.iconView = (TXImageView) row.findViewById(R.id.app_icon_img);
			holder.nameView = (TextView) row.findViewById(R.id.app_name_txt);
			holder.versionView = (TextView) row.findViewById(R.id.app_version);
			holder.sizeView = (TextView) row.findViewById(R.id.app_size);
			holder.checkView = (TextView) row.findViewById(R.id.check);
			row.setTag(holder);
		}
		final ApkViewHolder h = holder;
		holder.iconView.setImageDrawable(rows.getApkIcon(apk));
		holder.nameView.setText(apk.appName);
		holder.versionView.setText(apk.versionName);
		holder.sizeView.setText(FileSizeUtils.formatSize(apk.fileSize));
		holder.checkView.setSelected(apk.isChecked);
		// A new listener is set on every bind with this apk, so a recycled row never ticks the
		// file it showed before.
		holder.checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model flips, not just the view, so the tick survives scrolling and redraws.
				apk.isChecked = !apk.isChecked;
				h.checkView.setSelected(apk.isChecked);
				if (handler != null) {
					handler.sendEmptyMessage(3);
				}
			}
		});
		return row;
	}
}

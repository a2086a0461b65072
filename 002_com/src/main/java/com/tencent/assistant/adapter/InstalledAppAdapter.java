package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;
import com.tencent.assistant.utils.installuninstall.InstallUnstallUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The installed apps in their groups (not used for long, installed lately, the others), each with
 * its uninstall button. Uninstalls go through root when installs do, else to the system's screen;
 * the package being uninstalled shows so.
 */
public class InstalledAppAdapter extends BaseExpandableListAdapter {
	/**
	 * GROUP_KEYS and GROUP_TITLES are parallel, so title i names key i's group and both must keep
	 * the same length and order.
	 */
	private static final String[] GROUP_KEYS = { "used_less", "recent_installed", "installed" };
	private static final int[] GROUP_TITLES = { R.string.installed_group_used_less, R.string.installed_group_recent, R.string.installed_group_installed };

	private final Context context;
	/**
	 * groupTitles and groups run in step, holding only the groups that have apps.
	 */
	private final List<Integer> groupTitles = new ArrayList<Integer>();
	private final List<List<SimpleAppModel>> groups = new ArrayList<List<SimpleAppModel>>();
	private ListViewScrollListener scrollListener;
	private String pendingPackage;

	public InstalledAppAdapter(Context context, Map groupData, TXExpandableListView listView) {
		this.context = context;
		setGroupData(groupData);
	}

	public void setScrollListener(ListViewScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** The groups by their keys ("used_less", "recent_installed", "installed"); null or empty for none. */
	public void setGroupData(Map groupData) {
		groups.clear();
		groupTitles.clear();
		// A null map leaves no groups. Missing or empty lists are skipped, so positions shift:
		// with no recent installs, "installed" is at position 1.
		for (int i = 0; groupData != null && i < GROUP_KEYS.length; i++) {
			// Each value must be a List of SimpleAppModel; anything else fails here or when a row
			// reads it.
			List<SimpleAppModel> apps = (List<SimpleAppModel>) groupData.get(GROUP_KEYS[i]);
			if (apps != null && !apps.isEmpty()) {
				groups.add(apps);
				groupTitles.add(GROUP_TITLES[i]);
			}
		}
		notifyDataSetChanged();
	}

	/** The group's title with its number of apps; "" when there is no such group. */
	public String getGroupTitle(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= groups.size()) {
			return "";
		}
		// The title string takes the app count as its format argument, so a group of 12 apps shows
		// 12.
		return context.getString(groupTitles.get(groupPosition), groups.get(groupPosition).size());
	}

	/** Marks the package being uninstalled (null for none). */
	public void setPendingPackage(String packageName) {
		pendingPackage = packageName;
		// Redraws so the marked row's button turns disabled, and the previous one turns enabled
		// again.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
		// The group layout's root must be a TextView, since both new and reused views are cast to
		// it.
		TextView title = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.installed_app_group_item, parent, false));
		title.setText(getGroupTitle(groupPosition));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.installed_app_item, parent, false);
		final SimpleAppModel app = (SimpleAppModel) getChild(groupPosition, childPosition);
		ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
		try {
			// The icon comes from the installed package, and if that lookup fails the default icon
			// is shown.
			icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
		} catch (Exception e) {
			icon.setImageResource(R.drawable.app_icon_default);
		}
		((TextView) row.findViewById(R.id.app_name)).setText(app.name != null ? app.name : app.packageName);
		((TextView) row.findViewById(R.id.app_info)).setText(context.getString(R.string.installed_app_info,
				app.localVersionName == null ? "" : app.localVersionName, FileSizeUtils.formatSize(app.localFileSize)));
		Button uninstall = (Button) row.findViewById(R.id.uninstall_btn);
		// Only the pending package's button is disabled with the uninstalling text, and a null
		// package name never matches.
		boolean pending = app.packageName != null && app.packageName.equals(pendingPackage);
		uninstall.setEnabled(!pending);
		uninstall.setText(pending ? R.string.installed_app_uninstalling : R.string.installed_app_uninstall);
		// A new listener on every bind makes a reused row act on the app it now shows.
		uninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstall(app.packageName);
			}
		});
		return row;
	}

	private void uninstall(String packageName) {
		InstallUninstallHelper helper = InstallUninstallHelper.getInstance();
		// Mode 1 queues an uninstall task with the helper; any other mode opens the system's
		// uninstall screen.
		if (helper.getInstallMode() == 1) {
			helper.addUninstallTask(new InstallUninstallHelper.TaskBean(0, -1, packageName));
		} else {
			InstallUnstallUtil.uninstallByPackageInstaller(context, packageName);
		}
	}
}

/*
 * Shows installed applications as grid cells with an icon and a name. Data comes from
 * LocalResManager rather than a media loader. The constructor registers an ApkListener wrapping
 * this adapter, and refresh pulls the current APK list, filters it, replaces items, and notifies
 * only when notifyEnabled is set. createItemView keeps the cell's views in an ApkViewHolder tag,
 * which bindApkItem reads back.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi传书应用页面Grid Item项的列表Adapter
 * 
 */
public class ApkGridViewAdapter extends WifiTransferMediaAdapter {

	/**
	 * Holds the same listener instance that the constructor adds to LocalResManager, so the
	 * adapter keeps a reference to it.
	 */
	private ApkChangeListener listener = null;

	/**
	 * 构造函数
	 */
	public ApkGridViewAdapter(Context context) {
		super(context);
		listener = new ApkListener(this);
		LocalResManager.getInstance().addListener(listener);
	}

	@Override
	public void refresh() {
		List<LocalApkInfo> externalList = LocalResManager.getInstance().getLocalApkList();
		List<LocalApkInfo> filteredExternalList = filterApkList(externalList);
		// A null or empty filtered result returns early, so the previous items and display stay
		// unchanged.
		if(filteredExternalList == null || filteredExternalList.size() <= 0) {
			return;
		}
		this.items.clear();
		this.items.addAll(filteredExternalList);
		if (notifyEnabled) {
			this.notifyDataSetChanged();
		}
	}

	private List<LocalApkInfo> filterApkList(List<LocalApkInfo> apkList) {
		List<LocalApkInfo> filteredApkList = new ArrayList<LocalApkInfo>();
		if (null != apkList) {
			for (LocalApkInfo apkInfo : apkList) {
				// Apps without FLAG_SYSTEM are always kept, and system apps are kept only when
				// FLAG_UPDATED_SYSTEM_APP is set. For example, flags 1|128 keep the entry, while
				// flags 1 alone drop it.
				if ((apkInfo.appFlags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					filteredApkList.add(apkInfo);
				} else if ((apkInfo.appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					// 内置应用只保留已升级的
					filteredApkList.add(apkInfo);
				}
			}
		}
		return filteredApkList;
	}

	@Override
	protected View createItemView() {
		View convertView = View.inflate(context,
				R.layout.wifitransfer_apk_gridview_item, null);
		ApkViewHolder holder = new ApkViewHolder(this);
		holder.thumbnail = (TXImageView) convertView
				.findViewById(R.id.gridview_item_imageview);
		holder.label = (TextView) convertView
				.findViewById(R.id.gridview_item_label);
		holder.checkbox = (ImageView) convertView
				.findViewById(R.id.gridview_item_checkbox);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindItemView(View convertView, Object item, int position) {
		bindApkItem(convertView, (LocalApkInfo) item, position);
	}

	/**
	 * 绑定应用Item数据
	 */
	protected void bindApkItem(View convertView, LocalApkInfo item,
			int position) {
		ApkViewHolder holder = (ApkViewHolder) convertView.getTag();
		// The APK file path serves as the image key, loaded with the INSTALL_APK_ICON type and the
		// default app picture as placeholder.
		holder.thumbnail.setImageUrl(item.apkPath,
				R.drawable.pic_default_app,
				TXImageView.TXImageViewType.INSTALL_APK_ICON);
		holder.label.setText(item.appName);
	}
}

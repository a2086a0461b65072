/*
 * Backs the collection list: it holds SimpleAppModel items, builds one row per item from the
 * collection_item layout, and binds each row's name, icon, sizes and state button. Tapping the
 * button calls handleDownloadClick, which finds or creates a DownloadTask2 and picks an action
 * from the app's current AppState. registerListeners and unregisterListeners add and remove the
 * adapter as a listener for UI events 1008, 1015 and 1040. Each of those events can end in
 * refreshAsync, which posts a RefreshRunnable to the main handler. Items come in through setData
 * or updateData, and handleUIEvent reads the same items list.
 */
package com.tencent.assistant.collection;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.adapter.RefreshRunnable;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.appdetail.helper.AppDetailChecker;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter implements UIEventListener {

	private Context context;
	/**
	 * getItem and the 1008 event loop cast each element to SimpleAppModel, so only SimpleAppModel
	 * objects may be added.
	 */
	private List items = new ArrayList();
	/**
	 * handleDownloadClick searches this view for an ImageView tagged with the download ticket, to
	 * play the download animation on it.
	 */
	private View containerView;
	private AstApp app;
	/**
	 * This scene id goes into every StatInfo built here, for row icons and for download tasks.
	 */
	private int statSceneId = STConst.ST_PAGE_COLLECTION;

	public CollectionAdapter(Context context, View containerView) {
		this.context = context;
		this.containerView = containerView;
		app = AstApp.getInstance();
	}

	/**
	 * Replaces the items only when data is non-null and non-empty, so null or empty input keeps
	 * the current rows. It does not call notifyDataSetChanged; the activity calls it before
	 * attaching the adapter to the list.
	 */
	public void setData(List data) {
		if (data != null && !data.isEmpty()) {
			items.clear();
			items.addAll(data);
		}
	}

	/**
	 * isNew true replaces the rows and false appends a page: 10 items plus 5 with isNew false
	 * gives 15. Null data changes nothing and skips the notify, while an empty list with isNew
	 * true clears every row.
	 */
	public void updateData(boolean isNew, List data) {
		if (data != null) {
			if (isNew) {
				items.clear();
			}
			items.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public SimpleAppModel getItem(int position) {
		// The cast needs position to be in 0..getCount()-1; outside that range List.get throws.
		return items != null ? (SimpleAppModel) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null element yields a null row view.
		SimpleAppModel item = getItem(position);
		if (item == null) {
			convertView = null;
		} else {
			ViewHolder holder = null;
			// A recycled view without a tag can't be reused. A new row is inflated instead, and
			// its child views are cached in a ViewHolder stored as the view's tag.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder(this);
				convertView = View.inflate(context, R.layout.collection_item,
						null);
				holder.rootView = convertView;
				holder.downloadButton = (AppStateButton) convertView
						.findViewById(R.id.down_btn);
				holder.downloadButton.setHighlight(false);
				holder.appIconView = (AppIconView) convertView
						.findViewById(R.id.app_icon_img);
				holder.appName = (TextView) convertView
						.findViewById(R.id.app_name);
				holder.lastLine = (ImageView) convertView
						.findViewById(R.id.last_line);
				holder.updateSizeInfo = convertView
						.findViewById(R.id.app_updatesizeinfo);
				holder.sumSizeText = (TextView) convertView
						.findViewById(R.id.app_size_sumsize);
				holder.scoreText = (TextView) convertView
						.findViewById(R.id.app_score_truesize);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.app_size_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The stat slot tag is stored under its own key so it does not replace the ViewHolder
			// tag. Position 0 gives "03_" followed by formatIndex(1).
			convertView.setTag(R.id.tma_st_slot_tag, getStatTag(position));

			holder.position = position;
			// Left and right padding is always 7dp. Top padding is 7dp only on the first row, and
			// bottom padding is 6dp only on the last row, so a single-item list gets both.
			// lastLine shows only on the last row.
			if (holder.position == getCount() - 1) {
				if (holder.position == 0) {
					holder.rootView.setPadding(DensityUtils.dip2px(7.0F),
							DensityUtils.dip2px(7.0F), DensityUtils.dip2px(7.0F),
							DensityUtils.dip2px(6.0F));
				} else {
					holder.rootView.setPadding(DensityUtils.dip2px(7.0F), 0,
							DensityUtils.dip2px(7.0F), DensityUtils.dip2px(6.0F));
				}
				holder.lastLine.setVisibility(View.VISIBLE);
			} else {
				if (holder.position == 0) {
					holder.rootView.setPadding(DensityUtils.dip2px(7.0F),
							DensityUtils.dip2px(7.0F), DensityUtils.dip2px(7.0F), 0);
				} else {
					holder.rootView.setPadding(DensityUtils.dip2px(7.0F), 0,
							DensityUtils.dip2px(7.0F), 0);
				}

				holder.lastLine.setVisibility(View.GONE);
			}
			bindItem(holder, item);
		}
		return convertView;
	}

	/**
	 * Fills the holder's views from the model; a null model hides the whole row instead.
	 */
	private void bindItem(ViewHolder holder, SimpleAppModel model) {
		if (holder == null) {
			return;
		}

		if (model != null) {
			AppStateHelper.getAppState(model);
			int position = holder.position;

			DownloadManager2.getInstance().getDownloadTask(model);
			holder.appIconView.setAppInfo(model, new StatInfo(
					model.localVersionCode, statSceneId, 0L, null, 0L), -100L);
			holder.downloadButton.setAppModel(model);
			// Rows whose model the checker disables get an unclickable button. Other rows get a
			// listener that passes this row's model to handleDownloadClick.
			if (AppDetailChecker.shouldDisableButton(model)) {
				holder.downloadButton.setClickable(false);
			} else {
				holder.downloadButton.setClickable(true);
				holder.downloadButton.setOnClickListener(new ItemClickListener(this, model,position));
			}
			holder.appName.setText(model.name);

			// Apps needing an update show the update-size block with two formatted values and hide
			// the plain size text. Other apps show only the formatted apkSize.
			if (model.needsUpdate()) {
				holder.updateSizeInfo.setVisibility(View.VISIBLE);
				holder.sizeText.setVisibility(View.GONE);

				holder.sumSizeText
						.setText(FileSizeUtils.formatSize(model.apkSize));
				holder.scoreText
						.setText(FileSizeUtils
								.formatSize(model.installedSignature));
			} else {
				holder.updateSizeInfo.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.VISIBLE);

				holder.sizeText.setText(FileSizeUtils.formatSize(model.apkSize));
			}
			setRootVisible(holder, true);
		} else {
			setRootVisible(holder, false);
		}
	}

	/**
	 * Slot tags are 1-based: position 4 gives "03_" followed by formatIndex(5).
	 */
	final String getStatTag(int pos) {
		int mPos = pos + 1;
		return "03_" + NumberFormatUtils.formatIndex(mPos);
	}

	private void setRootVisible(ViewHolder holder, boolean visible) {
		if (visible) {
			holder.rootView.setVisibility(View.VISIBLE);
		} else {
			holder.rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets the app's stored download task. If that task is outdated for this model, it is removed
	 * and a new one is created. The task's stat info is then updated before acting on the app's
	 * current state.
	 */
	private void handleDownloadClick(SimpleAppModel model, View v) {
		if (model != null) {
			DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);
			final StatInfo statInfo = new StatInfo(model.localVersionCode,
					statSceneId, 0L, null, 0L);
			if (task != null && task.isOutdated(model)) {
				DownloadManager2.getInstance().removeTask(task.downloadTicket);
				task = null;
			}

			if (task == null) {
				task = DownloadTask2.create(model, statInfo);
			}

			task.updateStatInfo(this.statSceneId, statInfo);

			final AppState state = AppStateHelper.getAppState(model);
			// Downloading or queued pauses the download. Paused, failed, illegal, download and
			// update all start it. Downloaded installs, installed opens the app, and unsupported,
			// installing and uninstalling only show a toast.
			switch (state) {
			case DOWNLOADING:
			case QUEUING:
				DownloadActions.pauseDownload(task.downloadTicket);
				break;
			case PAUSED:
				DownloadActions.startDownload(task);
				break;
			case DOWNLOADED:
				DownloadActions.installApk(task);
				break;
			case INSTALLED:
				DownloadActions.openApp(task);
				break;
			case ILLEGAL:
			case FAIL:
				DownloadActions.startDownload(task);
				break;
			case DOWNLOAD:
			case UPDATE:
				// The icon is looked up by the download ticket tag. When no such view is inside
				// containerView, the download starts without the animation.
				final ImageView iconView = (ImageView) containerView
						.findViewWithTag(task.downloadTicket);
				if (iconView != null) {
					ViewUtils.startDownloadAnimation(iconView);
				}
				DownloadActions.startDownload(task);
				break;
			case SDKUNSUPORT:
				Toast.makeText(this.context, R.string.unsupported,
						Toast.LENGTH_SHORT).show();
				break;
			case INSTALLING:
				Toast.makeText(this.context, R.string.tips_slicent_install,
						Toast.LENGTH_SHORT).show();
				break;
			case UNINSTALLING:
				Toast.makeText(this.context,
						R.string.tips_slicent_uninstall,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Forwards a button click to the adapter, together with the model captured when the row was
	 * bound.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private SimpleAppModel model;
		CollectionAdapter adapter;
		public ItemClickListener(CollectionAdapter adapter, SimpleAppModel model , int position) {
			this.model = model;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			adapter.handleDownloadClick(model, v);
		}
	}

	public void unregisterListeners() {
		app.getEventDispatcher().removeUIEventListener(1008, this);
		app.getEventDispatcher().removeUIEventListener(1015, this);
		app.getEventDispatcher().removeUIEventListener(1040, this);
	}

	/**
	 * Besides adding the listeners, this queues a refresh, so the rows are bound again with
	 * current state when the activity resumes.
	 */
	public void registerListeners() {
		app.getEventDispatcher().addUIEventListener(1008, this);
		app.getEventDispatcher().addUIEventListener(1015, this);
		app.getEventDispatcher().addUIEventListener(1040, this);
		refreshAsync();
	}

	public void release() {
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1008: {
			// Event 1008 refreshes only when the task's ticket equals some item's ticket. A
			// payload that is not a task, or one with an empty ticket, is ignored, and the loop
			// stops at the first match.
			if (msg.obj instanceof DownloadTask2) {
				DownloadTask2 task = null;
				task = (DownloadTask2) msg.obj;
				if (task == null || TextUtils.isEmpty(task.downloadTicket)) {
					break;
				}
				for (Object item : items) {
					SimpleAppModel model = (SimpleAppModel) item;
					if (task != null && model.getDownloadTicket().equals(task.downloadTicket)) {
						refreshAsync();
						break;
					}
				}
			}
			break;
		}
		case 1015: {
			// Event 1015 recomputes the states of all items before refreshing; event 1040
			// refreshes directly.
			AppStateHelper.refreshAppStates(items);
			this.refreshAsync();
			break;
		}
		case 1040: {
			refreshAsync();
			break;
		}
		}
	}

	/**
	 * Rebinding is not done inline; it runs later as a RefreshRunnable posted to the main handler.
	 */
	private void refreshAsync() {
		MainHandler.getHandler().post(new RefreshRunnable(this));
	}

}

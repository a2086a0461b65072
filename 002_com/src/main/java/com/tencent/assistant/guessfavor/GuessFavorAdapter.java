/*
 * Binds recommended apps to list rows and drives their download buttons. setData fills two
 * parallel lists, recommendInfos and models, that are read by the same index, and getCount caps
 * the rows at a count derived from screen height and cached after the first nonzero result.
 * getView reuses rows through a ViewHolder, and bindView sets icons, related avatars, the reason
 * text, the size and a card background chosen by the row's position. A download button click goes
 * to onDownloadClick, which picks an action from the app's state. While registered, the adapter
 * redraws on events 1008, 1015 and 1040 through the main handler.
 */
package com.tencent.assistant.guessfavor;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.adapter.CardBackgroundHelper;
import com.tencent.assistant.adapter.RefreshRunnable;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RoundHeadImage;
import com.tencent.assistant.component.appdetail.helper.AppDetailChecker;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.RecommendAppInfoEx;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuessFavorAdapter extends BaseAdapter implements UIEventListener {
	/**
	 * Rows that fit one screen; 0 means not yet computed or computed as 0, so computeCount works
	 * it out again.
	 */
	private int cachedCount;

	private Context context;
	/**
	 * models and recommendInfos must keep the same length and order, since bindView reads
	 * recommendInfos at each model's index.
	 */
	private List models = new ArrayList();
	private List recommendInfos = new ArrayList();
	private AstApp app; 
	/**
	 * The list view, searched by download ticket tag to find an icon to animate in
	 * onDownloadClick.
	 */
	private View parentView ;
	public GuessFavorAdapter(Context c,View parentView) {
		this.context = c;
		this.parentView = parentView ;
		app = AstApp.getInstance() ; 
	}

	/**
	 * Replaces both lists; infos and models are expected to be parallel and of the same length.
	 */
	public void setData(List infos,List models)
	{
		recommendInfos.clear();
		this.models.clear();
		recommendInfos.addAll(infos);
		this.models.addAll(models);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return computeCount();
	}

	// 一屏能显示的 或者最后显示的5条来计算 解决一屏显示不完的问题
	public int computeCount() {
		// models is null only after release, which leaves the list with no rows.
		if (null == models) {
			return 0;
		}

		int maxCount = 5;

		if (DeviceUtil.density < 1.0f) {
			maxCount = 4;
		} else {
			maxCount = 5;
		}

		if (cachedCount != 0) {
			maxCount = cachedCount;
		} else {
			int height = DeviceUtil.screenHeight; // 像素
			float den = DeviceUtil.density;

			// Screen height in dip minus 130, times 0.0148, truncated: 640 dip gives (640 - 130) *
			// 0.0148 = 7.55, so 7 rows.
			cachedCount = (int)((DensityUtils.px2dip(context, height) - 130) * 0.0148);

			// The density default of 4 or 5 above survives only when density is 0 on this first
			// computation.
			if (den != 0) {
				maxCount = cachedCount;
			}
		}

		// The cap never exceeds the data: 7 allowed with 3 models gives 3 rows.
		if (models.size() <= maxCount) {
			maxCount = models.size();
		}
		return maxCount;
	}

	public int getCachedCount() {
		return cachedCount;
	}

	@Override
	public SimpleAppModel getItem(int position) {
		SimpleAppModel item = null;

		if (models != null) {
			// position must be below models.size(); returns null once release has cleared the
			// lists.
			item = (SimpleAppModel) models.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		SimpleAppModel item = getItem(index);
		if (item == null) {
			return null;
		}

		ViewHolder vh = null;
		// A recycled view without a holder tag is inflated again.
		if (view == null || view.getTag() == null) {
			vh = new ViewHolder(this);

			view = View.inflate(context, R.layout.item_guess_fav2, null);
			vh.contentView = view.findViewById(R.id.content);
			vh.downButton = (AppStateButton) view.findViewById(R.id.down_btn);
			vh.downButton.setShowProgress(false);

			vh.appIconView = (AppIconView) view.findViewById(R.id.app_icon_img);
			vh.appNameView = (TextView) view.findViewById(R.id.app_name);
			vh.dividerView = (ImageView) view.findViewById(R.id.iv_divider);
			vh.relateIcon1 = (RoundHeadImage) view.findViewById(R.id.relate_icon1);
			vh.relateIcon2 = (RoundHeadImage) view.findViewById(R.id.relate_icon2);
			vh.recommendView = (TextView) view.findViewById(R.id.app_recommend);
			vh.sizeView = (TextView) view.findViewById(R.id.app_size_text);
			vh.lineView = (ImageView) view.findViewById(R.id.iv_line);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Set on every bind because a recycled row may land at a new index; index 0 gets "03_"
		// plus formatIndex(1).
		view.setTag(R.id.tma_st_slot_tag, buildSlotTag(index));
		bindView(vh, item, index);

		return view;
	}

	// 把数据显示到holder中
	private void bindView(ViewHolder vh, SimpleAppModel item, int index) {
		if (vh == null) {
			return;
		}

		if (item != null) {
			vh.appIconView.setAppInfo(item, new StatInfo(item.localVersionCode,getLoginSourceId() ,  0L, null, 0L), -100L);
			vh.downButton.setAppModel(item);
			// A disabled button keeps whatever listener it had but ignores clicks; an enabled one
			// gets a fresh listener bound to this item and index.
			if (AppDetailChecker.shouldDisableButton(item)) {
				vh.downButton.setClickable(false);
			} else {
				vh.downButton.setClickable(true);
				vh.downButton.setOnClickListener(new DownloadClickListener(this, item, index));
			}

			ArrayList relates = null;
			if (recommendInfos.get(index)!=null)
			{
				relates = ((RecommendAppInfoEx)recommendInfos.get(index)).relateIcons;
			}
			
			if (relates != null && !relates.isEmpty()) {
				// One related icon shows one avatar; two or more show only the first two.
				if (relates.size() == 1) {// 如果头像只有一个就显示一个
					vh.relateIcon1.setVisibility(View.VISIBLE);
					vh.relateIcon2.setVisibility(View.GONE);
					vh.relateIcon1.setImageUrl((String) relates.get(0), R.drawable.pic_default_app, TXImageViewType.NETWORK_IMAGE_ICON);
				} else {
					vh.relateIcon1.setVisibility(View.VISIBLE);
					vh.relateIcon2.setVisibility(View.VISIBLE);
					vh.relateIcon1.setImageUrl((String) relates.get(0), R.drawable.pic_default_app, TXImageViewType.NETWORK_IMAGE_ICON);
					vh.relateIcon2.setImageUrl((String) relates.get(1), R.drawable.pic_default_app, TXImageViewType.NETWORK_IMAGE_ICON);
				}
			} else {
				vh.relateIcon1.setVisibility(View.GONE);
				vh.relateIcon2.setVisibility(View.GONE);
			}

			vh.appNameView.setText(item.name);

			String recommendStr = "";
			
			if (recommendInfos.get(index)!=null)
			{
				recommendStr = ((RecommendAppInfoEx)recommendInfos.get(index)).recommendReason;
			}
			
			// The fallback hint is picked at random on each bind, so a row without a reason may
			// switch between the two hints on refresh.
			Random rn = new Random();
			String hintStr;
			if (rn.nextInt(2) == 0) {
				hintStr = context.getString(R.string.hint_recommand_1);
			} else {
				hintStr = context.getString(R.string.hint_recommand_2);
			}

			if (TextUtils.isEmpty(recommendStr)) {
				vh.recommendView.setText(hintStr);
			} else {
				// If Html.fromHtml throws, the hint is shown instead of leaving the text empty.
				try {
					vh.recommendView.setText(Html.fromHtml(recommendStr));
				} catch (Exception e) {
					vh.recommendView.setText(hintStr);
				}

			}

			vh.sizeView.setVisibility(View.VISIBLE);
			vh.sizeView.setText(FileSizeUtils.formatSize(item.apkSize));

			// 设置item显示出来
			setItemVisible(vh, true);

			// The row was made visible just above, which matters for recycled rows hidden by the
			// second-to-last-row rule; the avatar count then narrows the reason text so it leaves
			// room for the avatars and the size text.
			int relateCount = (relates == null ? 0 : relates.size());
			int maxWidth = computeMaxWidth(vh, relateCount);
			vh.recommendView.setMaxWidth(maxWidth);

		} else {
			setItemVisible(vh, false);
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.contentView.getLayoutParams();
		// The last row is checked before index 0, so a single row gets the bottom card; both end
		// rows get a fixed 67.5 dip height.
		if (index == getCount() - 1) {// 做好一个item的背景
			if (params != null) {
				params.height = DensityUtils.dip2px(context, 67.5f);
				vh.contentView.setLayoutParams(params);
			}

			if (vh.dividerView != null) {
				vh.dividerView.setVisibility(View.GONE);
			}
			vh.contentView.setBackgroundResource(R.drawable.helper_cardbg_down_selector);

		} else if (index == 0) {
			vh.contentView.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
			if (params != null) {
				params.height = DensityUtils.dip2px(context, 67.5f);
				vh.contentView.setLayoutParams(params);
			}

			if (vh.dividerView != null) {
				vh.dividerView.setVisibility(View.VISIBLE);
			}

		} else if (index == getCount() - 2) {
			// With 5 rows and no login, row 3 is hidden along with its divider; with 2 rows, index
			// 0 matches the earlier branch and stays shown.
			if (!LoginManager.getInstance().isLogin()) {
				vh.contentView.setVisibility(View.GONE);

				if (vh.dividerView != null) {
					vh.dividerView.setVisibility(View.GONE);
				}

			} else {
				vh.contentView.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));

				if (vh.dividerView != null) {
					vh.dividerView.setVisibility(View.VISIBLE);
				}
			}

		} else {
			vh.contentView.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
			if (vh.dividerView != null) {
				vh.dividerView.setVisibility(View.VISIBLE);
			}
		}
	}

	// 给每个item一个标签
	final String buildSlotTag(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append("03_" + NumberFormatUtils.formatIndex(index + 1));

		return sb.toString();
	}

	// 设置item的显示与隐藏
	private void setItemVisible(final ViewHolder vh, boolean visible) {
		if (visible) {
			vh.contentView.setVisibility(View.VISIBLE);
		} else {
			vh.contentView.setVisibility(View.GONE);
		}
	}

	// 计算下标题兼容多种密度的 基准 和其他各个控件之间的宽长有关系
	// 比如 extra view长度变化 控制权在这里
	private int computeMaxWidth(final ViewHolder vh, int relateSize) {
		// Measured widths may be 0 before layout; a size width under 10 px becomes 53 dip, while
		// the line width keeps its measured value and 26 is used only when there is no line view.
		int size = 0;
		if (vh.sizeView != null) {
			size = vh.sizeView.getMeasuredWidth();
		}

		int lineviewsize = 26;
		if (vh.lineView != null) {
			lineviewsize = vh.lineView.getMeasuredWidth();
		}

		if (size < 10) {
			size = DensityUtils.dip2px(context, 53f);
		}

		// Only two avatars are drawn, so at most 32 dip is reserved for them.
		if (relateSize > 2) {
			relateSize = 2;
		}

		// Example at 1080 px wide, dip2px scaling by 3, two avatars, unmeasured size and zero line
		// width: 1080 - 636 - 159 - 0 = 285 px.
		return DeviceUtil.screenWidth - DensityUtils.dip2px(context, 180 + relateSize * 16) - size - lineviewsize;
	}

	// 失效的下载任务先移除再重新创建
	void onDownloadClick(SimpleAppModel model, View view) {
		if (model != null) {

			// An existing task is reused unless it is outdated for this model; an outdated one is
			// removed by ticket and replaced by a new task.
			DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);

			StatInfo  statInfo =  new StatInfo(model.localVersionCode,getLoginSourceId() ,  0L, null, 0L);
			if (task != null && task.isOutdated(model)) {
				DownloadManager2.getInstance().removeTask(task.downloadTicket);
				task = null;
			}
			if (task == null) {
				task = DownloadTask2.create(model, statInfo);
			}

			// Applied to reused tasks as well, so the current login source id is recorded on every
			// click.
			task.updateStatInfo(getLoginSourceId(), statInfo);

			AppConst.AppState state = AppStateHelper.getAppState(model);
			switch (state) {
			case DOWNLOAD:
			case UPDATE:
				// The icon is looked up in the list by its download ticket tag; the animation is
				// skipped when no such view exists.
				ImageView iconView = (ImageView) parentView.findViewWithTag(task.downloadTicket);
				if (iconView != null)
					ViewUtils.startDownloadAnimation(iconView);
				DownloadActions.startDownload(task);
				break;
			// Pressing while downloading or queued pauses; paused, illegal and failed states start
			// the download again.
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
			case SDKUNSUPORT:
				Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
				break;
			case INSTALLING:
				Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
				break;
			case UNINSTALLING:
				Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	// 解注册下载等状态变化的监听
	public void unregisterListeners() {
		// Mirrors registerListeners; the activity calls it from onPause.
		app.getEventDispatcher().removeUIEventListener(1008, this);
		app.getEventDispatcher().removeUIEventListener(1015, this);
		app.getEventDispatcher().removeUIEventListener(1040, this);
	}

	// 注册监听下载等状态变化
	public void registerListeners() {
		app.getEventDispatcher().addUIEventListener(1008, this);
		app.getEventDispatcher().addUIEventListener(1015, this);
		app.getEventDispatcher().addUIEventListener(1040, this);

		// Redraws rows on resume to pick up state changes made while the listeners were removed.
		notifyDataSetChanged();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1008:
			Object obj = msg.obj;
			DownloadTask2 updateTask = null;
			// An event without a DownloadTask2 leaves updateTask null, so no row matches and
			// nothing is redrawn; a task with an empty ticket stops here.
			if (obj != null && (obj instanceof DownloadTask2)) {
				updateTask = (DownloadTask2) obj;
				if (updateTask == null || TextUtils.isEmpty(updateTask.downloadTicket)) {
					break;
				}
			}

			for (Object model : models) {
				SimpleAppModel appModel = (SimpleAppModel) model;
				// The model's download ticket is compared with the task's appKey; a single match
				// refreshes the whole list once.
				if (updateTask != null && appModel.getDownloadTicket().equals(updateTask.downloadTicket)) {
					notifyRefresh();
					break;
				}
			}

			break;
		case 1015:
			// Recomputes the state of every model before the redraw.
			AppStateHelper.refreshAppStates(models);
			notifyRefresh();
			break;

		case 1040:
			notifyRefresh();
			break;
		default:
			break;
		}

	}

	// 通知刷新一下界面
	private void notifyRefresh() {
		// The redraw is posted to the main handler instead of running inside the event callback.
		Runnable refreshRunnable = new RefreshRunnable(this );
		MainHandler.getHandler().post(refreshRunnable);
	}

	private int getLoginSourceId()
	{
		// Same 2039/2040 split as the activity's getPageId.
		return LoginManager.getInstance().isLogin() ? 2039 : 2040;
	}
	
	/**
	 * Called from the activity's onDestroy; afterwards computeCount returns 0 and getItem returns
	 * null.
	 */
	public void release() {
		if (recommendInfos != null) {
			recommendInfos.clear();
			recommendInfos = null;
		}

		if (models != null) {
			models.clear();
			models = null;
		}
	}

}

/*
 * Shows one app's comments: a header with the average rating and the score distribution, comment
 * items added page by page, and a footer for loading more, with a spinning loading view and an
 * error page as the other states. The expected order is registerListeners, which creates the
 * CommentListManager and registers detailListener, then setData with the argument map, which
 * builds the header and footer, then refresh to request the first page. onListLoaded takes page
 * results and onSubmitResult a newly posted comment. Both fill commentLayout, where the header
 * sits at index 0 and the footer is kept after the items.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.protocol.jce.CommentDetail;
import com.tencent.assistant.protocol.jce.RatingInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailView extends LinearLayout implements ITXRefreshListViewListener {

	private LayoutInflater inflater; // View工厂
	private LinearLayout commentLayout; // 最外层的详情布局
	private CommentHeaderView headerView; // 头部的视图
	private CommentFooterView footerView; // 底部的视图，用来显示加载更多和重试按钮
	private CommentDetailView.CommentSucceedListener succeedListener; // 请求是否成功的监听器
	private int versionCode; // 版本号
	private NormalErrorPage errorPage; // 错误信息显示面板
	ViewPageScrollListener scrollListener; // 滚动监听器
	private com.tencent.assistant.module.CommentListManager commentManager = null; // 具有请求功能的管理类，这里主要是用来请求数据的
	boolean loading = false; // 标识，用来查看状态
	private SimpleAppModel appModel = null; // 用来显示单个应用信息的实体类
	private RatingInfo ratingInfo = null; // 用来显示评论的平均值
	private long apkId = 0; // 资源apk的值
	private long commentCount = 0; // 应用评论数
	private ImageView loadingView = null; // 用来显示加载动画的视图
	private int retryCount = 3;	//重试次数
	private ArrayList shownIds = new ArrayList(); // 本次已显示的评论的集合，为了防止页面更新后又来加载数据，会出现数据重复

	private final int firstPageCode = 1; // 首次加载的标识
	private final int nextPageCode = 2; // 重试的标识
	private com.tencent.assistant.module.CommentDetailModel commentModel = new com.tencent.assistant.module.CommentDetailModel(); // 评论主类

	private final String firstPageKey = "isFirstPage";
	private final String dataKey = "data";
	private final String hasNextKey = "hasNext";
	private Context context;

	private View.OnClickListener retryClickListener = new RetryClickListener(this); // 重试的监听器
	public com.tencent.assistant.module.callback.CommentDetailListener detailListener = new DetailListener(this); // 获取评论的监听器
	ViewInvalidateMessageHandler invalidateHandler = new CommentInvalidateHandler(this); // 刷新当前Handler消息

	public CommentDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CommentDetailView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void setData(Map map)
	{
		if (map != null)
		{
			readArguments(map);
			updateViews();
		}
	}
	
	
	/**
	 * 获取评论管理类
	 * @return
	 */
	public com.tencent.assistant.module.CommentDetailModel getCommentModel()
	{
		if (commentModel == null)
			commentModel = new com.tencent.assistant.module.CommentDetailModel();
		return commentModel;
	}


	/**
	 * 初始化视图
	 */
	private void initViews() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.comment_detail_activity, this);
		commentLayout = (LinearLayout) findViewById(R.id.comment_Layout);

		errorPage = (NormalErrorPage) findViewById(R.id.error_page); // 错误提示面板
		errorPage.setRetryListener(new ErrorRetryListener(this));

		loadingView = (ImageView) findViewById(R.id.loading_view); // 加载动画面板
		LinearLayout.LayoutParams llp = (LayoutParams) loadingView.getLayoutParams();
		llp.topMargin = (int) (-80 * com.tencent.assistant.utils.DeviceUtil.density); // 动画面板距离上方的部分，这样做的目的是为了在加载动画时调整动画的位置
		loadingView.setLayoutParams(llp);
	}

	/**
	 * 加载视图
	 */
	private void updateViews() {
		fillHeader();
		createFooter(); // 刷新或重试是底部View
		attachHeader(); // 顶部View
	}

	 /**
		 * 获取传入的参数
		 * @param map
		 */
		private void readArguments(Map map)
		{
			// The map must hold apkId and count as Long and versionCode as Integer; a missing
			// entry unboxes null and throws NullPointerException. ratingInfo read here is needed
			// by fillHeader right after.
			appModel = (SimpleAppModel) map.get("simpleModeInfo");
			ratingInfo = (RatingInfo) map.get("ratingInfo");
			apkId = (Long) map.get("apkId");
			commentCount = (Long) map.get("count");
			versionCode = (Integer) map.get("versionCode");
		}

	/**
	 * COMMENT_SUCCEED 回调
	 * 
	 * @param listener
	 */
	public void setSucceedListener(CommentDetailView.CommentSucceedListener listener) {
		succeedListener = listener;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Needs registerListeners for commentManager and setData for appModel. The content stays
		// hidden behind the loading animation until onListLoaded shows it.
		showLoading();
		loading = true;
		commentManager.requestComments(appModel.appId, apkId);
	}

	/**
	 * 重试按钮被点击时，更换按钮
	 */
	public void resetFooter() {
		if (footerView != null) {
			// The footer is put in the next-page state before the request so it shows that state
			// while waiting; onRefresh calls this.
			footerView.setState(nextPageCode);
			commentManager.requestNextPage();
		}
	}

	/**
	 * 头部布局
	 */
	private void fillHeader() {
		headerView = new CommentHeaderView(context);
		headerView.getRatingView().setRating(ratingInfo.averageRating);
		// Average rounded to one decimal: 4.26 becomes 42.6, rounds to 43 and divides back to 4.3.
		headerView.getAverageNumbers().setText(String.valueOf(((double) Math.round(((double) ratingInfo.averageRating * 10)) / 10)));

		HashMap map = (HashMap) ratingInfo.ratingDistribution;

		long count = ratingInfo.ratingCount;

		ArrayList list = new ArrayList();
		ArrayList peopleList = new ArrayList();
		// Assumes the distribution keys run 1 to n for n entries. Each share is value / count *
		// 100 truncated, so 3 of 8 ratings gives 37.
		for (int i = 0; i < map.keySet().size(); ++i) {
			long value = ((Long) map.get(i + 1)).longValue();
			peopleList.add((int) value);
			list.add((int) (((float) value) / ((float) count) * 100));
		}

		headerView.getProgressBar().setPercentages(list);
		headerView.getProgressBar().setCounts(peopleList);

		headerView.getAverageText().setText(String.format(getResources().getString(R.string.comment_detail_average_users), ratingInfo.ratingCount));
		headerView.getTotalNumbers().setText(String.format(getResources().getString(R.string.comment_detail_num), commentCount));
	}

	/**
	 * 创建底部View
	 */
	private void createFooter() {
		footerView = new CommentFooterView(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL, TXScrollViewBase.ScrollMode.NONE);
		footerView.setOnClickListener(retryClickListener);
		// The footer starts in the first-page state and is only attached to the layout by
		// appendComments.
		footerView.setState(firstPageCode);
	}

	/**
	 * 
	 * 获取底部重试或者刷新的状态值
	 * 
	 * @return
	 */
	public int getFooterState() {
		// Before setData creates the footer, this reports the first-page state.
		return footerView == null ? firstPageCode : footerView.getState();
	}

	/**
	 * 加载头
	 */
	private void attachHeader() {
		commentLayout.addView(headerView);
		// The header stays hidden with the rest of the layout until showContent.
		commentLayout.setVisibility(View.GONE);
	}

	/**
	 * 注册监听器
	 */
	public void registerListeners() {
		// The manager is created once and reused on later calls; the same detailListener is
		// registered with both the list manager and the comment model.
		if (commentManager == null) {
			commentManager = new com.tencent.assistant.module.CommentListManager();
		}
		commentManager.register(detailListener);
		
		if(commentModel == null)
			commentModel = new com.tencent.assistant.module.CommentDetailModel();
		commentModel.register(detailListener);
	}

	public void unregisterListeners() {
		if (commentManager == null) {

		}
	}

	/**
	 * 添加新评论
	 * 
	 * @param commentDetail
	 */
	private void addNewComment(CommentDetail commentDetail) {
		// Adds one rating for the comment's score to the shared distribution map and total, then
		// redraws the header from the new numbers.
		HashMap map = (HashMap) ratingInfo.ratingDistribution;
		long count = ((Long) map.get(commentDetail.score)).longValue();
		map.put(commentDetail.score, count + 1);

		RatingInfo rating = ratingInfo;
		rating.ratingCount += 1; // 更新评论总数

		ArrayList peopleList = new ArrayList();
		ArrayList list = new ArrayList();
		// totalNum already includes the new rating, which the running average relies on: with 4.0
		// over 4 ratings, a new score of 2 gives totalNum 5 and 4.0 + (2 - 4.0) / 5 = 3.6.
		long totalNum = rating.ratingCount;
		for (int i = 0; i < map.keySet().size(); ++i) {
			long value = ((Long) map.get(i + 1)).longValue();
			peopleList.add((int) value);
			list.add((int) ((((float) value) / ((float) totalNum) * 100)));
		}

		// Running average: the new score moves the average by (score - average) / totalNum.
		ratingInfo.averageRating += (commentDetail.score - ratingInfo.averageRating) / totalNum;
		headerView.getRatingView().setRating(ratingInfo.averageRating);
		headerView.getAverageNumbers().setText(String.valueOf(Math.round(headerView.getRatingView().getRating() * 10.0F) / 10.0));
		headerView.getProgressBar().setPercentages(list);
		headerView.getProgressBar().setCounts(peopleList);

		headerView.getAverageText().setText(String.format(getResources().getString(R.string.comment_detail_average_users), totalNum));
		// Only comments with text raise commentCount; a bare score changes the rating totals
		// alone.
		if (!TextUtils.isEmpty(commentDetail.content)) {
			commentCount += 1;
		}
		headerView.getTotalNumbers().setText(String.format(getResources().getString(R.string.comment_detail_num), commentCount));
	}

	/**
	 * 显示主布局，界面上没有出现加载以及错误提示时使用
	 */
	private void showContent() {
		loadingView.setVisibility(View.GONE);
		loadingView.setAnimation(null);
		commentLayout.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
	}

	/**
	 * 显示加载动画
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
		loadingView.startAnimation(anim);
		commentLayout.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loadingView.setAnimation(null);	
	}

	/**
	 * 设置错误显示面板
	 * 
	 * @param type
	 */
	private void showError(int type) {
		loadingView.setVisibility(View.GONE);
		loadingView.setAnimation(null);
		commentLayout.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		errorPage.setErrorType(type);
	}

	/**
	 * 添加评论item到主影布局
	 * 
	 * @param detail
	 */
	public void addCommentView(CommentDetail detail) {
		addNewComment(detail);
		// A rating without text only updates the header. One with text becomes an item at index 1,
		// just under the header, so it appears above the older comments.
		if (detail.getContent().length() > 0) {
			View item = createCommentItem(0, detail);
			item.setBackgroundColor(context.getResources().getColor(R.color.comment_detail_bg_card_n));
			commentLayout.addView(item, 1);
		}
	}
	
	/**
	 * 设置滚动监听
	 * @param lis
	 */
	public void setScrollListener(ViewPageScrollListener lis){
		scrollListener = lis;
	}

	/**
	 * 加载数据过程
	 * 
	 * @param mode
	 * @param isFirstPage
	 * @param detail
	 * @param hasNext
	 */
	final void onListLoaded(int mode, boolean isFirstPage, List detail, boolean hasNext) {
			// On mode 0 the content is shown and comments are appended. A first page with no
			// comments shows error type 1 only when the average rating is not above zero, and
			// hides the footer either way.
			if (mode == 0) // 成功时，显示主页面
			{
				showContent();
				if (isFirstPage) {
					if (detail == null || detail.size() == 0) {
						if (ratingInfo.averageRating <= 0.0) {
							showError(1);
						}
						footerView.setVisibility(View.GONE);
						return;
					}

					appendComments(detail);

					// The footer state follows commentManager.hasNext(), but the hasNext argument
					// checked below has the last word: when it is false the footer is hidden and
					// set to state 3.
					if (commentManager.hasNext()) {
						footerView.setState(firstPageCode);
					} else {
						footerView.setVisibility(View.GONE);
					}
				} else {
					if (detail != null && detail.size() > 0) {
						appendComments(detail);
					}

					if (commentManager.hasNext()) {
						footerView.setState(firstPageCode);
					} else {
						footerView.setVisibility(View.GONE);
					}
				}

				if (!hasNext) {
					footerView.setVisibility(View.GONE);
					footerView.setState(3);
				}
			} else if (isFirstPage) {// 首次加载失败时，显示错误
				// A first-page failure other than -800 is re-requested while retries remain, three
				// times in all, before error type 2 is shown.
				if (-800 == mode)
				{
					showError(3);
				}
				else if(retryCount <= 0)
					showError(2);
				else {
					commentManager.requestComments(appModel.appId, apkId);
					retryCount -- ;
				}

			} else { // 后边页加载时失败出现显示错误提示，但仍然显示底部进来加载视图
				// When a later page fails, the comments already shown stay in place; the footer
				// goes to state 4 and a toast reports the failure.
				footerView.setState(4);
				Toast.makeText(context, context.getString(R.string.is_next_page_error_happen), Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * 提交评论过程
	 * 
	 * @param ret
	 * @param detail
	 */
	final void onSubmitResult(int ret, CommentDetail detail) {
		if (ret == 0) {
			showContent();
			if (detail != null) {
				toastSucceed();
				if (succeedListener != null) {
					succeedListener.onCommentSucceed(true);
				}
				// Stamping the current versionCode makes createCommentItem label this comment as
				// belonging to the current version.
				detail.setVersionCode(versionCode);
				addCommentView(detail);
				// The footer is made visible again, because an empty first page hides it.
				footerView.setVisibility(View.VISIBLE);
			}

		} else {
			toastFailed();
		}
	}

	/**
	 * 显示提交失败
	 */
	public void toastFailed() {
		Toast.makeText(context, context.getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提交成功
	 */
	public void toastSucceed() {
		Toast.makeText(context, context.getString(R.string.comment_succ), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh(TXScrollViewBase.ScrollState scrollState) {
			resetFooter();
	}

	/**
	 * 添加评论
	 * 
	 * @param list
	 */
	private void appendComments(List list) {
		// The footer is taken out first and added back after the new items so it ends up last;
		// with a null list it stays removed.
		commentLayout.removeView(footerView);

		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
			    // Comment ids already shown are skipped, so a page delivered twice does not
			    // duplicate items.
			    if (shownIds.contains(((CommentDetail) list.get(i)).commentId))
			    	continue;
				View item = createCommentItem(i, (CommentDetail) list.get(i));
				if(item != null){
					commentLayout.addView(item);
					shownIds.add(((CommentDetail) list.get(i)).commentId);
				}
			}
			commentLayout.addView(footerView);
		}
	}

	/**
	 * 创建评论item
	 * 
	 * @param i
	 * @param detail
	 * @return
	 */
	private View createCommentItem(int i, CommentDetail detail) {
		View item = LayoutInflater.from(context).inflate(R.layout.comment_detail_listview_item, null);
		// 获取每一项值
		final TextView nickName = (TextView) item.findViewById(R.id.comment_nickName);
		final TextView content = (TextView) item.findViewById(R.id.comment_detail_content);
		final TextView deviceInfo = (TextView) item.findViewById(R.id.comment_detail_deviceInfo);
		final TextView publishTime = (TextView) item.findViewById(R.id.comment_detail_publishTime);
		final RatingView score = (RatingView) item.findViewById(R.id.comment_score);
		final TextView currentVer = (TextView) item.findViewById(R.id.comment_currentVer);

		// Even indexes within a page get one background and odd indexes another, so rows
		// alternate.
		if (i % 2 == 0)
			item.setBackgroundColor(context.getResources().getColor(R.color.comment_detail_bg_card_d));
		else
			item.setBackgroundColor(context.getResources().getColor(R.color.comment_detail_bg_card_n));

		if (versionCode == detail.versionCode)
			currentVer.setText(context.getString(R.string.comment_detail_current_version));
		else
			currentVer.setText(context.getString(R.string.comment_detail_current_version_old));

		// An empty nickname falls back to a fixed default name.
		nickName.setText(detail.getNickName().length() > 0 ? detail.getNickName() : "游客");

		String cont = detail.getContent();
		if (!TextUtils.isEmpty(cont))
			cont = cont.trim();
		// Text is trimmed, so an empty or whitespace-only comment shows a placeholder string
		// instead.
		content.setText(TextUtils.isEmpty(cont) ? getResources().getString(R.string.no_any_current_monent) : cont);
		
		String phoneInfo = null;
		// The manufacturer is prefixed only when it is non-empty; otherwise the model alone is
		// shown.
		if (detail.manufacturer != null && detail.manufacturer.length() > 0)
			phoneInfo = detail.manufacturer + " " + detail.deviceModel;
		else
			phoneInfo = detail.deviceModel;
		deviceInfo.setText(context.getResources().getString(R.string.comment_detail_mobile_version, phoneInfo));
		
		// createTime is in seconds and is multiplied by 1000 for Date; the date is formatted as
		// yyyy-MM-dd in the device's default time zone.
		Date currentTime = new Date(detail.getCreateTime() * 1000L);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); // 格式化时间
		String dateString = formatter.format(currentTime); 
		publishTime.setText(dateString);
		score.setRating(detail.getScore());
		// The view id is the item's index within its page, so ids repeat across pages.
		item.setId(i);
		return item;
	}

	/**
	 * Changes the layout params in place, so the new height applies on the next layout pass.
	 */
	public void setHeight(int height){
		loadingView.getLayoutParams().height = height;
		errorPage.getLayoutParams().height = height;
	}

	/** Told when a comment written on the page was published. */
	public interface CommentSucceedListener {
		void onCommentSucceed(boolean succeed);
	}
}

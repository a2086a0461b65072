/*
 * Wraps a ScrollOverListView in a vertical layout and runs its load-more footer: a Refreshable
 * listener is called when scrolling stops near the end, when the user pulls up past the last rows,
 * or when the footer is tapped. isLoading keeps a second request from starting until Load_finished
 * arrives. Footer and header changes are requested through the send*Message methods, which go
 * through ActivityNavigator with this view as the MessageCallback, and are applied in onMessage.
 * The class also acts as the list's TouchInterceptor and scroll listener, forwarding scroll events
 * to an optional ListScrollListener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

@SuppressWarnings("unused")
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, TouchInterceptor, MessageCallback {

	/**
	 * Message codes handled by onMessage; START_PULL_DEVIATION is the vertical distance in raw
	 * pixels a move must travel before handleTouch lets the list scroll.
	 */
	private static final int Data_Loaded = 1;
	private static final int Doing_Refresh = 4;
	private static final int Load_finished = 5;
	private static final int Hide_Header = 6;
	private static final int Show_Header = 7;
	private static final int Hide_footer = 8;
	private static final int START_PULL_DEVIATION = 50;
	
	private RotateAnimation pullDownAnimation;
	private RotateAnimation pullUpAnimation;
	private View loadingView;
	private View arrowView;
	private ScrollOverListView listView;
	private View footerView;
	private View headerLayout;
	View statusIcon;
	TextView statusText;
	Refreshable loadMoreListener;
	private ViewGroup headerView;
	/**
	 * Set when a load starts and cleared only by the Load_finished message or resetState.
	 */
	boolean isLoading;
	boolean loadDisabled;
	private int lastState;
	private int lastVisibleItem = 0;
	private boolean isTouching;
	private float downY;
	private Context context;
	private boolean isMoveIgnored;
	
	private boolean hasMore;
	private ListScrollListener scrollListener = null;

	public PullDownView(Context ctx) {
		super(ctx);
		context = ctx;
		initView(ctx);
		if(null != listView)
		{
			listView.setScrollingCacheEnabled(false);
		}
	}

	public PullDownView(Context ctx, AttributeSet attributeset) {
		super(ctx, attributeset);
		context = ctx;
		initView(ctx);
		if(null != listView)
		{
			listView.setScrollingCacheEnabled(false);
		}
	}
	
	/**
	 * Passes the message to ActivityNavigator with this view as the callback; onMessage applies
	 * it.
	 */
	public final void sendDataLoadedMessage()
	{
		Message message = Message.obtain();
		message.what = Data_Loaded;
		ActivityNavigator.getInstance().sendMessage(message, this);
	}
	
	public final void sendLoadFinishedMessage()
	{
		Message message = Message.obtain();
		message.what = Load_finished;
		ActivityNavigator.getInstance().sendMessage(message, this);
	}
	
	public final void sendHideFooterMessage()
	{
		Message message = Message.obtain();
		message.what = Hide_footer;
		ActivityNavigator.getInstance().sendMessage(message, this);
	}
	
	public final void sendHideHeaderMessage()
	{
		Message message = Message.obtain();
		message.what = Hide_Header;
		ActivityNavigator.getInstance().sendMessage(message, this);
	}
	
	public final void sendShowHeaderMessage()
	{
		Message message = Message.obtain();
		message.what = Show_Header;
		ActivityNavigator.getInstance().sendMessage(message, this);
	}
	
	public final void setLoadMoreListener(Refreshable listener)
	{
		loadMoreListener = listener;
	}
	
	public final ListView getListView(ListViewType listType) {
		// Only the pinned-header type is recorded on the list; NORMAL leaves its current type,
		// which starts null.
		if(listType == ListViewType.PINNEDHEARD)
		{
			listView.setListType(listType);
			return listView;
		}
		
		return listView;
	}

	public final void enableLoadMore() {
		// Needs an adapter already set, since setBottomPosition throws without one.
		listView.setBottomPosition(1);
		hasMore = true;
	}
	
	public final void setHeaderView(ViewGroup header) {	
		headerView = header;
		// The header is added only when the list has none yet, so a second call swaps the field
		// but not the list row; it starts hidden until showHeaderView.
		if(listView.getHeaderViewsCount() == 0)
		{
			listView.addHeaderView(header, null, false);
		}
		header.setVisibility(GONE);
	}
	
	public final void setHeaderViewAtTop(ViewGroup header) {	
		headerView = header;
		if(listView.getHeaderViewsCount() == 0)
		{
			// Here the header row is selectable and keeps its current visibility.
			listView.addHeaderView(header, null, true);
		}
	}
	
	public final void showHeaderView() {	
		headerView.setVisibility(VISIBLE);
	}

	public final void disableLoadMore(boolean disabled) {
		// Any call sets loadDisabled, which blocks triggerLoadMore and footer taps until
		// resetState clears it.
		loadDisabled = true;
	}
	
	public final void setFooterState(boolean hasMore, int pageSize) {	
		if (hasMore) {	
			// More pages: pageSize becomes the list's bottom position for the pull-up check.
			listView.setBottomPosition(pageSize);
		} else {
			// No more pages: the footer is re-added if missing and shows the all-shown text with
			// the spinner hidden.
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
			statusText.setText(context.getString(R.string.topic_show_all_text));
			statusText.setVisibility(VISIBLE);
			statusIcon.setVisibility(GONE);
		}
		this.hasMore = hasMore;
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		pullUpAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		pullUpAnimation.setDuration(250L);
		pullUpAnimation.setFillAfter(true);
		pullDownAnimation = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		pullDownAnimation.setDuration(250L);
		pullDownAnimation.setFillAfter(true);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.load_more, null); 
		headerLayout = footerView.findViewById(R.id.loadmore_header);
		arrowView = footerView.findViewById(R.id.loadmore_arrow);
		statusText = (TextView) headerLayout.findViewById(R.id.loadmore_text);
		statusIcon = headerLayout.findViewById(R.id.loadmore_load);
		headerLayout.setVisibility(GONE);
		headerLayout.setOnClickListener(new android.view.View.OnClickListener() {
					public final void onClick(View view) {
						// A tap starts a load only when none is running and load-more is not
						// disabled.
						if (!isLoading && !loadDisabled) {
							isLoading = true;
							statusText.setVisibility(VISIBLE);
							statusIcon.setVisibility(GONE);
							loadMoreListener.refresh();
						}
					}
				});

		loadingView = footerView.findViewById(2131231006);
		listView = new ScrollOverListView(context);
		// Added unselectable here, so later code re-adds it only if the list reports no footer.
		listView.addFooterView(footerView, null, false);
		listView.setTouchListener(this);
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.transparent);
		listView.setOnScrollListener(this);
		listView.setDivider(null);
		addView(listView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// A no-op default keeps refresh calls from throwing before setLoadMoreListener runs.
		loadMoreListener = new Refreshable() {
			public final void refresh() {
			}
		};
	}
	
	public final void hideArrow() {
		if (arrowView != null) {
			arrowView.setVisibility(GONE);
		}
	}
	
	public final void showArrow() {
		if (arrowView != null) {
			arrowView.setVisibility(VISIBLE);
		}
	}

	// True while the list holds more items than are currently on screen
	private boolean isLastItemVisible() {
		// childCount is visible rows minus footer rows: positions 0 to 9 with one footer give 9,
		// and against 20 data rows the method returns true.
		int firstPostion = listView.getFirstVisiblePosition();
		int childCount = (listView.getLastVisiblePosition() - listView
				.getFooterViewsCount()) - firstPostion + 1;
		int listcount = listView.getCount() - listView.getFooterViewsCount();
		if (childCount < listcount) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called by ScrollOverListView when the finger moves up with the last rows on screen;
	 * returning true makes the list consume the move, and a load also needs a network connection.
	 */
	public final boolean isAtStart() {
		// Guarded by isLoading so that only one refresh runs until Load_finished clears it.
		if (hasMore && !isLoading && isLastItemVisible() && NetworkUtil.isNetworkAvailable(DaemonApplication.context)) {
			isLoading = true;
			statusText.setVisibility(GONE);
			statusIcon.setVisibility(VISIBLE);
			loadMoreListener.refresh();
			return true;
		} else {
			return false;
		}
	}
	
	public final void showLoadError() {
		// Only a missing network produces a toast; the footer is reset to the pull-up prompt
		// either way.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.err_net, Toast.LENGTH_SHORT)
					.show();
		}
		statusText.setText(context.getText(R.string.pull_up_text));
		statusText.setVisibility(VISIBLE);
		statusIcon.setVisibility(GONE);
	}

	/**
	 * Runs on each list touch down: records the start Y and hides the soft keyboard; returning
	 * false lets the list handle the down itself.
	 */
	public final boolean interceptTouch(MotionEvent event) {
		isTouching = true;
		isMoveIgnored = false;
		downY = event.getRawY();
		BasicActivity.hideInputMethod(DaemonApplication.context, this);
		return false;
	}

	public final boolean handleTouch(MotionEvent event) {
		if (isMoveIgnored) {
			return true;
		}
		 // Raw screen Y keeps list scrolling out of the distance; moves under 50px return true,
		 // which makes the list swallow them without scrolling.
		 int absMotionY = (int) Math.abs(event.getRawY() - downY);
		if (absMotionY < START_PULL_DEVIATION) {
			Logger.info("PullDownView", "onMotionMove absMotionY < START_PULL_DEVIATION");
			return true;
		}
		return false;
	}

	public final boolean isAtEnd() {
		isTouching = false;
		return false;
	}

	public final void triggerLoadMore() {
		if (isLoading || loadDisabled) {
			return;
		} else {
			isLoading = true;
			loadMoreListener.refresh();
			statusText.setVisibility(GONE);
			statusIcon.setVisibility(VISIBLE);
			return;
		}
	}
	
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		if (scrollListener != null && this.listView.getListType() == ListViewType.PINNEDHEARD) {
			scrollListener.onScrollOver(listView, firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		int totalItemCount = 0;
		// The adapter count includes header and footer rows when the list wraps them; with 30 rows
		// any lastVisibleItem of 19 or more qualifies.
		if (listView.getAdapter() != null) {
			totalItemCount = listView.getAdapter().getCount();
		}
		// Start loading more once scrolling stops within ten items of the end
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem >= totalItemCount - 1 - 10 && hasMore) {
			triggerLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(absListView, scrollState);
		}
	}
	
	public final void setPullDownScrollListener(ListScrollListener listener)
	{
		scrollListener = listener;
	}
	
	public final void onMessage(Message message)
	{
		switch (message.what) {
		case Data_Loaded: {
			Logger.error("topten", "topten-->Did_load_data");
			headerLayout.setVisibility(VISIBLE);
			// The footer is re-added only when the list lacks one and rows extend past the screen.
			if (listView.getFooterViewsCount() == 0 && isLastItemVisible()) {
				listView.addFooterView(footerView);
			}
			break;
		}
		case Doing_Refresh: {
			lastState = lastState;
			break;
		}
		case Load_finished: {
			// Clearing isLoading here is what lets the next load start.
			isLoading = false;
			statusText.setText(context.getString(R.string.pull_up_text));
			headerLayout.setVisibility(VISIBLE);
			break;
		}
		case Hide_Header: {
			headerLayout.setVisibility(GONE);
			break;
		}
		case Show_Header: {
			headerLayout.setVisibility(VISIBLE);
			break;
		}
		case Hide_footer: {
			loadingView.setVisibility(GONE);
			break;
		}
		default:
			break;
		}
	}
	
	public final void resetState()
	{
		statusText.setVisibility(GONE);
		statusIcon.setVisibility(VISIBLE);
		hasMore = true;
		loadDisabled = false;
		isLoading = false;
	}

	/**
	 * PINNEDHEARD makes getListView set the list type, which lets ScrollOverListView cast its
	 * adapter to PinnedHeaderAdapter and makes onScroll forward positions.
	 */
	public static enum ListViewType {
		NORMAL, PINNEDHEARD
	}
}

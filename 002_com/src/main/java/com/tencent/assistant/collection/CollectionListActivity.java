/*
 * Screen listing the user's collected apps in a pull-to-refresh list. On create it registers as
 * callback of the CollectionEngine singleton, starts a refresh, shows the loading view, then
 * builds the title, list, adapter and a two-button popup. Results arrive in onDataLoaded, which
 * fills the adapter and chooses between list, error page and toasts. If the list end is already
 * visible after a load, onDataLoaded also fetches the next page at once. onRefresh turns pulls at
 * either end into engine refresh or next-page calls, and UI events 1091 and 1093 reload or close
 * the screen.
 */
package com.tencent.assistant.collection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppInfoPopupWindowBuilder;
import com.tencent.assistant.component.LoadingView;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.module.CollectionEngine;
import com.tencent.assistant.module.callback.CollectionEngineCallback;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.List;

/**
 * 我的收藏列表页
 * 
 */
public class CollectionListActivity extends BaseActivity implements
		ITXRefreshListViewListener, UIEventListener, CollectionEngineCallback {

	Context context;
	private SecondNavigationTitleView titleView;
	private CollectionRefreshListView listView;
	CollectionAdapter adapter;
	AppInfoPopupWindow popupWindow;
	/**
	 * Set on every touch down: true when that touch dismissed a showing popup, false otherwise.
	 */
	boolean popupTouched = false;
	CollectionEngine collectionManager = CollectionEngine.getInstance();
	/**
	 * Paging state taken from the engine after each successful load and handed back to
	 * loadNextPage.
	 */
	private byte[] pageContext = null;
	private ViewStub errorStub = null;
	NormalErrorPage errorPage = null;
	LoadingView loadingView = null;
	private boolean firstLoad = true;
	private final String TAG = "CollectionListActivity";

	public CollectionListActivity() {
	}

	@Override
	public int getPageId() {
		return STConst.ST_PAGE_COLLECTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		context = this;
		collectionManager.registerCallback(this);

		// Loading starts before initViews, so showLoading has already set loadingView when
		// initViews checks it to hide the list. initViews also fills the adapter from the engine's
		// cached list.
		checkLoginAndLoad();

		initViews();
	}

	/**
	 * Ends the activity when no user is logged in, then asks the engine to refresh and shows the
	 * loading view.
	 */
	private void checkLoginAndLoad() {
		if (!LoginManager.getInstance().isLogin()) {
			finish();
		}
		collectionManager.refresh();
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is set by this point because onCreate runs initViews before onResume.
		adapter.registerListeners();
		// When the engine reports that a reload is needed, the list stays hidden until
		// onDataLoaded shows it again.
		if (collectionManager.needReload()) {
			checkLoginAndLoad();
			listView.setVisibility(View.GONE);
		}
		updateTitle();

		// Event 1091 reloads the list and 1093 finishes the screen; see handleUIEvent.
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1093, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1091, this);

		LocalResManager.getInstance().addListener(localResListener);

		firstLoad = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.unregisterListeners();
		// Dismisses the popup when the screen pauses.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.release();
		}

		// Detaches this callback from the shared engine before releasing the engine.
		if (collectionManager != null) {
			collectionManager.unregisterCallback(this);
			collectionManager.release();
		}

		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1093, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1091, this);

		LocalResManager.getInstance().removeListener(localResListener);
	}

	/**
	 * loadingView is looked up here, so it stays null until the first load starts.
	 */
	final void showLoading() {
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void updateTitle() {
		titleView
				.setTitle(getResources().getString(R.string.my_app_collection));
		titleView.hideRightLayout();
	}

	private void initErrorStub() {
		errorStub = (ViewStub) findViewById(R.id.error_stub);
	}

	private void initViews() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
		titleView.setActivity(this);
		listView = (CollectionRefreshListView) findViewById(R.id.list_view);
		listView.setRefreshListViewListener(this);
		// The list is passed as the adapter's container, so download animations can find icons
		// inside it.
		adapter = new CollectionAdapter(context, listView);
		adapter.setData(collectionManager.getCachedList());
		listView.setListDivider((Drawable) null);
		listView.setListAdapter(adapter);

		initErrorStub();

		popupWindow = new AppInfoPopupWindowBuilder(this, 190, 60)
				.addButton(
						context.getResources().getString(R.string.go_to_detail),
						new DetailMenuClickListener(this))
				.addButton(
						context.getResources().getString(
								R.string.cancel_collection),
						new CancelCollectionClickListener(this)).build();
		listView.setOnItemClickListener(new CollectionItemClickListener(this));

		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds "03_" plus formatIndex(pos) with no +1, unlike the adapter's getStatTag.
	 */
	private String getStatTag(final int pos) {
		StringBuilder builder = new StringBuilder(16);
		builder.append("03");
		builder.append("_");
		builder.append(NumberFormatUtils.formatIndex(pos));
		return builder.toString();
	}

	

	private boolean isItemBound(View convertView) {
		return convertView.getTag() != null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch down while the popup is showing closes it and records that in popupTouched.
		// The event still goes on to normal dispatch.
		if (popupWindow != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (popupWindow.isShowing()) {
					popupTouched = true;
					popupWindow.dismiss();
				} else {
					popupTouched = false;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// callback
	CollectionCallback dataCallback = new CollectionCallbackImpl(this);

	// apk change
	private ApkChangeListener localResListener = new CollectionApkChangeListener(this);

	// load data done , update UI
	@Override
	public void onDataLoaded(int flag, int result, boolean isPageTurning,
			List list) {

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (listView != null) {
			// isPageTurning is passed as updateData's isNew, so true replaces the rows and false
			// appends them. A replacement also scrolls to index 0 unless flag is -2.
			if (result == 0) {
				pageContext = collectionManager.getPageContext();
				if (list != null && adapter != null) {
					if (isPageTurning) {
						if (flag != -2) {
							adapter.updateData(isPageTurning, list);
							listView.setSelectionIndex(0);
						} else {
							adapter.updateData(isPageTurning, list);
						}
					} else {
						adapter.updateData(isPageTurning, list);
					}
				}

				// An empty replacement shows error type 4 with the empty-collection tip. Otherwise
				// the list is shown, and flag -1 adds a disconnected toast.
				if (isPageTurning && (list == null || list.size() == 0)) {
					showErrorPage(4);
				} else {
					if (errorPage != null) {
						errorPage.setVisibility(View.GONE);
					}
					listView.setVisibility(View.VISIBLE);

					if (flag == -1) {
						Toast.makeText(this, getString(R.string.disconnected),
								Toast.LENGTH_SHORT).show();
					}
				}

				// After the refresh state is closed, the next page is requested right away if the
				// last row is already on screen and more pages exist, since no scroll would
				// trigger it.
				listView.onRefreshComplete(collectionManager.hasNextPage());
				if (listView.isLastItemVisible()) {
					if (collectionManager.hasNextPage()) {// 有下一页
						collectionManager.loadNextPage(pageContext);
					}
				}
			} else {
				// A failed replacement shows error type 3 for result -800 and type 2 for any other
				// result. A failed append keeps the current rows.
				if (isPageTurning) {
					if (result == -800) {
						showErrorPage(3);
					} else {
						showErrorPage(2);
					}
				} else {
					// 因为是翻页，当前处于到底响应事件的流程中，需要改回之前状态。
					listView.onRefreshComplete(collectionManager.hasNextPage());
					Toast.makeText(this, getString(R.string.load_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showErrorPage(int type) {
		// The error stub is inflated on first use only; later calls reuse the same page and its
		// retry listener.
		if (errorPage == null) {
			errorStub.inflate();
			errorPage = (NormalErrorPage) findViewById(R.id.error);
			errorPage.setRetryListener(new ErrorRetryListener(this));
		}
		errorPage.setErrorType(type);
		if (type == 4) {
			errorPage.setTexts(getResources().getString(R.string.collection_empty_tip), null);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		errorPage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {

		if (!LoginManager.getInstance().isLogin()) {
			finish();
		}

		// A pull from the end asks for the next page. When loadNextPage returns -1, the refresh
		// state is closed here directly.
		if (TXScrollViewBase.ScrollState.ScrollState_FromEnd == state) {
			pageContext = collectionManager.getPageContext();
			if (collectionManager.loadNextPage(pageContext) == -1)
				listView.onRefreshComplete(collectionManager.hasNextPage());
		}

		// A pull from the start asks the engine to refresh.
		if (TXScrollViewBase.ScrollState.ScrollState_FromStart == state) {
			collectionManager.refresh();
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		// 1091 repeats the login check and reload; 1093 closes the screen.
		switch (msg.what) {
		case 1091: {
			checkLoginAndLoad();
			break;
		}
		case 1093: {
			finish();
			break;
		}
		}
	}

}

/*
 * Shows a paged list of apps for one tag, taken from the LabelParam in viewParam, fetching 20 rows
 * per page through AppRequestManager request type 18 and showing them in a NormalAppAdapter inside
 * a PullDownView. onCreate wires the views and asks for page 1. The pull-down's load-more listener
 * calls refresh, which requests whatever page the page field holds. onResult sends each reply to
 * handleResult, which switches between the loading, empty and list views. The page field and the
 * appList accumulator are shared state between these steps, and page moves forward only after a
 * non-empty page reaches the adapter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.label;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 标签的应用列表
 */
public class LabelActivity extends BasicActivity implements OnClickListener, TaskListener, PopupCallback, Refreshable {

	private static final String logTag = LabelActivity.class.getName();

	/**
	 * Cast from viewParam in onCreate. It supplies the tag name for the title and the tag id and
	 * type for every request.
	 */
	private LabelParam labelParam;

	private TextView titleView;

	/**
	 * Target view for the fly animation started in startPopupwindow.
	 */
	public ImageView anchorView;

	private PullDownView pullDownView;

	private ListView listView;

	private NormalAppAdapter adapter;

	private View loadingView, emptyView;

	ImageButton backButton;

	private ImageButton searchButton;

	/**
	 * Set by every onResult before handleResult runs, and read by the error case of handleResult.
	 */
	private boolean loadSucceeded = false;

	private ImageView emptyIcon = null;

	private TextView emptyText = null;

	/**
	 * Next page to request, starting at 1. It is bumped only after a non-empty page is placed in
	 * the adapter, so a failed page is requested again under the same number. It also decides
	 * first-page versus more handling in onResult and showEmptyView.
	 */
	private int page = 1;

	private String hint = "";

	/**
	 * Every accepted item across all pages; the adapter is handed this same list on each update.
	 */
	ArrayList<ListAppBean> appList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labelParam = (LabelParam) viewParam;
		if (mMapPath != null) {
			// Adds the tag name as a reporting path node before the tab-show event is reported, so
			// the report includes this tag.
			mMapPath.addPath(new Path(labelParam.getTagName(), 8, 0));
			KInfocReporter.reportTabShow(mMapPath.toNameString());
		}
		setContentView(R.layout.ac_label);
		backButton = (ImageButton) findViewById(R.id.titlebar_left_button);
		titleView = (TextView) findViewById(R.id.titlebar_title);
		titleView.setText(labelParam.getTagName());
		searchButton = (ImageButton) findViewById(R.id.titlebar_right_button);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public final void onClick(View v) {
				gotoSearchActivity(mMapPath, LabelActivity.this);
			}
		});
		popupContainer = (LinearLayout) findViewById(R.id.popup_container);
		anchorView = (ImageView) findViewById(R.id.nav_menu);
		emptyView = findViewById(R.id.empty_view);
		emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyView.setOnClickListener(this);
		loadingView = findViewById(R.id.loading_view);
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setLoadMoreListener(this);
		listView = pullDownView.getListView(ListViewType.NORMAL);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		adapter = new NormalAppAdapter(this, mMapPath, this, 8);
		adapter.setPositionOffset(1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		pullDownView.setPullDownScrollListener(adapter);
		pullDownView.sendHideHeaderMessage();
		// Mirrors touches on the title onto the back button's pressed state. It returns false so
		// the click still reaches onClick, which closes the activity.
		titleView.setOnTouchListener(new OnTouchListener() {

			@Override
			public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
					backButton.setPressed(false);
				} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setPressed(true);
				}
				return false;
			}
		});
		loadPage(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The menu key is consumed with no action because result stays true.
		case KeyEvent.KEYCODE_MENU:
			break;
		// Back closes through ActivityNavigator with the same call as the back button, instead of
		// the default finish.
		case KeyEvent.KEYCODE_BACK:
			ActivityNavigator.getInstance().closeActivity(1, this);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void loadPage(int page) {
		int tagId = this.labelParam.getTagId();
		int tagType = this.labelParam.getTagType();
		// For example, page 2 sends tagId, tagType, page=2 and rows=20 under request type 18,
		// keyed by this view's id, and the reply arrives in onResult.
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("tagId", tagId);
		obj.put("tagType", tagType);
		obj.put("page", page);
		// The 20 here must match the 20 thresholds in handleResult, which treat a shorter page as
		// the last one.
		obj.put("rows", 20);
		AppRequestManager.getInstance().sendRequestWithParams(this.getViewId(), this, 18, obj);
	}

	@Override
	public void onResult(int taskId, int code, Response result) {
		if (result.getResponseCode() == ResponseCode.Succeed && result.getData() != null) {
			loadSucceeded = true;
			// The page counter, not the reply, decides the case: page 1 replaces the loading view,
			// and any later page appends.
			if (page == 1) {
				handleResult(HANDLE_RESULT_LOADING, result.getData());
			} else {
				handleResult(HANDLE_RESULT_MORE, result.getData());
			}
		} else {
			loadSucceeded = false;
			if (page == 1) {
				handleResult(HANDLE_RESULT_ERROR, null);
			} else {
				// A later page that succeeds with no data means there is nothing more, so the
				// footer is hidden and load-more stops. Other codes show a load error in the
				// footer.
				if (result.getResponseCode() == ResponseCode.Succeed) {
					pullDownView.setFooterState(false, 1);
					pullDownView.disableLoadMore(true);
				} else {
					pullDownView.showLoadError();
					pullDownView.sendLoadFinishedMessage();
				}
			}
		}
	}

	@Override
	public void onStateChange(int index, int currLength, int totalLength, long state, long speed) {
	}

	/**
	 * Since page was already advanced after the last good result, this fetches the next page.
	 * After a failure it asks for the same page again.
	 */
	@Override
	public final void refresh() {
		Logger.info(logTag, "onMore");
		loadPage(page);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton || v == titleView) {
			ActivityNavigator.getInstance().closeActivity(1, this);
		} else if (v == emptyView) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				emptyView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.INVISIBLE);
				pullDownView.setVisibility(View.INVISIBLE);
			}
			// Retries the first page and shows the loading view until onResult swaps it out.
			loadPage(1);
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			pullDownView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.releaseResources();
		}
		if (appList != null) {
			appList.clear();
		}
		// Drops queued icon loads so they do not run after the activity is gone.
		FaceImageManager.getInstance().cancelPending();
	}

	/**
	 * Selectors for handleResult; onResult picks one from the page number and the response.
	 */
	private static final int HANDLE_RESULT_LOADING = 0;
	private static final int HANDLE_RESULT_ERROR = 1;
	private static final int HANDLE_RESULT_MORE = 2;

	@SuppressWarnings("unchecked")
	private void handleResult(int what, Object obj) {
		switch (what) {
		case HANDLE_RESULT_LOADING:
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			pullDownView.setVisibility(View.VISIBLE);
			if (obj != null) {
				ArrayList<ListAppBean> local = (ArrayList<ListAppBean>) obj;
				// An empty first page swaps the list for the empty view.
				if (local == null || local.size() <= 0) {
					showEmptyView();
				} else {
					// Items are copied only while appList is still null; after that, the existing
					// list is what gets shown.
					if (appList == null) {
						appList = new ArrayList<ListAppBean>();
						appList.addAll(local);
					}
					page++;
					adapter.setItems(appList);
					pullDownView.sendHideFooterMessage();
				}
			}
			// A full page of 20 or more means more may follow, so load-more stays on. With 15
			// items the footer is hidden and load-more is disabled.
			if (appList != null && appList.size() >= 20) {
				pullDownView.sendLoadFinishedMessage();
				pullDownView.setFooterState(true, 1);
			} else {
				pullDownView.setFooterState(false, 1);
				pullDownView.disableLoadMore(true);
			}
			break;
		case HANDLE_RESULT_ERROR:
			if (!loadSucceeded) {
				showEmptyView();
			} else {
				pullDownView.setFooterState(false, 1);
			}
			break;
		case HANDLE_RESULT_MORE:
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			pullDownView.setVisibility(View.VISIBLE);
			if (obj != null) {
				ArrayList<ListAppBean> local = (ArrayList<ListAppBean>) obj;
				if (local == null || local.size() <= 0) {
					showEmptyView();
				} else {
					if (appList != null) {
						boolean hasNext = true;
						// Judged on the raw size before filtering, so a page of 20 that loses
						// duplicates still allows another load.
						if (local.size() < 20) {
							hasNext = false;
						}
						// Fixed before the loop, so new items are compared only with entries from
						// earlier pages, not with each other.
						int length = appList.size();
						// drop entries without a package name and those already in the list or in a group
						for (int i = 0; i < local.size(); i++) {
							// Example: appList holds A and a group B with child C. A page of [A,
							// C, D, ""] loses A as a duplicate, C as B's child, and "" for its
							// empty package, leaving [D]. Each removal is followed by i-- so the
							// element that slides into index i is not skipped.
							ListAppBean item = local.get(i);
							if (!item.getPkname().equals("")) {
								scan: for (int j = 0; j < length; j++) {
									ListAppBean temp = appList.get(j);
									if (temp.getPkname().equals(item.getPkname())) {
										local.remove(i);
										i--;
										break;
									} else if (temp.children != null && temp.children.size() > 0) {
										int length2 = temp.children.size();
										for (int m = 0; m < length2; m++) {
											if (temp.children.get(m).getPkname().equals(item.getPkname())) {
												local.remove(i);
												i--;
												break scan;
											}
										}
									}
								}
							} else {
								local.remove(i);
								i--;
							}
						}
						appList.addAll(local);
						page++;
						adapter.setItems(appList);
						if (hasNext) {
							pullDownView.enableLoadMore();
							pullDownView.sendLoadFinishedMessage();
						} else {
							pullDownView.setFooterState(false, 1);
							pullDownView.disableLoadMore(true);
						}
					}
				}
			} else {
				pullDownView.setFooterState(false, 1);
			}
			break;
		}
	}

	private void showEmptyView() {
		// On the first page the whole list is replaced by the empty view, whose icon and text
		// offer a refresh when the network is up or report no network otherwise.
		if (1 == page) {
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			pullDownView.setVisibility(View.INVISIBLE);
			if (NetworkUtil.isNetworkAvailable(this)) {
				emptyIcon.setBackgroundResource(R.drawable.free_taste_refresh_selector);
				emptyText.setText(R.string.refresh_text_empty);
			} else {
				emptyIcon.setBackgroundResource(R.drawable.network_icon);
				emptyText.setText(R.string.network_not_working);
			}
		} else {
			// On later pages the rows already loaded stay, and only the footer shows the error.
			pullDownView.showLoadError();
			pullDownView.sendLoadFinishedMessage();
		}
	}

	/**
	 * Found in onCreate; startPopupwindow does nothing while it is null.
	 */
	private LinearLayout popupContainer = null;

	@Override
	public void startPopupwindow(IAnimationPosParam paramAnimationPosParam, AnimationEndListener listener) {
		// Shows the recommend popup, then flies an image from the given position toward anchorView
		// and hands the listener to the controller. Both steps are skipped if either argument is
		// null.
		if (popupContainer != null && paramAnimationPosParam != null) {
			RecommendPopup.show(popupContainer, this, this);
			FlyAnimationController flyAnimation = new FlyAnimationController(anchorView);
			flyAnimation.startFlyAnimation(paramAnimationPosParam, listener);
		}
	}

}

/*
 * Shows a list of recommended apps with a "change batch" button and a login bar for logged-out
 * users. onCreate builds the views, then loadData starts GuessFavorLoader and shows the loading
 * state. The loader answers through onLoadSuccess or onLoadFailed, which hide loading and either
 * hand the lists to GuessFavorAdapter or show the error page with a type code. onResume registers
 * the adapter's listeners plus this page's event and local-resource listeners, onPause removes
 * only the adapter's, and onDestroy releases the adapter, cancels the loader and removes the rest.
 * A login-success event reloads the data and hides the login bar.
 */
package com.tencent.assistant.guessfavor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.LoadingView;
import com.tencent.assistant.component.NoScrollListView;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.listener.OnTMAClickListener;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.XLog;

import java.util.List;

public class GuessFavorActivity extends BaseActivity implements UIEventListener, FavorDataListener {
	private final String logTag = "Jie";
	private Context context;

	// views
	private SecondNavigationTitleView titleView;
	LoadingView loadingView = null;
	private NoScrollListView listView;
	private ViewStub errorStub = null; // 错误页
	NormalErrorPage errorPage = null;
	private LinearLayout loginLayout;
	private TextView loginText;
	Button changeButton;
	GuessFavorAdapter adapter;
	GuessFavorLoader loader;

	/**
	 * Registered with LocalResManager in onResume and removed in onDestroy.
	 */
	private ApkChangeListener localResListener = new LocalResChangeListener(this);

	// 换一批等页面交互
	private String loginSlotTag = "02_001";
	/**
	 * Both slot tags are stored on the login text and the change button under tma_st_slot_tag in
	 * initViews.
	 */
	private String changeSlotTag = "05_001";

	// 点击换一批 登录等事件的监听器
	private OnTMAClickListener clickListener = new ButtonClickListener(this);

	@Override
	public int getPageId() {
		// 2039 when logged in and 2040 otherwise; GuessFavorAdapter uses the same pair as the
		// source id in its StatInfo.
		return LoginManager.getInstance().isLogin() ? 2039 : 2040;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_favor);
		context = this;

		// initViews must run first, because showLoading inside loadData and later onResume use the
		// views and the adapter it creates.
		initViews();
		loadData();

	}

	// 加载数据并显示加载中
	private void loadData() {
		// The loader and its listener registration are made once, so later calls, such as after
		// login, reuse the same loader without adding this listener again.
		if (loader == null) {
			loader = new GuessFavorLoader();
			loader.addListener(this);
		}
		loader.load();
		// The change button stays disabled from here until hideLoading runs in one of the loader
		// callbacks.
		showLoading();
	}

	// 注册事件
	@Override
	protected void onResume() {
		super.onResume();

		// adapter is not null here because onCreate has already run initViews.
		adapter.registerListeners();

		XLog.i(logTag, "adapter onResume");

		updateLoginState();
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1093, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1091, this);
		LocalResManager.getInstance().addListener(localResListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.unregisterListeners();
		}
	}

	// 解注册事件
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.release();
		}
		if (loader != null) {
			loader.cancel();
			loader.removeListener(this);
		}
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1093, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1091, this);
		LocalResManager.getInstance().removeListener(localResListener);
	}

	/**
	 * Swaps the list for the loading view and disables the change button so it can't be pressed
	 * while a load is pending.
	 */
	final void showLoading() {
		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
		if (listView != null)
			listView.setVisibility(View.GONE);
		if (changeButton != null) {
			changeButton.setEnabled(false);
		}

	}

	private void hideLoading() {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (listView != null)
			listView.setVisibility(View.VISIBLE);
		if (changeButton != null) {
			changeButton.setEnabled(true);
		}
	}

	// 更新登陆状态显示底部的登陆
	private void updateLoginState() {

		// The title text and the hidden right layout are reapplied on each resume, together with
		// the login bar.
		titleView.setTitle(getResources().getString(R.string.p_my_fav));
		titleView.hideRightLayout();

		if (loginLayout != null) {// 未登陆的时候显示底部的登录
			if (LoginManager.getInstance().isLogin())// 已登录
			{
				loginLayout.setVisibility(View.GONE);
			} else {
				loginLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 初始化界面
	private void initViews() {
		errorStub = (ViewStub) findViewById(R.id.error_stub);// 错误页

		titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
		titleView.setActivity(this);

		loadingView = (LoadingView) findViewById(R.id.loading);

		listView = (NoScrollListView) findViewById(R.id.list_view);
		adapter = new GuessFavorAdapter(context,listView);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// Starts the list hidden if the layout shows the loading view at first, so the list
		// doesn't appear under it.
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}

		loginText = (TextView) findViewById(R.id.tv_login);
		loginText.setTag(R.id.tma_st_slot_tag, loginSlotTag);

		changeButton = (Button) findViewById(R.id.btn_change);
		changeButton.setTag(R.id.tma_st_slot_tag, changeSlotTag);
		loginLayout = (LinearLayout) findViewById(R.id.layout_login);

		loginText.setOnClickListener(clickListener);
		changeButton.setOnClickListener(clickListener);

		// Stays hidden until onLoadSuccess picks VISIBLE or INVISIBLE from the result size.
		changeButton.setVisibility(View.GONE);

	}

	// 显示错误页面
	private void showErrorPage(int msgType) {
		// The stub is inflated only once; later calls reuse errorPage and just change its type.
		if (errorPage == null) {
			errorStub.inflate();
			errorPage = (NormalErrorPage) findViewById(R.id.error);
			errorPage.setRetryListener(new ErrorPageListener(this));
		}

		errorPage.setErrorType(msgType);
		// Type 4 is the empty-result page, which gets the empty-collection tip text.
		if (msgType == 4) {
			errorPage.setTexts(getResources().getString(R.string.collection_empty_tip), null);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		errorPage.setVisibility(View.VISIBLE);

		if (changeButton != null) {
			changeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		// Logged as login success: reloads through the same loader and hides the login bar at once
		// instead of waiting for onResume.
		case 1091:
			XLog.i(logTag, "UI_EVENT_LOGIN_SUCCESS");
			loadData();
			if (loginLayout != null) {
				loginLayout.setVisibility(View.GONE);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * 数据加载成功
	 */
	@Override
	public void onLoadSuccess(int cnum, int hasNext, List infos, List models) {
		hideLoading();

		// hasNext 0 is the success case; -800 shows error type 3, the same page onLoadFailed shows
		// with no active network, and any other value shows type 2.
		if (listView != null) {

			// ret没有错误
			if (hasNext == 0) {

				if (infos != null) {
					if (adapter != null) {
						adapter.setData(infos,models);
					}
				}
				// 显示adapter
				if (infos != null && !infos.isEmpty()) {
					if (errorPage != null) {
						errorPage.setVisibility(View.GONE);
					}
					listView.setVisibility(View.VISIBLE);
					// 当前无网络
					if (cnum == -1) {
						// cnum -1 still shows the returned list but adds a disconnected toast.
						Toast.makeText(this, getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
					}
				} else {
					showErrorPage(4);
				}

				// 不足推荐条数的时候隐藏按钮
				if (infos != null && infos.size() < getRecommendCount()) {
					// With a recommend count of 5 and 3 items the button turns INVISIBLE, keeping
					// its space; with 5 or more items it shows.
					changeButton.setVisibility(View.INVISIBLE);
				} else {
					changeButton.setVisibility(View.VISIBLE);
				}
			} else if (hasNext == -800) {
				showErrorPage(3);
			} else {
				showErrorPage(2);
			}
		}

	}

	@Override
	public void onLoadFailed(int cnum, int hasNext) {
		hideLoading();

		// A failure shows type 2 with an active network and type 3 without, whatever cnum and
		// hasNext hold.
		if (NetworkUtils.isNetworkActive()) {
			showErrorPage(2);
		} else {
			showErrorPage(3);
		}

	}

	/**
	 * Since the adapter exists after initViews, this returns its cached count, which is 0 until
	 * the adapter computes it, and while it is 0 the size check in onLoadSuccess can't hide the
	 * button. The fallback gives 3 below density 1.0 and 4 otherwise, plus 1 when logged in, e.g.
	 * density 1.5 logged in gives 5.
	 */
	public int getRecommendCount() {
		int count = 4;
		if (adapter != null) {
			count = adapter.getCachedCount();
		} else {
			if (DeviceUtil.density < 1.0f) {
				count = 3;
			} else {
				count = 4;
			}

			if (LoginManager.getInstance().isLogin()) {
				count += 1;
			}
		}
		return count;
	}

}

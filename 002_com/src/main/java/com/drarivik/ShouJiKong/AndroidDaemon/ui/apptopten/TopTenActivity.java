/*
 * Shows a ranking screen: a header of four image tiles sits above a paged, pull-down list of apps.
 * Loading runs in two steps through onResult. Request 27 fetches topics, and only a non-empty
 * topic list is handed to the adapter and followed by request 15 for the first app page. Each
 * later page comes through refresh(), which uses the shared pageNo counter, and onResult drops
 * repeats against appList before passing the page on. Tile taps open page 21 with a type of 0 to
 * 3, and tapping the network error view restarts the whole load.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTitileLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行页面的listactivity
 */
public class TopTenActivity extends BasicActivity implements View.OnClickListener,
		TaskListener, Refreshable {



	/**
	 * Created as a TopTenAdapter in onCreate; onResult casts it back to that type to add topics,
	 * so it must stay one.
	 */
	private AppListAdapter adapter;
	MapPath mapPath;
	CustomTitileLayout titleLayout;
	private LinearLayout headerContainer;
    private LinearLayout headerView;
    private ImageView tabIcon1,tabIcon2,tabIcon3,tabIcon4;
	private ListView listView = null;
	private PullDownView pullDownView;
	private LinearLayout emptyLayout;
	private RelativeLayout networkErrorLayout;
	private ImageView errorIcon;
	private TextView errorText;
	/**
	 * Page to request next. It starts at 1 and grows by one after each app page that arrives; the
	 * value 1 selects both the unpaged request and a fresh appList.
	 */
	private int pageNo = 1;
	/**
	 * Every app kept from earlier pages, used to drop repeats from later pages; null until the
	 * first app page arrives.
	 */
	ArrayList<ListAppBean> appList=null;

	/**
	 * 初始化页面的基类onCreate方法
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.toplistlayout);

		// 获取intent以传递过来的父标识ID
		Intent intent = getIntent();
		if (null != intent) {
			// Defaults to -1 when the extra is missing; getSequestView then maps the value, which
			// the topic and app requests read later.
			viewId = intent.getIntExtra("TAB_ViewID", -1);
			
			// 根据页面标识ID获取下属第一层子ID
			viewId =  getSequestView(viewId);
		}

		Logger.debug("TopTenActivity", "TopTenActivity oncreate!");

		/** mapPath用于传递path进入下一页和kinfoc上报 **/
		mapPath = new MapPath();
		// Root entry of the path; the click handlers pass this same object on after setting its
		// last level.
		mapPath.addPath(new Path(getString(R.string.desktop_dapp),
				22, 0));

		titleLayout = (CustomTitileLayout) findViewById(R.id.custom_title_layout);
		titleLayout.findViews();

		titleLayout.setSubtitle(getString(R.string.star_app_ranking));

		titleLayout.setTitleClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (mapPath != null) {
					// 将当前页的标识ID作为上报点
					mapPath.setLastLevel(3);
					ActivityNavigator.getInstance().openPage(
							2,
							1,
							null,
							mapPath, getParent());
				}

			}
		});

		// 主面板菜单按钮监听
		titleLayout.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Activity parent = getParent();

				// Only a MainTabActivity host is told the menu closed; under any other host the
				// tap does nothing.
				if (parent != null && parent instanceof MainTabActivity) {
					((MainTabActivity) parent).setMenuOpened(false);
				}
			}
		});

		/**
		 * 关联跳转到应用详情页面
		 */
		titleLayout.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleLayout.gotoAppDetail(mapPath, getParent());
			}
		});

		titleLayout.setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearchActivity(mapPath, getParent());
			}
		});

		emptyLayout = (LinearLayout) findViewById(R.id.top_list_empty);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error);
		networkErrorLayout.setOnClickListener(this);
		pullDownView = (PullDownView) findViewById(R.id.top_list_pulldownview);
		errorIcon = (ImageView) findViewById(R.id.network_error_icon);
		errorText = (TextView) findViewById(R.id.network_error_text);

		// 获取列表ListView
		listView = pullDownView.getListView(ListViewType.NORMAL);
		// getParent() must implement PopupCallback or this cast throws.
		adapter = new TopTenAdapter(this, mapPath, (PopupCallback) getParent());

		// 添加子控件单击事件
		listView.setOnItemClickListener(adapter);

        headerView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.toptentop, null);
        // Registers this Refreshable, whose refresh() requests the page held in pageNo.
        pullDownView.setLoadMoreListener(this);
        pullDownView.setHeaderView(headerView);
		listView.setAdapter(adapter);
		pullDownView.showHeaderView();
        pullDownView.setFooterState(true, 10);

		headerContainer = (LinearLayout) headerView.findViewById(R.id.header);
        LinearLayout header = headerContainer;
        // The ids 1 to 4 set below are what onClick matches to choose the type extra 0 to 3.
        tabIcon1 = new ImageView(this);
        tabIcon2 = new ImageView(this);
        tabIcon3 = new ImageView(this);
        tabIcon4 = new ImageView(this);

        tabIcon1.setId(1);
        tabIcon2.setId(2);
        tabIcon3.setId(3);
        tabIcon4.setId(4);

        tabIcon1.setBackgroundResource(R.drawable.headline_1n);
        tabIcon2.setBackgroundResource(R.drawable.headline_2n);
        tabIcon3.setBackgroundResource(R.drawable.headline_3n);
        tabIcon4.setBackgroundResource(R.drawable.head_line_4);

        tabIcon1.setOnClickListener(this);
        tabIcon2.setOnClickListener(this);
        tabIcon3.setOnClickListener(this);
        tabIcon4.setOnClickListener(this);

        int spaceWidth = getResources().getDimensionPixelSize(
                R.dimen.toptentop_space);

        // Outer tiles get margins on both sides and inner ones on the right only, so each row
        // reads space, tile, space, tile, space, matching the three spacings subtracted in
        // setItemLayout.
        setItemLayout(tabIcon1, spaceWidth, spaceWidth);
        setItemLayout(tabIcon2, 0, spaceWidth);
        setItemLayout(tabIcon3, spaceWidth, spaceWidth);
        setItemLayout(tabIcon4, 0, spaceWidth);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearTop = new LinearLayout(this);
        LinearLayout linearBottom = new LinearLayout(this);

        // Tiles 3 and 4 form the top row and tiles 1 and 2 the bottom row, which gets one spacing
        // of top margin.
        linearTop.addView(tabIcon3);
        linearTop.addView(tabIcon4);
        linearBottom.addView(tabIcon1);
        linearBottom.addView(tabIcon2);

        linearTop.setLayoutParams(lp1);
        lp2.setMargins(0, getResources().getDimensionPixelSize(
                R.dimen.toptentop_space), 0, 0);
        linearBottom.setLayoutParams(lp2);

        header.addView(linearTop);
        header.addView(linearBottom);

		pullDownView
				.setPullDownScrollListener(adapter);

		// 设置点击列表时不改变默认背景色
		listView.setSelector(new ColorDrawable(0));

		// Starts the topic request, or shows the offline error if no network is available.
		refreshData();

	}

	/**
	 * 释放adapter持有的资源
	 */
	@Override
	protected void onDestroy() {

		if (adapter != null) {
			adapter.releaseResources();
		}

		super.onDestroy();
	}

	/**
	 * 重新请求网络数据
	 */
	private void refreshData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Only the topic request (27) is sent here; the app list follows from onResult once
			// topics arrive.
			AppRequestManager.getInstance().sendRequestById(this.getViewId(), this,
					27);
			// 设置边显示加载窗口边等待加载结果
			
			emptyLayout.setVisibility(View.VISIBLE);
			// The empty layout stays up as the loading view until onResult shows the list or the
			// error layout.
			pullDownView.setVisibility(View.GONE);

			networkErrorLayout.setVisibility(View.GONE);

		} else {
			// Offline: no request is sent, and the error view stays until it is tapped, which
			// calls this method again.
			emptyLayout.setVisibility(View.GONE);
			pullDownView.setVisibility(View.GONE);

			errorIcon.setBackgroundResource(R.drawable.net_flash_icon);
			errorText.setText(R.string.network_connecting_failed);
			errorIcon.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 此回调显示menu时调用
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Activity parent = getParent();

		if (parent != null && parent instanceof MainTabActivity) {
			((MainTabActivity) parent).setMenuOpened(true);
		}
		return false;

	}

	/**
	 * 当进入ACTIVITY时调用
	 * 
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// Reset to level 0 so the tab-show report names this page, since the click handlers set
		// the last level to 3 or 22 before navigating.
		mapPath.setLastLevel(0);
		KInfocReporter.reportTabShow(mapPath.toNameString());

		if (AppMarketPrefs.getBoolean("firstDisplaySettingNew")) {
			titleLayout.setMoreVisibility(View.GONE);
		} else {
			titleLayout.setMoreVisibility(View.VISIBLE);
		}

		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		
		if(null != titleLayout){
			titleLayout.startTips(this);
		}
	}

	/**
	 * 当退出的时候调用 stop Fetching Pictures. *
	 */
	@Override
	protected void onPause() {

		super.onPause();

		// Pending image loads are dropped when the page leaves, and the tips started in onResume
		// stop here.
		FaceImageManager.getInstance().cancelPending();
		
		if(null != titleLayout){
			titleLayout.stopTips();
		}
		

	}

	@Override
	public void onClick(View v) {

		// Tile ids map to type extras one lower (1 to 0 through 4 to 3), each opening page 21 with
		// level 22 on the shared path; ToptenBasicActivity reads that extra to pick its title and
		// fragment type.
		if (v.getId() == 1) {
			mapPath.setLastLevel(22);
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			ActivityNavigator.getInstance().openPage(
					21,
					1, intent, mapPath, getParent());

		} else if (v.getId() == 2) {

			mapPath.setLastLevel(22);
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			ActivityNavigator.getInstance().openPage(
					21,
					1, intent, mapPath, getParent());

		} else if (v.getId() == 3) {

			mapPath.setLastLevel(22);
			Intent intent = new Intent();
			intent.putExtra("type", 2);
			ActivityNavigator.getInstance().openPage(
					21,
					1, intent, mapPath, getParent());

		} else if (v.getId() == 4) {
			mapPath.setLastLevel(22);
			Intent intent = new Intent();
			intent.putExtra("type", 3);
			ActivityNavigator.getInstance().openPage(
					21,
					1, intent, mapPath, getParent());

		} else if (v.getId() == R.id.network_error) {
			// A retry after an error starts again from the topic request.
			refreshData();
		}
	}

	@Override
	public void onResult(int seq, int reqId, Response response) {

		// Success needs both the Succeed code and non-null data; a Succeed with null data falls to
		// the else branch, where request 15 treats it as the end of paging.
		if (response.getResponseCode() == ResponseCode.Succeed
				&& response.getData() != null) {

			if (reqId == 27) {

				ArrayList<TopicBean> topicList = (ArrayList<TopicBean>) response.getData();

				// A null or empty topic list stops here: the app list is not requested and the
				// loading view stays shown.
				if (topicList != null && topicList.size() > 0) {
					((TopTenAdapter) adapter).addTopics(topicList);

					requestAppList();
				}

			}
			if (reqId == 15) {

				ArrayList<ListAppBean> apps = (ArrayList<ListAppBean>) response.getData();
				
				//是否需要发放reach more
				boolean bReachMore = true;
				// Fewer than 20 items, the rows size requested, marks the last page; for example,
				// 13 items turns load-more off below.
				if(null == apps || apps.size() < 20){
					bReachMore = false;
				}
					
				
				// The first page starts a fresh appList and is added whole; only later pages are
				// filtered.
				if (pageNo == 1) { // 如果是第一页
					appList = new ArrayList<ListAppBean>();// 创建新的arraylist
				}else{
					// size is taken before the loop and appList grows only after it, so new items
					// are compared with earlier pages and never with each other.
					int size = appList.size();
					for (int i = 0; i < apps.size(); i++) {
						ListAppBean obj = apps.get(i);
						// Items with an empty package name are dropped; i-- keeps the index on the
						// element that slid into the removed slot.
						if(obj.getPkname().equals("")){
							apps.remove(i);
							i--;
							continue;
						}
						// 判断此item是否存在 
						for (int j = 0; j < size; j++) {
							ListAppBean obj2 = appList.get(j);
							// An item already in appList is dropped, as is one matching a child of
							// an earlier item, where j = size also ends the scan; for example, if
							// page one held A with child B, page two's [B, C] becomes [C].
							if(obj2.getPkname().equals(obj.getPkname())){//存在则移除
								apps.remove(i);
								i--;
								break;
							}else{//不存在则判断此主题中是否有相近app
								if (obj2.children != null && obj2.children.size() > 0) {
									
									for (int k = 0, l = obj2.children.size(); k < l; k++) {
										if (obj2.children.get(k).getPkname()
												.equals(obj.getPkname())) {
											//满足相近app则移除
											apps.remove(i);
											i--;
											j = size;
											break;
										}
									}
								}
							}
						}
					}
				}
				// Only the filtered page goes to the adapter, while appList keeps every page for
				// later checks.
				appList.addAll(apps);
				pullDownView.sendDataLoadedMessage();
				pullDownView.enableLoadMore();
				adapter.setItems(apps);
				pullDownView.sendLoadFinishedMessage();
				// 刷新完成后listivew出现
				emptyLayout.setVisibility(View.GONE);
				pullDownView.setVisibility(View.VISIBLE);
				networkErrorLayout.setVisibility(View.GONE);
				pullDownView.showArrow();

				if (!bReachMore) {
					pullDownView.setFooterState(false, 1);
					pullDownView.disableLoadMore(true);
				}

				// Incremented only after a successful page, so a failed page is requested again
				// with the same number.
				pageNo += 1;

			}

    		

		} else {
			if (reqId == 27) {
				// Only topic failures hide the list: NetworkError shows the offline icon and text,
				// and every other code shows the load-failed icon and timeout text.
				switch (response.getResponseCode()) {
				case NetworkError:

					emptyLayout.setVisibility(View.GONE);
					pullDownView.setVisibility(View.GONE);
					errorIcon.setBackgroundResource(R.drawable.net_flash_icon);
					errorText.setText(R.string.network_connecting_failed);
					errorIcon.setVisibility(View.VISIBLE);
					networkErrorLayout.setVisibility(View.VISIBLE);

					break;

				case NeedReRequst:
				case Failed:
				case NotFound:
				case Timeout:

					emptyLayout.setVisibility(View.GONE);
					pullDownView.setVisibility(View.GONE);
					errorIcon.setBackgroundResource(R.drawable.loadfailed_icon);
					errorText.setText(R.string.net_connect_timeout);
					errorIcon.setVisibility(View.VISIBLE);
					networkErrorLayout.setVisibility(View.VISIBLE);
					break;

				default:
					emptyLayout.setVisibility(View.GONE);
					pullDownView.setVisibility(View.GONE);
					errorIcon.setBackgroundResource(R.drawable.loadfailed_icon);
					errorText.setText(R.string.net_connect_timeout);
					errorIcon.setVisibility(View.VISIBLE);
					networkErrorLayout.setVisibility(View.VISIBLE);
				}

			}
			
			if (reqId == 15) {
				switch (response.getResponseCode()) {
				// Reaching here with Succeed means the data was null, which ends paging as if the
				// last page had come back.
				case Succeed:
					pullDownView.setFooterState(false, 1);
					pullDownView.disableLoadMore(true);
					break;
				default:
					// Other failures leave pageNo unchanged, so the next refresh asks for the same
					// page again.
					pullDownView.showLoadError();
					pullDownView.sendLoadFinishedMessage();
					break;
				}
			}
		}

	}

	@Override
	public void onStateChange(int taskId, int taskType, int status,
			long totalSize, long downloadSize) {

	}

    private void setItemLayout(ImageView img, int spaceLeft, int spaceRight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);

        int ImgColumnCount = 2; // there are 2 columns of pictures.
        // Width of each of two tiles after three spacings; for example, a 720px screen with 10px
        // spacing gives (720 - 30) / 2 = 345, and a height of 345 * 140 / 345 = 140.
        int btnWidth = (UiUtils.getScreenWidth() - getResources()
                .getDimensionPixelSize(R.dimen.toptentop_space)
                * (ImgColumnCount + 1))
                / ImgColumnCount;
  		int btnHeight = btnWidth * 140 / 345;
  
        lp.height = btnHeight;
        lp.width = btnWidth;
        // A weight of 1 shares spare row width equally between the two tiles.
        lp.weight = 1;

        lp.setMargins(spaceLeft, 0, spaceRight, 0);
        img.setLayoutParams(lp);
    }

	@Override
	public final void refresh() { //刷新更多数据
		requestAppList();
	}



	/**
	 * 请求榜单软件
	 */
	private void requestAppList(){
		HashMap<String, Object> extraData = new HashMap<String, Object>();
		extraData.put("page", pageNo);
		// rows must stay 20 to agree with the fewer-than-20 end check in onResult.
		extraData.put("rows", 20);

		// 第一页不带分页参数，之后的页带上页码和条数
		if (pageNo == 1) {

			AppRequestManager.getInstance().sendRequestById(getViewId(),
					this, 15);
		} else {
			
			AppRequestManager.getInstance().sendRequestWithParams(viewId,
					this, 15, extraData);
		}
	}
	
}

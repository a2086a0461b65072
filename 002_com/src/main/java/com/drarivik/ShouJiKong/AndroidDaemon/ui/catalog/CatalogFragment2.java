/*
 * One tab of the subcatalog pager, showing a paged app list whose kind depends on type: 0, 1 and 2
 * map to request flags 20, 22 and 21 and to path codes 264, 265 and 266. Requests go out through
 * AppRequestManager with parameters built from viewParam and the current page. Each response comes
 * back to onResult, which passes it to handleLoadResult to show the list, an error or the end of
 * the list; appendData then dedupes the rows and sets the load-more footer. The loading flag
 * allows only one request at a time, and page goes up after each success. The empty view's click
 * handler and the network listener both retry the first load until dataLoaded becomes true.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.TabFragment;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CatalogFragment2 extends
		TabFragment implements View.OnClickListener, NetworkListener, TaskListener, Refreshable {
	
	
	/**
	 * Set on the first successful response and never reset; while false, network changes and
	 * clicks may start a load again.
	 */
	private boolean dataLoaded = false;
	
	private ImageView errorIcon = null;
	private TextView errorText = null;

	/**
	 * 应用的类型
	 */
	public int type = 0;
	
	private ListView listView;
	private PullDownView pullDownView;
	
	NormalAppAdapter adapter = null;
	/**
	 * Accumulated rows; appendData hands this same list to the adapter.
	 */
	public ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();
	// 是否正在加载一页数据
	boolean loading = false;
	// 数据接口将返回第几页的数据，从1开始
	// 在刷新或者上拉加载更多时，将会递增
	private int page = 1;

	/**
	 * Sent as the sortType parameter; onResume sets 0 for type 0 and 1 for type 2, while type 1
	 * keeps its default of 0.
	 */
	private int sortType;

	private View loadingView;

	// Bundle 相关
	
	private SubCatalogParam viewParam;

	private View emptyView;

	private View rootView;

	/**
	 * Guards the network callbacks, which touch views that exist only after onCreateView.
	 */
	private boolean viewCreated = false;
	
	private MapPath mapPath;
	
	public CatalogFragment2() {
		// default constructor
	}

	/**
	 * Builds a separate MapPath from the given one, so the tab path added in onCreate goes onto
	 * this fragment's own instance.
	 */
	public CatalogFragment2(SubCatalogParam viewParam, MapPath mapPath) {
		this.viewParam = viewParam;
		
		this.mapPath = new MapPath();
		this.mapPath.copyFrom(mapPath);
	}

	
	public final void setType(int type) {
		this.type = type;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the default constructor runs, so type, viewParam and mapPath must come
		// back from the saved state.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			Object object = savedInstanceState.get("viewParam");
			this.mapPath = (MapPath) savedInstanceState.get("mapPath");
			if (object instanceof SubCatalogParam) {
				viewParam = (SubCatalogParam) object;
			}
		}

		// Each known type adds its tab's path entry and builds the adapter with the matching code;
		// for any other type the adapter stays null.
		if (type == 1) {
			if(mapPath != null){
				mapPath.addPath(new Path(getActivity().getString(R.string.KINFOC_TABINDEX2), 
						265 , 0));
			}
			adapter = new NormalAppAdapter(getActivity(), mapPath,
							((PopupCallback) getActivity()),
							265);
			adapter.setInstallFrom(1);
		} else if (type == 0) {
			if(mapPath != null){
				mapPath.addPath(new Path(getActivity().getString(R.string.KINFOC_TABINDEX1), 
						264 , 0));
			}
			adapter = new NormalAppAdapter(getActivity(), mapPath,
					((PopupCallback) getActivity()),
					264);
			adapter.setInstallFrom(1);
		} else if (type == 2) {
			if(mapPath != null){
				mapPath.addPath(new Path(getActivity().getString(R.string.KINFOC_TABINDEX3), 
						266 , 0));
			}
			adapter = new NormalAppAdapter(getActivity(), mapPath,
					((PopupCallback) getActivity()),
					266);
			adapter.setInstallFrom(1);
		}
		// Paired with removeListener in onDestroy.
		ConnectionChangedReceiver.addListener(this);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putSerializable("viewParam", viewParam);
		outState.putSerializable("mapPath", mapPath);
	}

	@Override
	public final void onResume() {
	    super.onResume();

		// Only type 0 loads on resume; the other tabs load when selectTab picks them.
		if (type == 0) {
			sortType = 0;
		} else if (type == 2){
			sortType = 1;
		}
		if (type == 0) {
			checkNetworkAndLoad();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void checkNetworkAndLoad() {
		if (viewCreated) {
			// Before any data has arrived, a connected device starts loading, and a disconnected
			// one shows the bad-network error.
			if (!dataLoaded && NetworkUtil.isNetworkAvailable(getActivity())) {
				showNetworkState();
			} else if (!dataLoaded && !NetworkUtil.isNetworkAvailable(getActivity())) {
			    emptyView.setVisibility(View.VISIBLE);
				errorIcon.setBackgroundResource(R.drawable.am_loading_failed_bg);
				errorText.setText(R.string.am_circle_bad_net_err);

				loadingView.setVisibility(View.INVISIBLE);
				pullDownView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Only types 0 to 2 inflate the list layout and wire the adapter.
		if (type == 0 || type == 1 || type == 2) {
			rootView = inflater.inflate(
					R.layout.app_normal_page, container, false);
			pullDownView = (PullDownView) rootView
					.findViewById(R.id.pull_down_scroll_view);
			pullDownView.setLoadMoreListener(this);
			pullDownView.sendHideHeaderMessage();
			pullDownView.sendHideFooterMessage();
			RelativeLayout.LayoutParams qrparams_download = UiUtils
					.getQrLayoutParams(getActivity());
			View qr_download = rootView.findViewById(R.id.network_state_icon);
			qr_download.setLayoutParams(qrparams_download);
			// The adapter built in onCreate serves as both the scroll listener and the item-click
			// listener, so onCreate must run first.
			pullDownView.setPullDownScrollListener(adapter);

			listView = pullDownView.getListView(ListViewType.NORMAL);

			listView.setOnItemClickListener(adapter);
		}

		emptyView = rootView.findViewById(R.id.network_statew);
		errorIcon = (ImageView) emptyView.findViewById(R.id.network_state_icon);
		errorText = (TextView) emptyView.findViewById(R.id.network_state_text);

		emptyView.setOnClickListener(this);

		loadingView = rootView.findViewById(R.id.loading);

		viewCreated = true;
		return rootView;
	}

	@Override
	public final void onResult(final int key, int flag, Response result) {
		
		// Success needs both the Succeed code and non-null data.
		if(result.getCode() == ResponseCode.Succeed && result.getData() != null){
			
			dataLoaded = true;
			Logger.debug("SubCatalogFragment", "getTopTenURL result");
			switch (flag) {
			case 20:
			case 21:
			case 22:
				// Example: the first success arrives with page 1 and is shown through result 0,
				// and page becomes 2. The next request then asks for page 2, and its answer is
				// appended through result 2.
				if (page == 1) {
					handleLoadResult(0, result.getData());
				}
				if (page > 1) {
					handleLoadResult(2, result.getData());
				}
				page++;
				break;
			}
		}
		else{
			
			if(result.getCode() == ResponseCode.Timeout)
				Logger.debug("SubCatalogFragment", "run down.........................");
			
			// A failure on the first page replaces the list with the error view; a later failure
			// shows the footer error. Page is not incremented, so a retry asks for the same page.
			if (page == 1) {
			    emptyView.setVisibility(View.VISIBLE);
				errorIcon.setBackgroundResource(R.drawable.am_loading_bad_bg);
				errorText.setText(R.string.am_loading_err);

				loadingView.setVisibility(View.GONE);
				if (pullDownView != null) {
					pullDownView.setVisibility(View.INVISIBLE);
				}
			} else {
				pullDownView.showLoadError();
				pullDownView.sendLoadFinishedMessage();
			}
			handleLoadResult(1, result.getData());
		}
		
		// Cleared on every response, success or failure, so the next request can go out.
		loading = false;
	}
	
	@Override
	public void onStateChange(int viewId, int key, int flag, long currentSize, long totalSize) {
		
	}

	/**
	 * Asks for the next page when no request is pending. If one is pending, or the type is
	 * unknown, it calls handleLoadResult(0, null), which does nothing because the data is null.
	 */
	@Override
	public final synchronized void refresh() {
		
		int viewId = -1;
		if(getActivity() instanceof BasicActivity)
			viewId = ((BasicActivity) getActivity()).getViewId();
		
		
		Logger.info("SubCatalogFragment", "onMore");
		if (type == 0 && !loading) {
			loading = true;
			AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 20,
					buildParams());
		} else if (type == 1 && !loading) {
			loading = true;
			AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 22,
					buildParams());
		} else if (type == 2 && !loading) {
			loading = true;
			AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 21,
					buildParams());
		} else {
			handleLoadResult(0, null);
		}
	}

	@Override
	public final void NetworkChangeNotify(int networkType) {
		if (!viewCreated) {
			return;
		}
		// Network type 4 shows the empty view without changing its icon or text; any other type
		// retries through showNetworkState.
		if (networkType == 4) {
			if (!dataLoaded) {
				emptyView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.INVISIBLE);
				pullDownView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (!dataLoaded) {
				showNetworkState();
			}
		}
	}

	/**
	 * Sends a first-page request only while appList is empty and nothing is loading.
	 */
	private synchronized void loadIfEmpty() {
		
		int viewId = -1;
		if(getActivity() instanceof BasicActivity)
			viewId = ((BasicActivity) getActivity()).getViewId();
		
		if (appList != null && appList.size() == 0) {
			if (type == 0) {
				if (!loading) {
					loading = true;
					AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 20,
							buildParams());
				}
			}
			else if(type == 1){
				if (!loading) {
					loading = true;
					AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 22,
							buildParams());
				}
			}
			else if(type == 2){
				if (!loading) {
					loading = true;
					AppRequestManager.getInstance().sendRequestWithParams(viewId, this, 21,
							buildParams());
				}
				
			}
		}
	}

	/**
	 * 构造URL参数
	 */
	private HashMap<String, Object> buildParams() {

		// The map stays empty when viewParam is null. The rows value of 20 is the same threshold
		// appendData uses to decide whether more pages may exist.
		HashMap<String, Object> params = new HashMap<String, Object>();

		if (viewParam != null) {
			int catalog_type = viewParam.getCatalogType();
			int catalog_id = viewParam.getCatalogId();
			params.put("catalog", catalog_type);
			params.put("subCatalog", catalog_id);
			params.put("page", page);
			params.put("rows", 20);
			params.put("sortType", sortType);
		}

		return params;
	}

	@Override
	public final void onClick(View v) {
		// Tapping the error view retries.
		if (v == emptyView) {
			showNetworkState();
		}
	}

	/**
	 * With a connection it starts a load if needed and shows the spinner; the list stays hidden
	 * until a result reveals it.
	 */
	private void showNetworkState() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			emptyView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			pullDownView.setVisibility(View.INVISIBLE);
		} else {
			loadIfEmpty();
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			pullDownView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		ConnectionChangedReceiver.removeListener(this);
		// Failures during cleanup are swallowed so that onDestroy always completes.
		try {
			if (adapter != null) {
				adapter.releaseResources();
			}
			if (appList != null && appList.size() > 0) {
				appList.clear();
			}
			FaceImageManager.getInstance().cancelPending();
		} catch (Exception e) {
		}
	}

	/**
	 * Result codes: 0 is a first page, 1 is a failed load, 2 is a later page, and 4 and 5 drive
	 * the pull-down header.
	 */
	private void handleLoadResult(int result, Object data) {
		switch (result) {
		case 0:
			if (data != null) {
				List l = (List) data;
				if (l != null && l.size() > 0) {
					pullDownView.setVisibility(View.VISIBLE);

					emptyView.setVisibility(View.INVISIBLE);
					loadingView.setVisibility(View.INVISIBLE);
					appendData(data);
				} else {
				    // A successful but empty first page is shown with the same error as a failed
				    // load.
				    emptyView.setVisibility(View.VISIBLE);
					errorIcon.setBackgroundResource(R.drawable.am_loading_bad_bg);
					errorText.setText(R.string.am_loading_err);

					loadingView.setVisibility(View.GONE);
					if (pullDownView != null) {
						pullDownView.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		case 1:
			if (pullDownView != null) {
				pullDownView.sendLoadFinishedMessage();
			}
			break;
		case 2:
			if (data != null) {
				List l = (List) data;
				if (l != null && l.size() > 0) {
					appendData(data);
				} else {
					// An empty later page means the end: the footer is turned off and load-more is
					// disabled.
					pullDownView.setFooterState(false, 1);
					pullDownView.disableLoadMore(true);
				}
			}
			break;
		/**
		 * 下面case4用于PullDownView
		 */
		case 4:
			// Falls through on purpose, so case 4 hides the header and then shows it.
			pullDownView.sendHideHeaderMessage();
		// NO break here
		case 5:
			pullDownView.sendShowHeaderMessage();
			break;
		}
	}

	private void appendData(Object object) {
		if (type == 0 || type == 1 || type == 2) {
			ArrayList<ListAppBean> list = (ArrayList<ListAppBean>) object;
			// Computed from the page size before any rows are removed. Example: a page of 20 rows
			// with one duplicate dropped still enables load more.
			boolean enableLoadMore = list != null && list.size() >= 20;
			if(type == 0){
				//移除重复的应用
				if(list != null){
					// Compares neighbours only, matching by endsWith on package names. The one
					// with the lower download rank is dropped; for example, ranks 3 and 7 keep the
					// 7.
					for(int i = 0; i < list.size() - 1; i++){
						ListAppBean temp = list.get(i);
						ListAppBean item = list.get(i + 1);
						if(temp.getPkname().endsWith(item.getPkname())){
							if(temp.getDownloadRankInt() < item.getDownloadRankInt())
								list.remove(i);
							else
								list.remove(i + 1);
						}
					}
				}
			}
			
			// First page: copy it in and attach the adapter to the list view only now.
			if (appList != null && appList.size() == 0) {
				appList.addAll(list);
				listView.setAdapter(adapter);
				adapter.setItems(appList);
			} else {
				if (appList == null || appList.size() <= 0) {
					return;
				}
				int appCount = appList.size();
				// Drops rows whose package name already appears in appList or among its entries'
				// children, and rows with an empty name. The i-- keeps the element that slides
				// into slot i from being skipped.
				for (int i = 0; i < list.size(); i++) {
					ListAppBean appsBean = list.get(i);
					String packageName = appsBean.getPkname();
					if(!packageName.equals("")){
						oldLoop:
						for (int nMonitorUpdateLoop = 0; nMonitorUpdateLoop < appCount; nMonitorUpdateLoop++) {
							ListAppBean appsOldBean = appList.get(nMonitorUpdateLoop);
							if (appsOldBean.getPkname().equals(packageName)) {
								list.remove(i);
								i--;
								break;
							}
							else if (appsOldBean.children != null && appsOldBean.children.size() > 0) {						
								int size = appsOldBean.children.size();
								for(int nChild = 0; nChild < size; nChild++){
									if(appsOldBean.children.get(nChild).getPkname().equals(packageName)){
										list.remove(i);
										i--;
										break oldLoop;
									}
								}
							}
						}
					}else{
						list.remove(i);
						i--;
					}
				}
				appList.addAll(list);
				adapter.setItems(appList);
			}

			// A short page turns the footer off; a full page re-enables load more and ends the
			// footer's loading state.
			if (!enableLoadMore) {
				pullDownView.setFooterState(false, 1);
				pullDownView.disableLoadMore(true);
			} else {
				pullDownView.enableLoadMore();
				pullDownView.sendLoadFinishedMessage();
			}
		}
	}
	

	@Override
	public void selectTab(int pageIndex) {
		// The pager adapter calls this on every fragment with the selected index. The matching
		// fragment loads if needed and replaces any pending refresh with one that runs 400 ms
		// later; the others just cancel theirs.
		if (pageIndex == type) {
			
			this.checkNetworkAndLoad();
			
			if (refreshTask != null) {
				refreshTask.cancelled = true;
				refreshTask = null;
			}
			
			refreshTask = new PageRefreshTask(this);
			ActivityNavigator.getInstance().postDelayed(refreshTask, 400L);
		}
		else {
			if (refreshTask != null) {
				refreshTask.cancelled = true;
				refreshTask = null;
			}
		}
	}
	
	/**
	 * Shared with PageRefreshTask, which clears it when it runs.
	 */
	PageRefreshTask refreshTask = null;
	
}

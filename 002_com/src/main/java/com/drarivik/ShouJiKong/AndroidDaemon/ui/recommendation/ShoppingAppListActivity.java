/*
 * Shows a paged list of shopping apps inside a pull-down list with a promotional header. onCreate
 * wires the views, reads a string map from the intent extra "SerializableParam" to set the title
 * and build the request URL, then calls loadData, which sends the URL with the current page and
 * page size. onResult receives each page, classifies every app against installed and downloading
 * apps, drops those marked download type 3, removes duplicates on later pages, appends the rest to
 * the shared list and, on page 1 only, fills the header. The page counter and that accumulated
 * list are shared between loadData and onResult, and an award listener refreshes the promo button.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppListItem;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushMessageList;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TextPushMessage;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.ScrollOverListView;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.Path;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingAppListActivity extends BasicActivity implements TaskListener, PopupCallback, com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.Refreshable {

	 private static final String TAG = null;
	private RelativeLayout rootLayout;
    private ImageButton backButton;
    private ImageButton searchButton;
    private TextView titleText;
    PullDownView pullDownView;
    private ScrollOverListView listView;

    private NormalAppAdapter adapter;
    View loadingView;
    View errorView;
    private ImageView errorIcon = null;
    private TextView errorText = null;
    
    private Button promoButton;
    private TextView promoText;

    private ImageView popupAnchor;

    /**
     * Page to request next. It starts at 1 and onResult increments it after every successful
     * response whose item list is non-null, so loadData and refresh always ask for the page after
     * the last one received.
     */
    private int page = 1;
    /**
     * Sent as "rows"; a response whose app list is shorter than this turns off load-more.
     */
    private int pageSize = 10;
    /**
     * Starts true, so the first buildUrl call in onCreate leaves out the "parameters" names;
     * buildUrl then sets it false, and the rebuild at page 2 appends them.
     */
    private boolean paramsParsed = true;

    private PushMessageList pageBean;
    /**
     * Apps shown so far across all pages and handed to the adapter. onResult declares a local list
     * of the same name, so it reaches this one through ShoppingAppListActivity.this.appList.
     */
    private ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();

    private LinearLayout headerView;
    private ImageView iconImage;
    TextView titleDetail;

    /**
     * Built once in onCreate and rebuilt by loadData when page reaches 2.
     */
    private String url = null;
    private HashMap<String,String> params;
    String title;
    
    /**
     * Set when filtering a page left fewer than two apps, which makes onResult fetch the next page
     * at once instead of showing the list; it is cleared right after that request.
     */
    private boolean noMoreData = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.apptopten_listview);
    	
    	rootLayout = (RelativeLayout) findViewById(R.id.rootlayout); 
    	
		//title control
    	backButton = (ImageButton) findViewById(R.id.soft_manager_back_btn);
    	titleText = (TextView) findViewById(R.id.softmanager_title_text);
        
        pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        loadingView = findViewById(R.id.loading_text);
        errorView = findViewById(R.id.load_empty_text);
        errorIcon = (ImageView) errorView.findViewById(R.id.loading_error_imageview);
		errorText = (TextView) errorView.findViewById(R.id.loading_error_info);
		
        popupAnchor = (ImageView) findViewById(R.id.list_overlay_icon);
        
        
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_apptopten_header, null);
        promoButton = (Button) headerView.findViewById(R.id.btn_apptopten_promo);
        promoText = (TextView) headerView.findViewById(R.id.text_title_luck);
        iconImage = (ImageView) headerView.findViewById(R.id.app_icon);
        titleDetail = (TextView) headerView.findViewById(R.id.title_detail);
        listView = (ScrollOverListView)pullDownView.getListView(ListViewType.NORMAL);
        
        // The position offset of 1 is set alongside the single header view that onCreate adds to
        // the list.
        adapter = new NormalAppAdapter(this,mMapPath,this,23);
        adapter.setPositionOffset(1);
        listView.setOnItemClickListener(adapter);
        pullDownView.setLoadMoreListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityNavigator.getInstance().closeActivity(1, ShoppingAppListActivity.this);
            }
        });

	    //loading error
	    errorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the error view retries only when a network is available; otherwise the
				// error view stays on screen.
				if(!NetworkUtil.isNetworkAvailable(ShoppingAppListActivity.this)){
					errorView.setVisibility(View.VISIBLE);
		            loadingView.setVisibility(View.INVISIBLE);
					pullDownView.setVisibility(View.INVISIBLE);
				}else{
					loadData();
			        errorView.setVisibility(View.INVISIBLE);
		            loadingView.setVisibility(View.VISIBLE);
					pullDownView.setVisibility(View.INVISIBLE);
				}
			}
		});
      //promoButton
	    promoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The prize page opens only while the stored spoil end time lies in the future;
				// after it, a toast is shown instead.
				if(AppMarketPrefs.getSpoilEndTime() > System.currentTimeMillis()){
					ActivityNavigator.getInstance().openPage(24, 1, null, null, ShoppingAppListActivity.this);
				}else{
					showToast(getString(R.string.toptenpkg_shopping_prize_lottery_fail), Toast.LENGTH_SHORT);
				}
			}
		});
	    
	    searchButton = (ImageButton)findViewById(R.id.hover_search_button);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View v) {
				gotoSearchActivity(mMapPath,ShoppingAppListActivity.this);
			}
		}); 
	    
	    Bundle bundle = this.getIntent().getExtras();
	    
		@SuppressWarnings("unchecked")
		HashMap<String,String> param = (HashMap<String,String>)bundle.get("SerializableParam");
		
		// The header, the adapter and the scroll listener are attached only when the extra map
		// exists; loadData is called in either case.
		if(param != null){
			params = param;
			// Coming from the main tab opens the prize page straight away, on top of this list.
			if(params.containsKey("from") && params.get("from").equals("activemaintab")){
				ActivityNavigator.getInstance().openPage(24, 1, null, null, ShoppingAppListActivity.this);
			}
			title = params.get("title");
			// An absent or empty "title" falls back to the title kept in preferences.
			if(null == title || title.length() == 0)
			{
				title = AppMarketPrefs.getSpoilTitle();
			}
			// Html.fromHtml followed by toString drops any markup, so the title bar shows plain
			// text.
			titleText.setText(Html.fromHtml(title).toString());
			// url is null on first creation, so the URL is built here from "dataPath"; at this
			// point paramsParsed is still true, so no parameter placeholders are added.
			if(url == null){
				url = buildUrl(params);
			}
			// The title is added to the navigation path and the tab show is reported only when the
			// title is not blank and a path exists.
			if (!StringUtil2.isBlank(title) && mMapPath!=null) {
			    mMapPath.addPath(new Path(title, 23, 0));

			    KInfocReporter.reportTabShow(mMapPath.toNameString());
			}
	    
	        pullDownView.setHeaderView(headerView);
	        listView.setAdapter(adapter);
	        pullDownView.showHeaderView();
	        pullDownView.setPullDownScrollListener(adapter);
		}
        loadData();

        // Registered here and removed in onDestroy, so award updates reach the promo button only
        // while the activity lives.
        AwardManager.getInstance().addListener(pushListener);	
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows and the promo button on return, since download state or award preferences
        // may have changed while away.
        if (adapter != null) adapter.notifyDataSetChanged();
        updateTipButton();
    }
    
	@Override
	public final void refresh() {
		// A refresh requests the current page, which is the one after the last page received.
		loadData();
	}

	@Override
	public void onStateChange(int actionId, int infoType, int msgNum,
			long msgId, long extra) {
		
	}

	@Override
	public void onResult(int actionId, int taskId, Response response) {
		// A failed response, null data or a null page bean all end in the "no result" empty state;
		// a list-less page bean does nothing.
		if(response.getResponseCode() == ResponseCode.Succeed){
			if(response.getData() != null){
				pageBean = (PushMessageList)response.getData();
				if(pageBean != null){
	                // index item
	                ArrayList<AppListItem> listItems = pageBean.getList();
	                if (listItems!=null)
					{
						TextPushMessage textPushMessage = null;
						 ArrayList<ListAppBean> mList = null;
						
						if(listItems.size() > 0)
						{
                             textPushMessage = (TextPushMessage)listItems.get(0);
                             mList = textPushMessage.getAppList();
						}
						
						// Only the first list item is used, cast to a text message holding the
						// apps. Load-more is turned off when that message has no app list or fewer
						// than pageSize apps: with 10 per page and 7 returned, the footer hides
						// and no further page is fetched. An empty item list leaves load-more on.
						if((textPushMessage != null && mList == null) || (mList != null && mList.size() < pageSize))
						{
							pullDownView.setFooterState(false, 1);	
							pullDownView.disableLoadMore(true);
							
						}else
						{
							pullDownView.setFooterState(true, 1);
							
							pullDownView.sendLoadFinishedMessage();
						}
							
		                // Breaking out of this labelled block skips the adapter update and view
		                // switching but still reaches the page increment below.
		                showList:
		                if(pageBean != null){
		                	ArrayList<AppListItem> gList = pageBean.getList();
		                	if(gList != null && gList.size()>0){
		                		TextPushMessage gMessage = (TextPushMessage)gList.get(0);
		                		if(gMessage != null){
		                			ArrayList<ListAppBean> appList = gMessage.getAppList();
		                			if(appList != null){
		                				// All downloading records are read once per page and
		                				// matched against each app by id below.
		                				ArrayList<DownloadInfo> downloadInfos = (ArrayList<DownloadInfo>)DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		                				int beforeSize = appList.size();
		                				for(int i=0;i<appList.size();i++)
		                				{
		                					ListAppBean appBean = appList.get(i);
		                					if(appBean!=null){
		                						// Installed apps are classified. With a matching
		                						// signature, a higher list versionCode, or an equal
		                						// one with a greater version string, marks an
		                						// upgrade: installed 5 and listed 6 gives an
		                						// upgrade; installed 6 and listed 6 with equal
		                						// versions gives download type 3, which removes the
		                						// app below.
		                						if(AppUpgradeManager2.getInstance().hasApp(appBean.getPkname()))
		                						{
		                							ListAppBean listAppBean = AppUpgradeManager2.getInstance().getListAppBean(appBean.getPkname());
		                							if(listAppBean!=null&&listAppBean.getSignatureSha1()!=null){
		                								if(listAppBean.getSignatureSha1().equals(appBean.getSignatureSha1()))
		                								{
		                									if(listAppBean.getVersioncode() < appBean.getVersioncode()
		                	                					|| listAppBean.getVersioncode() == appBean.getVersioncode() 
		                	                					&& (appBean.getVersion().compareTo(listAppBean.getVersion()) > 0))
		                									{
		                										appBean.setUpgradeListbean(true);
		                										appBean.setSignatureType(0);
		                										AppUpgradeManager2.getInstance().syncAppBean(appBean);
		                									}else
		                									{
		                										appBean.setDownLoadType(3);
		                										appBean.setUpgradeListbean(false);
		                									}	
		                								}else if(!listAppBean.getIsSysApp() && appBean.getCatalog() != 2 && appBean.getVersioncode() > listAppBean.getVersioncode())
		                	                            {
		                	                                //类型为2时为本市场更新，>0为其他市场更新
		                	                                appBean.setUpgradeListbean(true);
		                	                                // A different signature counts as an upgrade only
		                	                                // for non-system apps outside catalog 2 with a
		                	                                // higher versionCode; type 1 becomes 2 when the
		                	                                // package signature equals the official one.
		                	                                appBean.setSignatureType(1);
		                	                                if(appBean.getSignatureSha1()!=null&&appBean.getSignatureSha1().equals(appBean.getOfficialSigSha1())){
		                	                                	appBean.setSignatureType(2);
		                	                                }
		                	                            }else
		                	                            {
		                	                                //类型为3时，所安装的版本比列表中的版本高
		                	                                appBean.setSignatureType(3);
		                	                                appBean.setDownLoadType(3);
		                	                                appBean.setUpgradeListbean(false);
		                	                            }
		                							}
		                						}
		                						
		                						// A matching download record normally supplies the
		                						// state and progress. A state-3 record for an app
		                						// now marked upgradeable, or a state-2 record for
		                						// another versionCode, is treated as stale and reset
		                						// to type -2 with zero progress.
		                						if(downloadInfos!=null)
		                						{
		                							for(int k=0;k<downloadInfos.size();k++)
		                							{
		                								DownloadInfo downloadInfo = downloadInfos.get(k);
		                								if(appBean.getId()==downloadInfo.getAppid())
		                								{
		                									if(downloadInfo.getDownloadstate()==3&&appBean.isUpgradeListbean()
		                											||downloadInfo.getDownloadstate()==2&&downloadInfo.versionCode!=appBean.getVersioncode())
		                									{
		                										appBean.setDownLoadType(-2);
		                										appBean.setTempprogressdata(0);
		                									}else
		                									{
		                										appBean.setDownLoadType(downloadInfo.getDownloadstate());
		                										appBean.setTempprogressdata(downloadInfo.getProgress());
		                									}
		                								}
		                							}
		                						}
		                						
		                					}
		                					// Any app that ends with download type 3, whether
		                					// installed without upgrade or copied from a state-3
		                					// record, is dropped; the index steps back so the next
		                					// element is not skipped.
		                					if(appBean.getDownLoadType()==3)
		                					{
		                						appList.remove(i);
		                						i--;
		                					}
		                					
		                				}
		                				// beforeSize and afterSize measure how much filtering
		                				// removed: if 10 apps arrived and 9 were dropped,
		                				// afterSize is 1, so noMoreData is set below and the next
		                				// page is fetched at once.
		                				int afterSize = appList.size();
		                				if(afterSize>0)
		                				{
			                				//分页加载时去重
			                				if(page > 1)
			                				{
			                					// From page 2 on, new apps are dropped when their
			                					// package name matches a shown app or one of its
			                					// children, and apps with an empty package name are
			                					// dropped too; setting j to length after a child
			                					// match ends the scan for that app.
			                					if(ShoppingAppListActivity.this.appList==null){
			                						break showList;
			                					}
			                                    int length = ShoppingAppListActivity.this.appList.size();
			                                    for (int i = 0; i < appList.size(); i++)
			                                    {
			                                        ListAppBean temp = appList.get(i);
			                                        if (!temp.getPkname().equals(""))
			                                        {
			                                            int j = 0;
			                                            for (; j < length; j++)
			                                            {
			                                                ListAppBean exsited = ShoppingAppListActivity.this.appList.get(j);
			                                                if (exsited.getPkname().equals(temp.getPkname()))
			                                                {
			                                                    //去重
			                                                    appList.remove(i);
			                                                    i--;
			                                                    break;
			                                                }
			                                                else if (exsited.children != null && exsited.children.size() > 0)
			                                                {
			                                                    int chsize = exsited.children.size();
			                                                    for (int m = 0; m < chsize; m++)
			                                                    {
			                                                        if (exsited.children.get(m).getPkname().equals(temp.getPkname()))
			                                                        {
			                                                            appList.remove(i);
			                                                            i--;
			                                                            j = length;
			                                                            break;
			                                                        }
			                                                    }
			                                                }
			                                            }
			                                        }
			                                        else
			                                        {
			                                        	appList.remove(i);
			                                            i--;
			                                        }
			                                    }
			                				}
		                					// Only the surviving apps are appended, so earlier
		                					// pages keep their order.
		                					ShoppingAppListActivity.this.appList.addAll(appList);
		                				}
		                				if(beforeSize!=afterSize&&afterSize<2)
		                				{
		                					noMoreData = true;
		                				}
		                				//only get when first page
		                				
		                        		       if(page == 1){
		                        		    	   // show details
		                        		    	   String description = gMessage.getDescription();
		                        		    	   // The description fills the header text, parsed as
		                        		    	   // HTML when it holds tags and trimmed otherwise, and
		                        		    	   // the link movement method makes links in it
		                        		    	   // clickable.
		                        		    	   if(description != null){
		                        		    		   try {
														if (StringUtil2.containsHtmlTag(description)) {
															promoText.setText(Html.fromHtml(description));
														} else {
															promoText.setText(description.trim());
														}
														promoText.setAutoLinkMask(15);
														promoText.setMovementMethod(LinkMovementMethod.getInstance());
		                        		    		   } catch (Exception e) {
														Logger.logException(TAG, e);
		                        		    		   }
		                        		    	   }
		                        		    	   
		                        		    	   updateTipButton();
		                        		    	   
		                                        	// The message field carries the spoil end time as
		                                        	// "yyyy-MM-dd HH:mm:ss" and is stored in
		                                        	// milliseconds; a value that fails to parse leaves
		                                        	// the stored time unchanged.
		                                        	String spoilEndTime = gMessage.getMessage();
                                                    if (spoilEndTime != null) {
                                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        try {
                                                            Date date = df.parse(spoilEndTime);
                                                            if(date != null){
                                                                AppMarketPrefs.setSpoilEndTime(date.getTime());                                                            
                                                            }
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                  //贡品
		                                            String tempprizeUrl = gMessage.getUrl();
		                                            String  activityIcon = gMessage.getButtonText();
		                                            // When preferences turn image display off and the
		                                            // network type is 1 or 2, a default image is shown
		                                            // with the title beneath. Otherwise the button text,
		                                            // if present, replaces the URL as the image source;
		                                            // a cached bitmap is shown at once, while a miss
		                                            // shows a placeholder, hides the title and leaves
		                                            // the result to the load callback.
		                                            if (!AppMarketPrefs.isImgDisplay()
		                                				    && (ConnectionChangedReceiver.networkType == 1
		                                				    || ConnectionChangedReceiver.networkType == 2)) {
		                                            	iconImage.setImageResource(R.drawable.img_default_shoping);
		                                				titleDetail.setVisibility(View.VISIBLE);
		                                				titleDetail.setText(title);
		                                			}else {
		                                				
			                                            if(activityIcon != null)
			                                            {
			                                            	tempprizeUrl = activityIcon;
			                                            }
					    		                        int imageViewId = getViewId();
			                                            CachedBitmap prizeBitmap = ImageLoader2.getInstance().loadImage(
			                                				    imageViewId, tempprizeUrl, gMessage.getId(),11,
			                                				    new ShoppingImageLoadCallback(this, iconImage, imageViewId), true);
			                                            if (prizeBitmap != null) {
			                                            	prizeBitmap.setBitmap(iconImage, imageViewId);
			                                            } else {
			                                            	iconImage.setImageResource(R.drawable.img_shopping);
			                                            	titleDetail.setVisibility(View.GONE);
			                                            }
			                                            
		                                			}
		                        		       }
		                				adapter.setItems(this.appList);
		                				
		                			}
		                			// The list is shown only when no follow-up fetch is pending;
		                			// otherwise the loading view stays up.
		                			if(!noMoreData)
		    					{
		    						pullDownView.sendHideFooterMessage();				
			    	            	loadingView.setVisibility(View.INVISIBLE);
			    	            	errorView.setVisibility(View.INVISIBLE);
			    	            	pullDownView.setVisibility(View.VISIBLE);
		    					}
		                		}
		                	}else
		                	{
		    					pullDownView.sendHideFooterMessage();				
			    	            loadingView.setVisibility(View.INVISIBLE);
			    	            errorView.setVisibility(View.INVISIBLE);
			    	            pullDownView.setVisibility(View.VISIBLE);
		                	}
		                }
		                // When noMoreData is set, the next page is requested right after the
		                // increment, and the flag is cleared so the chain stops unless the
		                // following page also filters down to fewer than two apps.
		                page++;
		                if(noMoreData)
						{
							loadingView.setVisibility(View.VISIBLE);
							errorView.setVisibility(View.INVISIBLE);
							loadData();
							noMoreData = false;
				        }
	                }
				}else{
					showEmptyState(2);
				}
			}else{
				showEmptyState(2);
			}
		}else{
			showEmptyState(2);
		}
	}

	/**
	 * Releases the adapter, cancels pending face-image requests, unregisters the award listener
	 * and clears the header image before the base teardown.
	 */
	@Override
	protected void onDestroy() {

	    if (adapter != null) {
            adapter.releaseResources();
        }
        FaceImageManager.getInstance().cancelPending();
        AwardManager.getInstance().removeListener(pushListener);
        if (iconImage != null) {
        	iconImage.setImageDrawable(null);
        }
        super.onDestroy();
	}
    /**
     * The button is hidden when there are no winning records or the spoil end time has passed;
     * otherwise it shows the record count formatted into the lottery string.
     */
    final void updateTipButton() {
        if (promoButton != null) {
            if (AppMarketPrefs.getWinningRecordNum() == 0 ||
                    AppMarketPrefs.getSpoilEndTime() < System.currentTimeMillis()) {
                promoButton.setVisibility(View.GONE);
            } else {
            	promoButton.setVisibility(View.VISIBLE);
                String str = String.format(getResources().getString(R.string.toptenpkg_shopping_lottery), AppMarketPrefs.getWinningRecordNum());
                promoButton.setText(str);
            }
        }
    }
    private AwardListener pushListener = new AwardListener() {
        @Override
        public void onAwardUpdated() {
            updateTipButton();
        }    
    };
    /**
     * Back closes through the navigator rather than the default finish, and the menu key is
     * consumed without action; other keys go to the base class.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = true;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        ActivityNavigator.getInstance().closeActivity(1, this);
	        break;
	    case KeyEvent.KEYCODE_MENU:

	        break;
	    default:
	        handled = super.onKeyDown(keyCode, event);
	        break;
	    }
	    return handled;
	}
	/**
	 * Returns dataPath with a "?" ensured, plus "&name=%s" for each name in the JSON array
	 * "parameters" once paramsParsed is false: dataPath "/list" with ["a","b"] gives
	 * "/list?&a=%s&b=%s". A map without dataPath gives null, and a JSON error returns what was
	 * built until then.
	 */
	private String buildUrl(HashMap<String, String> params){
		String returned = null;
		try {
			if(params.containsKey("dataPath")){
				returned = params.get("dataPath");
				
				if(!returned.contains("?")){
					returned += "?";
				}
				
				if(params.containsKey("parameters") && !paramsParsed){
					String parameters = params.get("parameters");
					JSONArray array = new JSONArray(parameters);
					for(int i=0; i<array.length(); i++){
						returned += ("&"+array.getString(i)+"=%s");
					}
				}
			
				paramsParsed = false;
			}else{
				returned = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return returned;
	}
	
	/**
	 * Without a network no request is sent and the no-network empty state is shown. Otherwise the
	 * URL, page and row count go to the request manager with this activity as the listener, and
	 * the reply arrives in onResult.
	 */
	final void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            if (page == 2) {
                url = buildUrl(params);
            }
            reqMap.put("url", url);
    		reqMap.put("page",page);
    		reqMap.put("rows",pageSize);
            AppRequestManager.getInstance().sendRequestWithParams(getViewId(), this, 
            		32, reqMap);
        } else {
        	showEmptyState(1);
        }
    }
	/**
	 * The full-screen error appears only while the adapter has no rows, with 1 meaning no network
	 * and 2 no result; once rows exist, the list keeps showing and only its footer reports the
	 * failure.
	 */
	private void showEmptyState(int error)
	{
		if(adapter.getCount()==0)
		{
			loadingView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.VISIBLE);
			if(1 == error)
			{
				errorIcon.setBackgroundResource(R.drawable.nonetwork);
				errorText.setText(R.string.non_online_resource);
			}else if(2 == error)
			{
				errorIcon.setBackgroundResource(R.drawable.list_empty);
				errorText.setText(R.string.no_result);
			}
			pullDownView.setVisibility(View.INVISIBLE);	
		}else
		{
			pullDownView.showLoadError();
			
			pullDownView.sendLoadFinishedMessage();
		
		}
	}
	
	//显示弹出窗口和动画
	  @Override
	  public void startPopupwindow(IAnimationPosParam animationPosParam,
	            AnimationEndListener endListener) {
	        // The popup and the fly animation toward the overlay icon start only when the root
	        // layout and the position data are both present; otherwise nothing happens and the end
	        // listener is not called.
	        if (rootLayout != null && animationPosParam != null) {
	            RecommendPopup.show(rootLayout, this,this);
	            // 飞入动画控制器
	            FlyAnimationController animationController =new FlyAnimationController(popupAnchor);
	                    animationController.startFlyAnimation(animationPosParam, endListener);
	        }
	    }
}

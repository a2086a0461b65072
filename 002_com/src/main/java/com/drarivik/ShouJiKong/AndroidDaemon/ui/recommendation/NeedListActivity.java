/*
 * A screen that loads a list of suggested apps with request 19 and shows it through a
 * RecommendationAdapter. Its only button, labelled with the selected count by countListener, calls
 * collectAndSubmit on the adapter. A failed request, null data or an empty list closes the screen
 * through finishWithResult, and so does the close button or back key. onDestroy frees the
 * adapter's resources.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;

public class NeedListActivity extends BasicActivity implements TaskListener{

	AppListAdapter adapter;
	private PullDownView pullDownView = null;
    private ListView listView = null;
    private Button closeButton = null;
    Button refreshButton = null;
    private View emptyView = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.needlist_layout);
		pullDownView = (PullDownView) this.findViewById(R.id.need_detail_list);
        pullDownView.hideArrow();
        
        listView = pullDownView.getListView(ListViewType.NORMAL);
        closeButton=(Button)findViewById(R.id.need_list_close_button);
        refreshButton=(Button) findViewById(R.id.need_list_add_button);
        emptyView = findViewById(R.id.empty);

        // This single-entry path is handed to the adapter for reporting along with the tab-show
        // event.
        ArrayList<Path> paths=new ArrayList<Path>();
    	paths.add(new Path(getString(R.string.recommendation_tab_title), 16, 20));
    	MapPath mapPath=new MapPath();
    	mapPath.setPaths(paths);
    	KInfocReporter.reportTabShow("1_"+getString(R.string.recommendation_tab_title));
    
        // countListener is a field initializer, so it is set before onCreate runs and the adapter
        // gets a non-null listener.
        adapter = new RecommendationAdapter(this, countListener, mapPath);
		listView.setAdapter(adapter);
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RecommendationAdapter)adapter).collectAndSubmit();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		
		// The adapter also serves as the pull-down scroll listener for the list.
		pullDownView.setPullDownScrollListener(adapter);
		// The result comes back to onResult with request 19.
		AppRequestManager.getInstance().sendRequestById(
				getViewId(), NeedListActivity.this,19);
		Logger.verbose("NeedListActivity","features needlist oncreate!");

	}
	CountListener countListener=new CountListener() {
		
		@Override
		public void onCountChanged(int count) {

			// Zero or a negative count shows the "select some apps" prompt; otherwise the count is
			// put into the add_app string, for example 3.
			if(count<=0)
			{
				refreshButton.setText(R.string.select_some_apps);
			}
			else
			{
				refreshButton.setText(getString(R.string.add_app,count));
			}
		}
	};
	@Override
	public void onResult(int requestId, int request, Response response) {
		// Every failure path closes the screen; a successful response with data for a request
		// other than 19 does nothing.
		if (response.getResponseCode() == ResponseCode.Succeed)
		{
			if(response.getData()!=null)
			{
				switch (request) {
				case 19:
					// Unchecked cast: request 19 must return an ArrayList of ListAppBean, or the
					// cast fails at this line.
					ArrayList<ListAppBean> array=(ArrayList<ListAppBean>)response.getData();
					if(array!=null && array.size()>0)
					{
						// The empty view and the pull-down header and footer are hidden only once
						// items exist.
						adapter.setItems(array);
						emptyView.setVisibility(View.GONE);
						pullDownView.sendHideHeaderMessage();
						pullDownView.sendHideFooterMessage();
					}
					else{
						finishWithResult();
					}
					break;
				}
			}
			else
			{
				finishWithResult();
			}
		}
		else
		{
			finishWithResult();
		}
		
		
	}
	

	@Override
	public void onStateChange(int requestId, int request, int code,
			long totalBytesSoFar, long totalBytesToDownload) {
		
	}
	final void finishWithResult(){
		ActivityNavigator.getInstance();
		
		ActivityNavigator.closeActivity(1, this);
	}
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	 finishWithResult();
             return true;
         }
         return super.onKeyDown(keyCode, event);
     }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if (adapter != null) {
				adapter.releaseResources();
			}
	}
	
}

/*
 * Shows the list of apps with available updates and keeps its title count and empty page in step
 * with app-state changes. onCreate reads the launch extras, builds the views, posts a delayed
 * refresh, reports the current update list to StatReporter, and registers for five UI event ids.
 * Those ids are removed again in onDestroy. Events 1015, 1017, 1018 and 1019 refresh the list,
 * then the title and empty page, then any refresh listener on the adapter. The list adapter is
 * resumed, paused and destroyed together with the activity.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.UpdateListView;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.wisedownload.WiseDownloadChecker;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateListActivity extends BaseActivity implements UIEventListener{

	/**
	 * Holds the activity itself; it is the context handed to UpdateListView.
	 */
	private Context context = this;
	private RelativeLayout container;
	private UpdateListView listView; // 更新列表
	private NormalErrorPage errorPage; // 空页面
	private SecondNavigationTitleView titleView; // 标题
	private AstApp app;
	
	/**
	 * Created in initFromIntent and handed to UpdateListView, so the list works with this same
	 * object.
	 */
	private StatUpdateManageAction statAction = null; //统计信息
	/**
	 * Not null once initFromIntent has run: it holds either the "pushToUpdate" extra or the
	 * previous page id as text.
	 */
	private String pushUpdateFrom = null;
	@Override
	public int getPageId() {
		return STConst.ST_PAGE_UPDATE;
	}
	
	@Override
	public boolean isTitleHidden() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatelist);
		// initFromIntent must run before initViews, because initViews reads statAction and
		// pushUpdateFrom. initViews must run before the registrations below, because it sets app.
		initFromIntent();
		initViews();
		this.handler.postDelayed(new DelayedRefreshTask(this), 500);
		sendUpdateStat();

	    // The same five ids are removed in onDestroy; an id added here without a matching removal
	    // there would stay registered after the activity is gone.
	    app.getEventDispatcher().addUIEventListener(1015, this);
	    app.getEventDispatcher().addUIEventListener(1017, this);
	    app.getEventDispatcher().addUIEventListener(1018, this);
	    app.getEventDispatcher().addUIEventListener(1019, this);
	    app.getEventDispatcher().addUIEventListener(1012, this);
	    
	    AstApp.getInstance().getEventHandler().sendEmptyMessage(1124);
   
	}

	/**
	 * Joins each non-null entry as appId_localVersionCode with "|" between entries. For example,
	 * apps 10 (version 3) and 22 (version 7) give "10_3|22_7". An empty or null list reports an
	 * empty string.
	 */
	private void sendUpdateStat(){
		List<SimpleAppModel> models = AppStateHelper.getUpdateList();
		String data = "";
		byte[] extraData=null;
		if(models != null && !models.isEmpty()){
			for(int i = 0;i < models.size();i++){
				SimpleAppModel model = models.get(i);
				if (model != null) {
					// The separator is added only once data already has text, so the result never
					// starts with "|", even when leading entries are null.
					if(data.length()>0)
						data += "|";
					data += model.appId+"_"+model.localVersionCode;
				}
				// Only the first list entry supplies the extra bytes. When that entry is null,
				// no extra bytes are reported.
				if(i==0 && model != null)
					extraData = model.extraBytes;
			}
		}
		
		Map<String, String> stMap = new HashMap<String, String>();
		stMap.put("tma_st_extradata", data);
		StatReporter.getInstance().report(getPageId(), getPrePageId(), "-1",
				100, (byte) 2, stMap,extraData);
	}
	
	private void initFromIntent() {
		statAction = new StatUpdateManageAction();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			pushUpdateFrom = data.getString("pushToUpdate");
		}
		
		// A numeric extra becomes the previous page id. A missing or empty extra falls back to the
		// current previous page id, and so does a non-numeric one such as "abc", whose parse
		// failure is caught.
		try {
			if (!TextUtils.isEmpty(pushUpdateFrom)) {			
				setPrePageId(Integer.valueOf(pushUpdateFrom).intValue());
	        } else {
	        	pushUpdateFrom = String.valueOf(getPrePageId());
	        }
		} catch (Throwable e) {
			pushUpdateFrom = String.valueOf(getPrePageId());
			e.printStackTrace();
		}	
	}

	private void initViews() {
		app = AstApp.getInstance();
		titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
		titleView.hideRightLayout();
		container = (RelativeLayout) findViewById(R.id.layout_container);
		errorPage = (NormalErrorPage) findViewById(R.id.error_page);
		errorPage.setErrorType(4);
		errorPage.setTexts(getString(R.string.update_list_empty_txt), "");

		// The empty page is shown only when there are neither pending updates nor ignored updates.
		if (AppStateHelper.getUpdateCount() == 0 && AppStateHelper.getIgnoredCount() == 0)
			errorPage.setVisibility(View.VISIBLE);
		else
			errorPage.setVisibility(View.GONE);
		titleView.setBackMode(false);
		titleView.setActivity(this);
		titleView.showDownloadButton();
		listView = new UpdateListView(this.context, statAction);
		listView.refreshApp(pushUpdateFrom);
	    container.addView(listView);	     	    
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
		// pause in onPause and destroy in onDestroy match this resume call for the adapter's
		// lifecycle.
		listView.adapter.resume();
		refreshTitleAndError();
		listView.notifyDataChanged();
		titleView.refreshDownloadButton();
	}

	@Override
	protected void onPause() {
		listView.adapter.pause();
		super.onPause();
		titleView.stopDownload();	
	}

	@Override
	protected void onDestroy() {
		app.getEventDispatcher().removeUIEventListener(1015, this);
		app.getEventDispatcher().removeUIEventListener(1017, this);
		app.getEventDispatcher().removeUIEventListener(1018, this);
		app.getEventDispatcher().removeUIEventListener(1019, this);
		app.getEventDispatcher().removeUIEventListener(1012, this);
		listView.adapter.destroy();
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1015:
		case 1017:
		case 1018:
		case 1019:
			// The list is refreshed first so the title and empty page read the updated counts.
			this.listView.sendRefreshMessage();
			this.refreshTitleAndError();
			if(listView.adapter.refreshListener != null)
				listView.adapter.refreshListener.onRefresh();
			break;
		// 1012 is registered in onCreate but reaches this branch, so it does nothing here.
		default:
			break;
		}

	}
	
	public void refreshTitleAndError() {
		int count = AppStateHelper.getUpdateCount();
		titleView.setTitle(getResources().getString(R.string.app_update)); // 标题
		// A count of 3 shows "(3)"; a count of 0 clears the number.
		if (count > 0)
			titleView.setTitleNum("("+count+")"); // 数字
		else
			titleView.setTitleNum(""); // 数字
		
		if (count == 0 && AppStateHelper.getIgnoredCount() == 0)
			errorPage.setVisibility(View.VISIBLE);
		else
			errorPage.setVisibility(View.GONE);
	}
	
	/**
	 *  进入更新列表时，判断是否需要提示自动下载功能
	 */
	public void showAutoDownloadTips(){
		// The tip appears at most once, because the flag is set right after the dialog is shown,
		// and only while auto download is possible.
		if (!AppConfig.getInstance().isAutoDownloadTipShown() && WiseDownloadChecker.canAutoDownload()) {
			AutoDownloadDialogListener dialogListener = new AutoDownloadDialogListener(this);			
			DialogInfo dialogInfo = dialogListener;
			Context mContext = AstApp.getInstance().getBaseContext();
			dialogInfo.title = mContext.getString(R.string.dialog_title_auto_download_tips);
			dialogInfo.content = mContext.getString(R.string.dialog_content_auto_download_tips);
			dialogInfo.buttonText = mContext.getString(R.string.dialog_btn_auto_download_tips);
			dialogInfo.autoDismiss = true;  
            DialogUtils.showDialog(dialogInfo);  
            AppConfig.getInstance().setAutoDownloadTipShown(true);
		}
	}
}

/*
 * Shows a list of settings and sends clicks on it to handleSettingClick. Item 2 opens a dialog for
 * choosing a server environment, titled with the environment AppConfig currently holds, and item 4
 * starts DActivity. onCreate inflates the layout before initViews looks up the title bar and list,
 * so neither lookup can run against an empty content view. UI event 1036 is only listened for
 * between onResume and onPause, and when it arrives handleUIEvent posts its work to the main
 * handler as a SettingEventRunnable.
 */
package com.tencent.assistant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.adapter.SettingAdapter;
import com.tencent.assistant.adapter.SettingItem;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.MainHandler;

public class SettingActivity extends BaseActivity implements UIEventListener
{
	SettingAdapter adapter;
	
	private Context mContext;
	private ListView listView;
	private SecondNavigationTitleView titleView;

	@Override
	public int getPageId() {
		return STConst.ST_PAGE_SETTING;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// The activity itself serves as the context for building the adapter and for startActivity
		// in handleSettingClick.
		mContext = this;
		initData();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here and removal in onPause are paired on the same event id and listener,
		// so the listener is registered only while the activity is resumed.
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1036, this);
	}
	
	@Override
	protected void onPause() {
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1036, this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initData()
	{
		
	}
	
	private void initViews()
	{
		titleView = (SecondNavigationTitleView)findViewById(R.id.title_view);
		titleView.setActivity(this);
		titleView.setTitle(getString(R.string.setting_title));
		titleView.hideRightLayout();
		
		adapter = new SettingAdapter(mContext);
		listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// The divider is cleared before any click can arrive, and SettingItemClickListener is
		// given this activity.
		listView.setOnItemClickListener(new SettingItemClickListener(this));
	}

	/**
	 * Package-private so helpers in this package can reach it. Any item id other than 2 or 4
	 * matches no case and does nothing.
	 */
	void handleSettingClick(SettingItem item)
	{
		switch(item.itemId)
		{
		case 2:
			showEnvironmentDialog(SettingActivity.this);
			break;
		case 4:
			mContext.startActivity(new Intent(mContext, DActivity.class));
			break;
		}
	}

	private void showEnvironmentDialog(final Context maincontext) {
		// Labels are listed by index 0 to 7, the same values the switch below reads from
		// getServerEnv, and AlertDialog hands the tapped index to EnvironmentItemClickListener.
		String items[] = new String[] { 
				"OEM\u4e13\u7528\u73af\u5883",// = 0;
			    "\u5e94\u7528\u5b9d\u6d4b\u8bd5\u73af\u5883",// = 1;
			    "\u5e94\u7528\u5b9d\u6d4b\u8bd5\u73af\u5883\u3010pre\u3011",// = 2;
			    "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883",// = 3;
			    "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010ma\u3011",// = 4;
			    "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010mc\u3011",// = 5;
			    "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010mm\u3011",// = 6;
			    "\u5e94\u7528\u5b9d\u6b63\u5f0f\u73af\u5883" // = 7;
		};

		// If getServerEnv returns a value outside 0 to 7, no case matches and the dialog opens
		// with this empty title.
		String title = "";
		int environment = AppConfig.getInstance().getServerEnv();
		switch (environment)
		{
			case 0:
				title = "OEM\u4e13\u7528\u73af\u5883";
				break;
			case 1:
				title = "\u5e94\u7528\u5b9d\u6d4b\u8bd5\u73af\u5883";
				break;
			case 2:
				title = "\u5e94\u7528\u5b9d\u6d4b\u8bd5\u73af\u5883\u3010pre\u3011";
				break;
			case 3:
				title = "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883";
				break;
			case 4:
				title = "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010ma\u3011";
				break;
			case 5:
				title = "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010mc\u3011";
				break;
			case 6:
				title = "\u5e94\u7528\u5b9d\u9884\u53d1\u5e03\u73af\u5883\u3010mm\u3011";
				break;
			case 7:
				title = "\u5e94\u7528\u5b9d\u6b63\u5f0f\u73af\u5883";
				break;
		}

		// Each case copies the label at the same index in items, so for environment 3 the title
		// equals items[3] and shows which row is current.
		new AlertDialog.Builder(maincontext).setTitle(title).setItems(items,
				new EnvironmentItemClickListener(this)).show();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what)
		{
			case 1036:
			{
				MainHandler.getHandler().post(new SettingEventRunnable(this));
			}
			break;
		}
	}
}

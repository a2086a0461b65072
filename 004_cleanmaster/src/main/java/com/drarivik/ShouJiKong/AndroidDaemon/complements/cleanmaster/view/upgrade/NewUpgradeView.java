/*
 * Builds and drives the screen that lists apps with pending upgrades. layout() creates
 * NewUpgradeLayout, caches its loading, retry, head, bottom and list views, and wires the title,
 * the return button and the one-key button to an AppUpgradeAdapter. updateData() refills beans
 * through AppUpgradeUtil and picks one of three states: the list, a loading panel while the
 * upgrade manager runs, or a retry panel saying there is nothing to upgrade. init(), update(),
 * upgradefinish() and message 4 all refresh through updateData(), which dereferences views
 * assigned in layout(), so layout() must have run first; onDestroy() undoes the observer
 * registration and clears the adapter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.UiInterface;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ViewId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.Size;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.KInfocHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.Path;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.upgrade.UpgradeManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.DownloadAnimation;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.PopupWindowImpl;

import java.util.ArrayList;

public class NewUpgradeView extends BaseView implements UpgradeManager.UpgradeAppListener,ComptApplication.OnHandlerListener,PopupWindowImpl{

	private final static String TAG=NewUpgradeView.class.getSimpleName();
	private Context mContext = null;
	private ImageButton returnBtn;
	private NewUpgradeLayout mNewUpgradeLayout = null;
	private UpgradeBottomLayout mUpgradeBottomLayout = null;
	private View mFrameLayout=null;
	private View mLoadingLayout = null;
	private View mRetryLayout = null;
	private View mHeadLayout = null;
	 
	private TextView mPatchTextView;
	private TextView mRetryTextView = null;
	private Button mOneKey = null;
	private ListView mUpgradeListView = null;
	private AppUpgradeAdapter adapter = null;
	/**
	 * Apps currently shown; AppUpgradeUtil.updateData refills this list in place, and its counts
	 * and sizes drive the header and button text.
	 */
	private ArrayList<ListAppBean> beans = new ArrayList<ListAppBean>();
	/**
	 * Filled by AppUpgradeUtil.updateData next to beans, but never passed on to the adapter.
	 */
	private ArrayList<ListAppBean> ignoredList = new ArrayList<ListAppBean>();
	private ImageView animation_img;
	private ResUtil mResUtil;
	/**
	 * Sum of getSizeInt() over beans, reset and recomputed on each call to setHeadAndFootViewText.
	 */
	private int allSize;

	public NewUpgradeView(Context context, Size clientSize, UiInterface uiInterface, int viewId,MapPath mMapPath) {
		super(context, clientSize, uiInterface, viewId, mMapPath);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		ComptApplication.getInstance().log(1, TAG, "NewUpgradeView construct mapPath:" + mMapPath.getPath());
	}

	@Override
	protected void layout(Object params) {
		// path takes mMapPath through setPath only after the upgrade tab entry is appended, so the
		// adapter receives the extended path.
		MapPath path = new MapPath();

		mMapPath.addPath(new Path(mResUtil.getString("tab2_manage_upgrade"), ViewId.ViewID_NewUpgrade, 0));
		path.setPath(mMapPath);
		ComptApplication.getInstance().log(1, TAG, "NewUpgradeView layout mMapPath:" + mMapPath.getPath());
		adapter = new AppUpgradeAdapter(mContext, path,this,this);
		adapter.setNewShow(this);
		// Paired with UpgradeManager.unRegObserver in onDestroy.
		UpgradeManager.regObserver(this);
		mNewUpgradeLayout = new NewUpgradeLayout(mContext);
		addView(mNewUpgradeLayout);
		mLoadingLayout = mNewUpgradeLayout.getUpgradeFrameLayout().getLoadingView();
		mRetryLayout = mNewUpgradeLayout.getUpgradeFrameLayout().getRetryView();
		mRetryTextView = mNewUpgradeLayout.getUpgradeFrameLayout().getRetryView().getRetryTx();
		mPatchTextView = mNewUpgradeLayout.getUpgradeFrameLayout().getHeadLayout().getPatchsize();
		mHeadLayout =mNewUpgradeLayout.getUpgradeFrameLayout().getHeadLayout();
		mUpgradeBottomLayout=mNewUpgradeLayout.getUpgradeFrameLayout().getBottomLayout();
		
		animation_img=mNewUpgradeLayout.getAnimationImg();
		mFrameLayout=mNewUpgradeLayout.getUpgradeFrameLayout();
		//titleview添加
		TextView title=mNewUpgradeLayout.getUpgradeFrameLayout().getTitleView().getTitleTx();
		title.setText(mResUtil.getString("tab2_manage_upgrade"));
		title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				getUi().backToPreView();
			}
			
		});
		title.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					returnBtn.setPressed(true);
				}else if(MotionEvent.ACTION_UP==event.getAction())
				{
					returnBtn.setPressed(false);
				}
				return false;
			}
		});
		
		returnBtn=mNewUpgradeLayout.getUpgradeFrameLayout().getTitleView().getReturnBtn();
		returnBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getUi().backToPreView();
				
			}
			
		});
		mUpgradeListView = mNewUpgradeLayout.getUpgradeFrameLayout().getListView();
		mUpgradeListView.setScrollingCacheEnabled(false);
		UpgradeFootView footerView=new UpgradeFootView(mContext);
		if(footerView!=null){
			mUpgradeListView.addFooterView(footerView);
		}
		
		// The adapter is both the scroll listener and the data source for the list.
		mUpgradeListView.setOnScrollListener(adapter);
		mUpgradeListView.setAdapter(adapter);
		mOneKey = mNewUpgradeLayout.getUpgradeFrameLayout().getBottomLayout().getUpgradeAllBtn();
		// Sends the one-key event with code 1 as soon as the screen is built; the click path below
		// sends code 2.
		KInfocHelper.sendOnekeyUpFromClearMaster(ComptApplication.getInstance().getFromPath(),1);
		mOneKey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adapter != null) {
					// The button's current label selects the action: a label containing the
					// upgrade_all text starts oneKeyDownload from index 0 and sets the first-click
					// flag that setHeadAndFootViewText checks; any other label opens the select
					// dialog.
					String tmp = (String)mOneKey.getText();
					if (tmp.contains(mResUtil.getString("upgrade_all"))) {
						KInfocHelper.sendOnekeyUpFromClearMaster(ComptApplication.getInstance().getFromPath(),2);
						ComptApplication.isAppUpgradeActivityFirstClick = true;
						adapter.oneKeyDownload(0, mOneKey);
					} else {
						adapter.showSelectDialog(mOneKey);
					}
				}
			}
		});
		adapter.setOnekey(mOneKey);

		// Starting state is loading only; updateData() replaces it once data arrives.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mUpgradeListView.setVisibility(View.GONE);	
		mRetryLayout.setVisibility(View.GONE);
		ComptApplication.getInstance().log(1, TAG, "NewUpgradeView layout 2222222222");
	}
	

	@Override
	protected void init() {
		ComptApplication.getInstance().log(1, TAG, "NewUpgradeView init() ");
		KInfocHelper.sendTabShow(mMapPath.getTabPath());
		updateData();
	}

	private void updateData() {
		
		// Both lists are created at field init, so these guards only matter if they were nulled
		// elsewhere.
		if (beans == null) {
			beans = new ArrayList<ListAppBean>();
		}
		if (ignoredList == null) {
			ignoredList = new ArrayList<ListAppBean>();
		}
		AppUpgradeUtil.updateData(beans, ignoredList);
		// downNum comes from checkDownloadStatus on the refreshed beans and only feeds the button
		// label decision in setHeadAndFootViewText.
		int downNum = AppUpgradeUtil.checkDownloadStatus(beans);
		if (beans != null && beans.size() > 0) {
			mUpgradeListView.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			mRetryLayout.setVisibility(View.GONE);
			mHeadLayout.setVisibility(View.VISIBLE);
			mOneKey.setVisibility(View.VISIBLE);
			mUpgradeBottomLayout.setVisibility(View.VISIBLE);
			// The adapter is always given an empty second list here, so ignored apps never reach
			// it from this view.
			adapter.notifyDataSetChanged(beans, new ArrayList<ListAppBean>());
			setHeadAndFootViewText(downNum);

		} else if(ComptApplication.getInstance().getUpgradeManager().getIsRunning()){
			mLoadingLayout.setVisibility(View.VISIBLE);
			mUpgradeListView.setVisibility(View.GONE);	
			mRetryLayout.setVisibility(View.GONE);
			mOneKey.setVisibility(View.GONE);
			mUpgradeBottomLayout.setVisibility(View.GONE);
			AppUpgradeUtil.updateAppNum(0);
			
		}
		else {
			// No apps and the manager has stopped: show the retry panel with the no-upgrade
			// message and report zero apps.
			mUpgradeListView.setVisibility(View.GONE);
			mRetryLayout.setVisibility(View.VISIBLE);
			mRetryTextView.setText(mResUtil.getString("no_upgrade_app"));
			mLoadingLayout.setVisibility(View.GONE);
			mHeadLayout.setVisibility(View.GONE);
			mOneKey.setVisibility(View.GONE);
			mUpgradeBottomLayout.setVisibility(View.GONE);
			AppUpgradeUtil.updateAppNum(0);
		}
		
		ComptApplication.getInstance().log(1, TAG, "NewUpgradeView updateData 2222");
	}
	
	@Override
	protected void unInit() {
		
	}

	@Override
	public void onPause() {
	}

	@Override
	protected void onResume() {
	}

	/**
	 * Stops observer callbacks, clears the adapter, then cancels pending image loads.
	 */
	@Override
	public void onDestroy() {
		UpgradeManager.unRegObserver(this);
		if (adapter != null) {
			adapter.clear();
		}
		ComptApplication.getInstance().getImageLoader().clearImageRequest();
	}

	@Override
	public void update() {
		updateData();
	}

	@Override
	public void upgradefinish() {
		updateData();
	}
	
	/**
	 * Sums two totals over beans: newSize adds size minus patch size for each app that has a
	 * patch, and allSize adds every full size. Example: one app of 10 with patch 3 and one of 5
	 * with no patch give newSize 7 and allSize 15, so the button shows the foot label with 15 - 7
	 * = 8.
	 */
	private void setHeadAndFootViewText(int downNum) {
		if(beans!=null){
			int newSize = 0;
			allSize=0;
			
			for (int i = 0; i < beans.size(); i++)
			{
				ListAppBean lab=beans.get(i);
				if (beans.get(i).getPatchSize() > 0)
				{
					newSize += lab.getSizeInt() - lab.getPatchSize();
				}
				
				allSize+=lab.getSizeInt();
			}
			
			// The cancel label, with the orange background, wins only when something is
			// downloading and either the one-key button was clicked before or every app is
			// downloading. Otherwise, if patches save space, the button shows the reduced size; if
			// not, it shows plain upgrade-all.
			if ((downNum > 0)&& (ComptApplication.isAppUpgradeActivityFirstClick || downNum == beans.size()))  {
				mOneKey.setText(mResUtil.getString("upgrade_cancel"));
				mOneKey.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "btn_orange_nor.9.png", "btn_orange_pressed.9.png"));
			}
			else if (newSize>0) {
				mOneKey.setText(mResUtil.getString("clearmaster_upgrade_foot", StringUtil.getSize2(allSize-newSize)));
				mOneKey.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "install_button_green.9.png", "install_button_on_green.9.png"));
			}else {
				mOneKey.setText(mResUtil.getString("upgrade_all"));
				mOneKey.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "install_button_green.9.png", "install_button_on_green.9.png"));
			}
			
			// The header names the saved size only when some patch saves space; otherwise it gives
			// just the app count.
			if (newSize > 0) {
				String tmp = mResUtil.getString("clearmaster_upgrade_title", beans.size(), StringUtil.getSize(newSize));
				mPatchTextView.setText(Html.fromHtml(tmp));
			} else {
				mPatchTextView.setText(Html.fromHtml(mResUtil.getString("appmanage_result_content1", beans.size())));
			}
			
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed with no action, back returns to the previous view, and every other key
		// goes to the base class.
		boolean flag=true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			
				break;
			case KeyEvent.KEYCODE_BACK:
				flag=true;
				getUi().backToPreView();
				break;
			default:
				flag=super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	public boolean onKeyDownView(int keyCode, KeyEvent event) {
		// Only back is handled and consumed here; every other key returns false.
		boolean flag=false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				flag=true;
				getUi().backToPreView();
				break;
		}
		return flag;
	}

	@Override
	public boolean onKeyUpView(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEventView(MotionEvent event) {
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
        {
            // Message 4 triggers a refresh; every other code is ignored.
            case 4:
            	updateData();
                break;
            default:
                break;
        }
	}

	@Override
	public void startPopupwindow(AnimationPosParam data)
	{
		// Does nothing while the view is inactive, before layout has set mFrameLayout, or when
		// data is null; otherwise each call plays a new DownloadAnimation on animation_img.
		if (!isActive())
			return;
		
		if (mFrameLayout == null||data==null)
			return;
		DownloadAnimation mDownAni = new DownloadAnimation(animation_img);
		mDownAni.startDownloadAnimation(data,mContext);
	}
}

/*
 * Builds one row of an app-uninstall list: an icon on the left, an uninstall button on the right,
 * and the name, time or version text and size between them, with two divider lines along the
 * bottom. The constructors build the child views once; each call to build then binds a ListAppBean
 * to the row, loading its icon and filling in the text and button state, so a ListView can reuse
 * the row. Pressing the button opens a confirm dialog. The dialog's right button starts the
 * uninstall through the app task manager, either directly or through a silent-uninstall prompt
 * that calls back into this row.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppGetManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ImageUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.OnStartUninstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IImageToControl;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IUBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AppIconImageView;

public class NewUninstallItem extends RelativeLayout implements DialogUtil.IDialogClickListener, OnStartUninstallListener{
	private ListAppBean bean;
	private RelativeLayout mIconLayout;
	private AppIconImageView mIcon;
	private Button mAppUninstallBtn;
	private LinearLayout mContentLayout;
	private View mDivider, mDivider2;
	private TextView mAppName, mAppTime, mAppSize;
	
	/**
	 * Counter for child view ids. These ids only need to be unique inside this row so the
	 * RelativeLayout rules (RIGHT_OF, LEFT_OF, ABOVE) can point at siblings.
	 */
	private int mBasicId = 1;
	private Context mContext;
	private BaseView mBaseView = null;
	private ResUtil mRes;
	
	/**
	 * Passed to the image loader and to AppIconImageView with every bitmap, so a loaded icon is
	 * tied to this row's icon view.
	 */
	private int mViewID = -1;	// 用来保存图标view的唯一值
		
	public NewUninstallItem(Context context, int viewID, BaseView view) {
		super(context);
		
		mBaseView = view;
		mContext = context;
		mViewID = viewID;
		init();
	}

	public NewUninstallItem(Context context, AttributeSet attrs, int viewID, BaseView view) {
		super(context, attrs);
		
		mBaseView = view;
		mContext = context;
		mViewID = viewID;
		init();
	}

	public NewUninstallItem(Context context, AttributeSet attrs, int defStyle, int viewID, BaseView view) {
		super(context, attrs, defStyle);
		
		mBaseView = view;
		mContext = context;
		mViewID = viewID;
		init();
	}
	
	/**
	 * The init steps must run in this order. The content layout's rules point at the ids of the
	 * icon layout and the button, and the second divider's rule points at the first divider's id,
	 * so those views must exist and have their ids first.
	 */
	private void init() {
		mRes = ResUtil.getInstance(mContext);
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		int h = mRes.getDimen("list_item_height");

		initIconLayout();
		initAppUninstallBtn();
		initContentLayout();
		initDivider();
		initDivider2();

		addView(mIconLayout);
		addView(mAppUninstallBtn);
		addView(mContentLayout);
		addView(mDivider);	
		addView(mDivider2);

		// AbsListView.LayoutParams are used because the row is a ListView child. Its height is the
		// list_item_height dimension, the same size used for the square icon cell.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h);
		setLayoutParams(params);
	}
	
	/**
	 * Call this each time the row is bound or rebound. aScroll is passed on to the image loader,
	 * and aSortType chooses what the time line shows.
	 */
	public void build(ListAppBean aBean, Boolean aScroll, int aSortType){
		bean = aBean;
		loadImage(mIcon, bean.getPkname(), bean, aScroll);
		checkViewStatus(aSortType);
	}
	
	/**
	 * The branches are tested in order. The three sort types come first and always show the
	 * version or the download date. Only after that does the used-time value choose the text.
	 * 10000 is tested before "> 7" because it would otherwise match that branch. The final "<= 7"
	 * branch is reached only for 1 to 7, since 0 and negative values are caught earlier. For
	 * example, a used time of 12 shows "12" in red followed by the no-used-days string, and -1
	 * hides the line.
	 */
	private void checkViewStatus(int aSortType) {
		mAppName.setText(bean.getName());
		mAppSize.setText(StringUtil.getSize2(bean.getSizeInt()));

		String textable = "clearmaster_used_history";
		// Reset to visible on every bind, because a recycled row may have been hidden by the
		// negative used-time branch for an earlier bean.
		mAppTime.setVisibility(View.VISIBLE);
		if(aSortType == SortMenu.MENU_CODE_SORTNAME)	{
			mAppTime.setText("V" + bean.getVersion());
		}else if(aSortType == SortMenu.MENU_CODE_SORTSIZE)	{
			mAppTime.setText(Html.fromHtml("</font><font color='#377cb9'>"+"V"+bean.getVersion()+"</font>"));
		} else if (aSortType == SortMenu.MENU_CODE_SORTTIME) {
			mAppTime.setText(Html.fromHtml("</font><font color='#377cb9'>"+StringUtil.getFormatDate(bean.getDownloadTime(), mContext)+"</font>"));
		} else if(bean.getUsedTime() == 10000){								//历史使用过
			mAppTime.setText(Html.fromHtml("</font><font color='#377cb9'>"+mRes.getString(textable)+"</font>"));	
		}else if(bean.getUsedTime() > 7){									//超过7天
			mAppTime.setText(Html.fromHtml("</font><font color='#e92727'>"+bean.getUsedTime()+"</font>"+mRes.getString("clearmaster_noused_days")));
		}else if(bean.getUsedTime() == 0){									//0天
			mAppTime.setText(Html.fromHtml("</font><font color='#377cb9'>"+mRes.getString("clearmaster_used_today")+"</font>"));
		}else if(bean.getUsedTime() < 0){									//小于0天
			mAppTime.setVisibility(View.GONE);
		}else if(bean.getUsedTime() <= 7){									//1-7天
			mAppTime.setText(Html.fromHtml("</font><font color='#377cb9'>"+mRes.getString("clearmaster_used_inweek")+"</font>"));
		}
		
		// Both branches set the text and the enabled state, so a recycled row never keeps the
		// "uninstalling" state of the bean it showed before.
		if (bean.isAtuoUninstalling()) {
			mAppUninstallBtn.setText(mRes.getString("uninstalling"));
			mAppUninstallBtn.setEnabled(false);
		} else {
			mAppUninstallBtn.setText(mRes.getString("bt_uninstall"));
			mAppUninstallBtn.setEnabled(true);
		}
	}
	
	/**
	 * Looks for an icon in three places, in order. First the loader cache, keyed by type 6 and the
	 * package name. Next the installed app's own icon, which is copied and then cached under the
	 * same key. Last, an asynchronous load through MyImageCallback. The image id is set on the
	 * view first, so later callbacks can tell whether the view still belongs to this bean.
	 */
	private void loadImage(AppIconImageView view, String url, ListAppBean bean, boolean isScroll) {	
		view.setImageId(bean.getId());
		
		final int viewID = mViewID;
		IUBitmap bitmap = ComptApplication.getInstance().getImageLoader().loadBitmap(6, bean.getPkname());
		if (bitmap != null) {
			ComptApplication.getInstance().log(Log.INFO, "upgrate image get", "bean id:"+bean.getId()+", bean apkname:"+bean.getPkname());
			view.SetImageById(bean.getId(), bitmap, viewID);
		} else {	// 在缓存中得不到
			Bitmap b = getAppIconBitmap(bean.getPkname());
			if (b != null) {	// 缓存中没有，但图标有已经得到了
				bitmap = ComptApplication.getInstance().getImageLoader().newUBitmap(b, viewID, bean.getPkname(), 6);
				view.SetImageById(bean.getId(), bitmap, viewID);
				ComptApplication.getInstance().getImageLoader().cacheBitmap(6, bean.getPkname(), bitmap);
			} else {	// 缓存中没有，图标也没有得到，交给图片加载器
				MyImageCallback callback = new MyImageCallback(view, bean, viewID);
				bitmap = ComptApplication.getInstance().getImageLoader().loadImage(viewID, url, bean.getId(), 1, callback, isScroll);
				if (bitmap != null) {
					view.SetImageById(bean.getId(), bitmap, viewID);
				} else {
					// Nothing is available yet, so the default icon is shown until the callback
					// supplies the bitmap.
					view.setImageDrawable(BitmapUtil.getDrawable(mContext, "default_icon.png"));
				}
			}
		}
	}
	
	/**
	 * Returns null for a null or empty name, or when the app's icon is not a BitmapDrawable.
	 * Otherwise it returns a copy of the icon's bitmap, not the drawable's own bitmap.
	 */
	private Bitmap getAppIconBitmap(String pkgName) {
		Bitmap b = null;
		if (pkgName != null && pkgName.length() > 0) {
			Drawable drawable = AppGetManager.getAppIconByPackagename(bean.getPkname(), mContext);
			if (drawable != null && drawable instanceof BitmapDrawable) {
				b = ImageUtil.copyBitmap(((BitmapDrawable)drawable).getBitmap());
			}
		}
		return b;
	}
	
	/**
	 * Receives the result of an asynchronous icon load and puts it on the view it was created for.
	 */
	private class MyImageCallback implements IImageToControl {
		private int viewID = -1;
		private AppIconImageView view;
		private ListAppBean bean;
		
		
		public MyImageCallback(AppIconImageView v, ListAppBean b, int viewID) {
			this.view = v;
			this.bean = b;
			this.viewID = viewID;
		}

		/**
		 * A null result or any object that is not an IUBitmap is ignored.
		 */
		public void imageLoaded(Object app_image) {	// 显示单个图标
			if (app_image != null) {
				if (!(app_image instanceof IUBitmap)) {
					return;
				}
				IUBitmap bmp = (IUBitmap)app_image;
				view.SetImageById(bean.getId(), bmp, viewID);
			}
		}

		public Object getTag() {
			return view;
		}

		/**
		 * True while the view's image id still equals this bean's id, that is, while build has not
		 * rebound the view to another bean.
		 */
		public boolean isDiscardPreImageRequest() {
			return bean.getId() == view.getImageId();
		}
	}
	
	/**
	 * Does nothing unless the active view exists and is active. The bean and the pressed button
	 * are packed into UninstallDialogParam and passed as the dialog message. This row is the click
	 * listener for the dialog.
	 */
	private void getUninstallDialog(Object appBean, Button uninstallBtn) {
		BaseView curView = mBaseView.getUi().getActiveView();
		if (curView == null || !curView.isActive()) return;
		
		DialogParam dialogParam = new DialogParam();
		dialogParam.title = mRes.getString("uninstall_title");
		dialogParam.content = mRes.getString("uninstall_tips", ((ListAppBean)appBean).getName());
		dialogParam.lButtonText = mRes.getString("bt_cancel");
		dialogParam.rButtonText = mRes.getString("bt_ok");
		
		UninstallDialogParam uninstallDialogParams = new UninstallDialogParam();
		uninstallDialogParams.appBean = appBean;
		uninstallDialogParams.uninstallBtn = uninstallBtn;
		dialogParam.message = uninstallDialogParams;
		
		DialogUtil.showDialog(mContext, dialogParam, this);
	}
	
	/**
	 * Only the right (OK) button acts; every other button just closes the dialog. On a device that
	 * is rooted but where root has not been granted, and when the preference for the prompt is on,
	 * autoUninstallerShow is called with this row as its listener. Its later call to
	 * onStartUninstall or onStartSysUninstall then runs uninstallApp. Otherwise uninstallApp runs
	 * at once.
	 */
	public void onClick(DialogUtil.ClickButton action, Object message, int requestCode) {
		switch (action) {
		case right:
			boolean isMobileRoot = ComptApplication.getInstance().getRootManager().isMobileRoot();
			boolean isGetRoot = ComptApplication.getInstance().getRootManager().isGetRoot();
			
			if (isMobileRoot && !isGetRoot && SharePrefs.getPopAutoUninstallTips()) {	// 静默卸载对话框
				ComptApplication.getInstance().getAppTaskManager().autoUninstallerShow(bean, this, mAppUninstallBtn); // 卸载提示对话框
			} else {
				ComptApplication.getInstance().getAppTaskManager().uninstallApp(mContext, bean, mAppUninstallBtn);
			}
			// The button is disabled in both paths, so the user cannot start a second uninstall
			// while the first is still running.
			mAppUninstallBtn.setText(mRes.getString("uninstalling"));
			mAppUninstallBtn.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Called back after the silent-uninstall prompt. A null argument means nothing is uninstalled.
	 */
	public void onStartUninstall(Object appBean) {
		if (appBean != null) {
			ComptApplication.getInstance().getAppTaskManager().uninstallApp(mContext, bean, mAppUninstallBtn);
		}
	}
	
	public void onStartUninstallList(Object queueList) {
	}
	
	public void onStartSysUninstall(Object appBean) {
		if (appBean != null) {
			ComptApplication.getInstance().getAppTaskManager().uninstallApp(mContext, bean, mAppUninstallBtn);
		}
	}
	
	public void onStartSysUninstallList(Object queueList) {
	}
	
	/**
	 * The icon view has a fixed size from app_item_icon_width and sits centred in a square cell
	 * that is list_item_height wide and high, on the row's left edge.
	 */
	private void initIconLayout()	{
        int iconWidth = 0;
        
		mIconLayout = new RelativeLayout(mContext);
		mIconLayout.setId(getBasicId());
		mIconLayout.setGravity(Gravity.CENTER);
		mIcon = new AppIconImageView(mContext);
		mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		mIcon.setImageDrawable(BitmapUtil.getDrawable(mContext, "default_icon.png"));
		iconWidth = mRes.getDimen("app_item_icon_width");
		
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mIcon.setLayoutParams(iconParams);
		mIconLayout.addView(mIcon);
		int height = mRes.getDimen("list_item_height");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mIconLayout.setLayoutParams(params);
	}
	
	/**
	 * Button pinned to the right and centred vertically. It is not focusable, so the list row can
	 * still take focus and clicks. A click sends the currently bound bean to the confirm dialog.
	 */
	private void initAppUninstallBtn()	{	
		mAppUninstallBtn = new Button(mContext);
		mAppUninstallBtn.setId(getBasicId());
		mAppUninstallBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "btn_normal_grey1.9.png","btn_on_grey1.9.png"));
		mAppUninstallBtn.setFocusable(false);
		mAppUninstallBtn.setText(mRes.getString("bt_uninstall"));
		mAppUninstallBtn.setTextColor(BitmapUtil.getColorSelector(0xff4a4a4a, 0xffffffff));
		int size = mRes.getDimen("install_btn_text");
		mAppUninstallBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		int width = mRes.getDimen("install_btn_width");
		int height = mRes.getDimen("install_btn_heigh");
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		int marginLeft = mRes.getDimen("install_btn_marge_left");
		int marginRight = mRes.getDimen("install_btn_marge_right");
		params.setMargins(marginLeft, 0, marginRight, 0);		
		mAppUninstallBtn.setLayoutParams(params);
		
		mAppUninstallBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getUninstallDialog(bean, (Button) v);
			}
		});
	}
	
	/**
	 * A vertical stack: the name on top, with the time text and the size below it. Both bottom
	 * views share appTimeParams with weight 1, so they split the width equally, with the size
	 * right-aligned. The whole block is placed between the icon cell and the button.
	 */
	private void initContentLayout()	{
		mContentLayout = new LinearLayout(mContext);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mAppName = new TextView(mContext);
		mAppName.setSingleLine();
		mAppName.setTextColor(0xff0d0d0d);
		int size = mRes.getDimen("app_item_name");
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		LinearLayout linear = new LinearLayout(mContext);

		mAppTime = new TextView(mContext);
		mAppTime.setGravity(Gravity.CENTER_VERTICAL);
		mAppTime.setSingleLine();
		mAppTime.setTextColor(Color.GRAY);
		int detailSize = mRes.getDimen("app_item_detail");
		mAppTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		LinearLayout.LayoutParams appTimeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appTimeParams.weight = 1.0f;
		mAppTime.setLayoutParams(appTimeParams);
		linear.addView(mAppTime);
		
		mAppSize = new TextView(mContext);
		mAppSize.setGravity(Gravity.RIGHT);
		mAppSize.setSingleLine();
		mAppSize.setTextColor(Color.GRAY);
		mAppSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		mAppSize.setLayoutParams(appTimeParams);
		linear.addView(mAppSize);
		
		mContentLayout.addView(mAppName, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mContentLayout.addView(linear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);	
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.RIGHT_OF, mIconLayout.getId());
		params.addRule(RelativeLayout.LEFT_OF, mAppUninstallBtn.getId());					
		mContentLayout.setLayoutParams(params);
	}
	
	/**
	 * A one-pixel line along the row's bottom edge.
	 */
	private void initDivider()	{
		mDivider = new View(mContext);
		mDivider.setId(getBasicId());
		mDivider.setBackgroundColor(0xffeff2f2);
		int height = 1;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mDivider.setLayoutParams(params);
	}
	
	/**
	 * dip2px(0.5) can round down to 0 on low-density screens, which would make the line invisible,
	 * so the height is raised to at least 1 pixel. The line sits just above the first divider.
	 */
	private void initDivider2()	{
		mDivider2 = new View(mContext);
		mDivider2.setBackgroundColor(0xffd2d5d6);
		int height = UIutil.dip2px(mContext, 0.5f);
		if (height <= 0) height = 1;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ABOVE, mDivider.getId());
		mDivider2.setLayoutParams(params);
	}
	
	private int getBasicId() {
		return mBasicId++;
	}

}

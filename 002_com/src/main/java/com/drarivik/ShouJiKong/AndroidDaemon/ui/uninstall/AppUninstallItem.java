/*
 * A list row that shows an app's icon, name, size and version, and lets the user check it, expand
 * a detail panel with launch and app-info buttons, or uninstall the app. The adapter calls bind
 * for each position, and the row reports check changes and height growth through CheckListener and
 * ExpandListener. Only one row is expanded at a time: the package name and view are kept in static
 * fields shared by all rows, so a recycled view reopens its panel only when its bound package
 * matches. An uninstall click opens a confirm dialog. Its right button either hands off to
 * UninstallController, passing this row as the listener, or calls AppTaskHelper.uninstallApp
 * directly.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil.ClickButton;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogTag;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

import java.util.ArrayList;

/**
 * 卸载软件管理中左侧列表中的每个条目view.
 */
public class AppUninstallItem extends LinearLayout implements OnClickListener, Checkable, ClickListener, UninstallListener {
	private ListAppBean bean = null;
	
	/**
	 * Larger tap area that toggles the checkbox through onClick.
	 */
	private View checkArea = null;
	// 选择框，用于选中该条目
	private CheckBox checkBox = null;
	// 软件图标
	private AppIconImageView icon = null;
	// 软件名称
	private TextView nameView = null;
	// 大小
	private TextView sizeView = null;
	// 展开详情的箭头
	private ImageView arrowView = null;
	// 卸载按钮
	Button uninstallButton = null;
	// 默认隐藏的详情区域
	private View detailPanel = null;
	// 打开软件按钮
	private View launchButton = null;
	// 应用信息按钮
	private View appInfoView = null;
	// 顶部分割线
	private View topDivider = null;
	// 底部分割线
	private View bottomDivider = null;
	private View expandArea = null;

	CheckListener checkListener = null;
	private ExpandListener expandListener = null;
	/**
	 * The static view may since have been recycled for another package, which is why onClick
	 * compares its bean's package name with expandedPkname before collapsing it.
	 */
	private static AppUninstallItem expandedItem = null;
	private static String expandedPkname = null;
	/**
	 * Set by bind and passed to checkListener, so check events refer to adapter positions.
	 */
	int position = -1;
	private OnCheckedChangeListener checkBoxListener = null;
	
	/**
	* 是否等待展开，即下个onSizeChanged事件触发自动向下滚动列表.
	* @see #onSizeChanged
	*/
	private boolean expandPending = false;
	
	/**
	 * 应用跟自由控回调.
	 */
	private UninstallCallback callback = null;
	
	/**
	* 清除当前已展开的条目记录.
	 */
	public static void clearExpanded() {
		expandedPkname = null;
		expandedItem = null;
	}
	
	public AppUninstallItem(Context context) {
		super(context);
	}

	public AppUninstallItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// initialize ui
	@Override
	protected void onFinishInflate() {
		// Runs once after inflation and before any bind; every later method uses the views looked
		// up here.
		checkArea = findViewById(R.id.apps_item_check_area);
		checkBox = (CheckBox) findViewById(R.id.apps_item_check);
		checkBoxListener = new OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton cb, boolean checked) {
            	// The listener field is read when the event fires, so a listener set after
            	// inflation still receives events.
            	if (AppUninstallItem.this.checkListener != null) {
            		checkListener.onCheckChanged(checked, position);
				}
            }
        };
		
		checkBox.setOnCheckedChangeListener(checkBoxListener);
		
		// 禁止checkbox本身的点击事件，所有事件都使用trigger该事件的方式处理
		checkBox.setClickable(false);
		
		icon = (AppIconImageView) findViewById(R.id.apps_item_icon);
		nameView = (TextView) findViewById(R.id.apps_item_appname);
		sizeView = (TextView) findViewById(R.id.apps_item_size);
		arrowView = (ImageView) findViewById(R.id.view_appitem_arrow);
		uninstallButton = (Button) findViewById(R.id.view_appitem_button_uninstall);
		detailPanel = findViewById(R.id.app_item_detail_panel);
		launchButton = findViewById(R.id.app_item_launch_button);
		appInfoView = findViewById(R.id.app_item_appinfo_button);
		expandArea = findViewById(R.id.apps_item_expand_area);
		// One click handler serves every clickable area and dispatches on the view id in onClick.
		expandArea.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		launchButton.setOnClickListener(this);
		appInfoView.setOnClickListener(this);
		checkArea.setOnClickListener(this);
		topDivider = findViewById(R.id.apps_item_divider_up);
		bottomDivider = findViewById(R.id.view_appitem_divider_bottom);
	}
	
	/**
	 * reuse the item view, refresh data.
	 * 用于支持view的复用。
	 * 
	 * @param appBean - 应用列表bean.
	 * @param pos - 该条目在adapter中的position.
	 */
	public final void bind(final ListAppBean appBean, final int pos) {
		this.bean = appBean;
		this.position = pos;
		if (bean != null) {
			// 设置应用图标
			AppIconImageView imageView = icon;
	    	// The view is tagged with the bean id first, and both bitmap paths pass that id back
	    	// through setBitmapIfIdMatches.
	    	imageView.setImageId(bean.getId());
	    	Bitmap b = null;
    		int took = -1;
	        Context context = getContext();
	    	// took stays -1 unless the row lives in a BasicActivity; it travels with the cached
	    	// bitmap.
	    	if (context instanceof BasicActivity) {
	    		took = ((BasicActivity)context).getViewId();
	    	}
			// The cache is looked up by package name first. On a miss, the icon is loaded from the
			// installed app, and a copy of its bitmap is stored under the same key so the next
			// bind of that package hits the cache. Only BitmapDrawable icons are cached; anything
			// else, or an empty package name, shows the default icon.
			CachedBitmap bmp = Cache.get(6, bean.getPkname());
	    	if (bmp != null) {
	    		Logger.error("upgrate image get", "bean id:" + bean.getId() + ", bean apkname:" + bean.getPkname());
	    		imageView.setBitmapIfIdMatches(bean.getId(), bmp, took);
	    	} else {
	    		Drawable d = null;
	    		if (bean.getPkname() != null && bean.getPkname().length() > 0) {
		    		d = AppInfoUtil.getAppIcon(bean.getPkname(), getContext());
		    		if (d != null) {
		    			if (d instanceof BitmapDrawable) {
		    				b = ImageUtil2.copyBitmap(((BitmapDrawable) d).getBitmap());
						}
		    		}
	    		} 
	            if (b != null) {
	                CachedBitmap cb = new CachedBitmap(b, took, bean.getPkname(), 6);
	                imageView.setBitmapIfIdMatches(bean.getId(), cb, took);
	                Cache.put(6, bean.getPkname(), cb);
	            } else {
	            	imageView.setImageResource(R.drawable.applist_default_icon);
	            }
	    	}
			
			// 设置应用名
			if (bean.getName() != null) {
				nameView.setText(bean.getName());
			}
			// 设置大小和版本号
			if (bean.getVersion() != null) {
				StringBuilder sb = new StringBuilder();
				String size = null;
				// With no source APK URL the text is fixed at "0.1M". Otherwise bytes become MB
				// rounded to one decimal with a floor of 0.1. For example, 1,572,864 bytes gives
				// 15/10.0 = 1.5, shown as "1.5M  V" plus the version; 10,000 bytes rounds to 0 and
				// is shown as 0.1.
				if (bean.getSoureApkUrl() == null) {
					size = "0.1M";
				} else {
					long secl = bean.getSizeInt();
					double sed = 0;
					if (secl > 0) {
						sed = Math.round(secl / 1024.0 / 1024.0 * 10) / 10.0;
					}
					if (sed <= 0) {
						sed = 0.1;
					}
					size = sed + "M";
				}
				sizeView.setText(sb.append(size).append("  V").append(bean.getVersion()).toString());
			}
			// 控制detail是否显示，默认都是隐藏的，点击后才显示
			if ( (expandedPkname != null) && expandedPkname.equals(bean.getPkname()) ) {
				setDetailVisible(View.VISIBLE);
			} else {
				setDetailVisible(View.GONE);
			}
			// While the bean is flagged as auto uninstalling, the button reads "uninstalling" and
			// is disabled; otherwise it is re-enabled, since the view may be recycled.
			if (bean.isAtuoUninstalling()) {
				uninstallButton.setText(R.string.uninstall_apps_item_uninstalling);
				uninstallButton.setEnabled(false);
			} else {
				uninstallButton.setText(R.string.uninstall_apps_uninstall);
				uninstallButton.setEnabled(true);
			}
            // The first row hides both dividers and every other row shows them.
            int divVis = pos == 0 ? View.GONE : View.VISIBLE;
            topDivider.setVisibility(divVis);
            bottomDivider.setVisibility(divVis);
        }
	}
	
	public final void setCheckListener(final CheckListener listener) {
		this.checkListener = listener;
	}
	
	public final void setExpandListener(final ExpandListener listener) {
		this.expandListener = listener;
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		// Delegates to the checkbox, so a change in state also reaches checkListener with this
		// row's position.
		checkBox.setChecked(checked);
	}

	@Override
	public void toggle() {
		checkBox.setChecked(!checkBox.isChecked());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.apps_item_expand_area:
				// Flips the panel between GONE and VISIBLE.
				int newVis = detailPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
				setDetailVisible(newVis);
				if (newVis == View.VISIBLE) {
					// 折叠之前展开的条目
					if ( (AppUninstallItem.expandedItem != null) && 
							(expandedPkname != null) &&
							expandedPkname.equals(AppUninstallItem.expandedItem.bean == null ? null : AppUninstallItem.expandedItem.bean.getPkname()) ) {
						AppUninstallItem.expandedItem.setDetailVisible(View.GONE);
					}
					if (bean != null) {
						expandedPkname = bean.getPkname();
					}
					AppUninstallItem.expandedItem = this;
					// Consumed by onSizeChanged once the row has grown, so the list scroll happens
					// only for this expansion.
					expandPending = true;
				} else {
					// Collapsing this row clears the shared record, so no row reopens on rebind.
					clearExpanded();
				}
				break;
			case R.id.apps_item_check_area:
				// Toggling here fires checkBoxListener, because the checkbox itself is not
				// clickable.
				checkBox.setChecked(!checkBox.isChecked());
				break;
			case R.id.view_appitem_button_uninstall:
				// Clicks are ignored while the bean is already auto uninstalling.
				if (bean != null && !bean.isAtuoUninstalling()) {
					handleUninstallClick(bean, uninstallButton);
				}
				break;
			case R.id.app_item_launch_button:
				if (bean != null) {
					// A launch failure is logged and not rethrown.
					try {
						AppTaskHelper.launchApp(bean.getPkname(), getContext());
					} catch (Exception e) {
						Logger.logException("AppUninstallItem", e);
					}
				}
				break;
			case R.id.app_item_appinfo_button:
				if (bean != null) {
					AppTaskHelper.openAppSettings(getContext(), bean.getPkname());
				}
				break;
			default:
				break;
		}
	}
	
	private void setDetailVisible(int newVis) {
		// A down arrow marks a collapsed panel and an up arrow an expanded one.
		int arrowWhichDown = newVis == View.GONE ? R.drawable.btn_arrow_down : R.drawable.btn_arrow_up;
		detailPanel.setVisibility(newVis);
		// 设置展开按钮为展开图标
		arrowView.setImageResource(arrowWhichDown);
		
		// The launch button is shown only when the package manager has a launch intent for the
		// package, and this is checked each time the panel opens.
		if (newVis == View.VISIBLE) {
			// 控制打开按钮是否显示：仅当应用有启动入口时显示
			Context context = getContext();
			String pkname = bean.getPkname();
			boolean willShowLaunchButton = context != null && pkname != null
					&& context.getPackageManager().getLaunchIntentForPackage(pkname) != null;
			int show = willShowLaunchButton ? View.VISIBLE : View.GONE;
			launchButton.setVisibility(show);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reports growth only once per expansion, and only while the panel is visible. For
		// example, a height change from 120 to 300 calls onExpand(expandArea, 180) and clears
		// expandPending.
		if ( h > oldh ) {
			if ((expandListener != null) && (detailPanel != null) 
					&& (detailPanel.getVisibility() == View.VISIBLE)
					&& expandPending ) {
				expandListener.onExpand(expandArea, h - oldh);
				expandPending = false;
			}
		}
	}
	
	final void initCallback() {
		// Creates the callback only on the first call.
		if (callback == null) {
			callback = new UninstallCallback() {};
		}
	}

	@Override
	public void onStartUninstall(final ListAppBean bean) {
		if (bean != null) {
			// The button is disabled right away. The uninstall itself starts 1200 ms later through
			// ActivityNavigator, which sets the button state again first.
			uninstallButton.setText(R.string.uninstall_apps_item_uninstalling);
			uninstallButton.setEnabled(false);
			ActivityNavigator.getInstance().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		            uninstallButton.setText(R.string.uninstall_apps_item_uninstalling);
		            uninstallButton.setEnabled(false);
					initCallback();
		            AppTaskHelper.uninstallApp(getContext(), bean, uninstallButton);
				}
			}, 1200L);
		}
	}

	@Override
	public void onStartSysUninstall(ListAppBean bean) {
		// Starts the uninstall directly without changing the button.
		if (bean != null) {
            // 这个系统卸载无回调
            AppTaskHelper.uninstallApp(getContext(), bean, uninstallButton);
        }
	}

	/**
	 * A single row has no use for the list variants, so they do nothing.
	 */
	@Override
	public void onStartUninstallList(ArrayList<ListAppBean> appBeans) {}

	@Override
	public void onStartSysUninstallList(ArrayList<ListAppBean> appBeans) {}

	/**
	 * 点击卸载按钮时处理卸载逻辑.
	 * 
	 * @param bean - 点击的那个item的bean
	 * @param uninstallButton - 该item的卸载按钮
	 */
	private void handleUninstallClick(final ListAppBean bean, final Button uninstallButton) {
		// Shows no dialog when there is no top activity or it is finishing.
		Activity act = ActivityNavigator.getInstance().getTopActivity();
		if (act == null || act.isFinishing()) {
			return;
		}

		DialogConfig dc = new DialogConfig(); 
		dc.title = act.getString(R.string.uninstall_apps_ask_uninstall_title);
		dc.message = act.getString(R.string.uninstall_apps_ask_uninstall, bean.getName());
		dc.leftText = act.getString(R.string.cancel);
		dc.rightText = act.getString(2131296611);
		// The DialogTag carries the bean and button so onDialogClick can recover them; this row
		// receives the click.
		DialogTag dt = new DialogTag();
		dt.bean = bean;
		dt.button = uninstallButton;
		dc.data = dt;
		DialogUtil.showConfigDialog(act, dc, this);
	}

	@Override
	final public void onDialogClick(ClickButton cb, Object arg, int witch) {
		ListAppBean bean = null;
		Button buttonUninstall = null;
		// If arg is not a DialogTag, bean and buttonUninstall stay null.
		if (arg instanceof DialogTag) {
			buttonUninstall = ((DialogTag) arg).button;
			bean = ((DialogTag) arg).bean;
		}
		switch (cb) {
		// Cancel only closes the dialog.
		case left:
			break;
		case right:
			// The controller path is taken only when su is installed, CConstant.isRunning is false
			// and the prefs say the tip is due; otherwise the uninstall starts directly.
			boolean isRootExist = RootHelper.isSuInstalled();
			if (isRootExist 
					&& !CConstant.isRunning
					&& AppMarketPrefs.isPopAutoUninstallTipsDue()) {
				UninstallController controller = new UninstallController(bean, this);
				controller.showUninstallDialog(buttonUninstall);
			} else {
	            initCallback();
	            AppTaskHelper.uninstallApp(getContext(), bean, uninstallButton);
	            // Checks the row's own bound bean, not the bean from the dialog, before marking
	            // the button as uninstalling.
	            if (this.bean.isAtuoUninstalling()) {
	            	uninstallButton.setText(R.string.uninstall_apps_item_uninstalling);
	            	uninstallButton.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}
}

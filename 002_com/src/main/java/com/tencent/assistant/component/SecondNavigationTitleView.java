/*
 * Provides a second-level title bar with a back area, title and count text, and right, home,
 * feedback, share and show-more areas. It also holds an optional download button and a floating
 * dialog. initViews inflates the layout, attaches the default back, right, home, feedback and
 * show-more handlers and creates the dialog, so every later call can rely on those objects
 * existing. Mode methods such as setBackMode, showHomeMode and showDownloadButton choose which
 * areas are shown and whether the back area reacts to taps. bindAppData keeps the current app's
 * model, stats and detail data, and refreshes the dialog's content if the dialog is open.
 */
package com.tencent.assistant.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog;
import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.RedDotUtil;

import java.util.ArrayList;

public class SecondNavigationTitleView extends LinearLayout
{

	Context context;
	private LinearLayout titleLayout;
	private RelativeLayout backLayout;
	private ImageView backImg;
	private ImageView rightImg;
	private TextView titleTxt;
	private TextView titleNumTxt;

	private LinearLayout rightLayout;
	private LinearLayout homeLayout, showShareLayout;
	private LinearLayout feedbackLayout;
	
	private View feedbackIcon;
	
	private RelativeLayout titleContainerLayout;

	private ImageView mainIcon;
	private ImageView homeIcon;
	private ImageView barSplit;
	private ImageView barSplit2;

	Activity activity = null;

	boolean enabled = true;

	/**
	 * Device model strings for which the title container gets the plain bar colour instead of the
	 * layout's own background. initViews compares each entry with Build.MODEL by exact string
	 * equality.
	 */
	public static final ArrayList noBarColorModels = new ArrayList();

	LinearLayout showMoreLayout;

	static
	{
		noBarColorModels.add("MI-ONE Plus"); // 小米标题栏背景色特殊处理
	}

	/**
	 * Default handlers, each built with a reference to this view. initViews attaches them, and
	 * setBackMode puts backClickListener back when it leaves download-page mode.
	 */
	private OnClickListener backClickListener = new SecondNavigationBackListener(this);

	private OnClickListener rightClickListener = new SecondNavigationRightListener(this);

	private OnClickListener homeClickListener = new SecondNavigationHomeListener(this);

	private OnClickListener feedbackClickListener = new SecondNavigationFeedbackListener(this);

	public SecondNavigationTitleView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	public SecondNavigationTitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private DownloadProgressButton downloadButton;

	private void initViews()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.second_navigation_layout, this);

		titleContainerLayout = (RelativeLayout) view.findViewById(R.id.title_container_layout);
		if (noBarColorModels.contains(Build.MODEL))
		{
			if (titleContainerLayout != null)
				titleContainerLayout.setBackgroundResource(R.color.normal_color_bar);
		}
		backLayout = (RelativeLayout) view.findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this.backClickListener);
		backImg = (ImageView) view.findViewById(R.id.backImg);
		rightImg = (ImageView) view.findViewById(R.id.right_img);
		titleTxt = (TextView) view.findViewById(R.id.title_txt);
		titleNumTxt = (TextView) view.findViewById(R.id.title_num_txt);
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);

		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setTag(R.id.tma_st_slot_tag, "01_001");
		rightLayout.setOnClickListener(this.rightClickListener);

		mainIcon = (ImageView) findViewById(R.id.main_icon);

		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(feedbackClickListener);
		feedbackIcon = findViewById(R.id.feedback_icon);
		
		homeLayout = (LinearLayout) findViewById(R.id.home_layout);
		homeLayout.setTag(R.id.tma_st_slot_tag, "10_001");
		homeLayout.setOnClickListener(this.homeClickListener);
		homeIcon = (ImageView) findViewById(R.id.iv_home);
	
		downloadButton = (DownloadProgressButton) findViewById(R.id.down_layout);
		barSplit = (ImageView) findViewById(R.id.bar_split);
		barSplit2 = (ImageView) findViewById(R.id.bar_split2);
		// The dialog is created during construction, so setFloatViewListener, setFloatingVisible
		// and bindAppData can use it right after the view is built.
		initFloatingDialog();
		showShareLayout = (LinearLayout) findViewById(R.id.show_share);
		showMoreLayout = (LinearLayout) findViewById(R.id.show_more);
		showMoreLayout.setOnClickListener(new SecondNavigationShowMoreListener(this));

	}

	public void ensureAvailable(){
		if(!RedDotUtil.hasRedDot()){
		}
	}
	
	/**
	 * Places the dialog at top centre, 250 pixels down, with its size taken from the default
	 * display. On a 1080 x 1920 screen it becomes 1026 wide (1080 x 0.95) and 960 high (1920 x
	 * 0.50). Tapping outside the dialog cancels it.
	 */
	private void initFloatingDialog()
	{
		floatingDialog = new AppdetailFloatingDialog(context, R.style.notDimdialog);
		Window dialogWindow = floatingDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.y = 250; // 新位置Y坐标
		Display display = floatingDialog.getWindow().getWindowManager().getDefaultDisplay();
		lp.height = (int) (display.getHeight() * 0.50);
		lp.width = (int) (display.getWidth() * 0.95);
		dialogWindow.setAttributes(lp);
		floatingDialog.setCanceledOnTouchOutside(true);
	}

	public void hideRightLayout()
	{
		if (rightLayout != null)
			rightLayout.setVisibility(View.GONE);
	}

	public void showShowMoreButton()
	{
		if (showMoreLayout != null)
			showMoreLayout.setVisibility(View.VISIBLE);
	}

	public void setShowShareVisible(boolean visible)
	{
		if (showShareLayout != null)
		{
			showShareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Swaps the home icon and fixes it at 52 dp square, converted to pixels for the current
	 * density, so icons of any source size show at the same size.
	 */
	public void setHomeIcon(int resId)
	{
		if (homeIcon != null)
		{
			homeIcon.setImageResource(resId);
			ViewGroup.LayoutParams lp = homeIcon.getLayoutParams();
			lp.height = DensityUtils.dip2px(context, 52.0F);
			lp.width = DensityUtils.dip2px(context, 52.0F);
			homeIcon.setLayoutParams(lp);
		}
	}

	public void setShareClickListener(OnClickListener l)
	{
		if (showShareLayout != null)
		{
			showShareLayout.setOnClickListener(l);
		}
	}

	public void setHomeClickListener(OnClickListener l)
	{
		if (homeLayout != null)
		{
			homeLayout.setOnClickListener(l);
		}
	}

	public void setFloatingVisible(boolean visible){
		boolean reddit = !RedDotUtil.hasRedDot();
		floatingDialog.setShowState(visible);
	}
	
	/**
	 * Shows the home area in place of the right area. The right area is hidden only when
	 * homeLayout was found.
	 */
	public void showHomeMode()
	{
		if (homeLayout != null)
		{
			homeLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.GONE);
		}
		if (barSplit2 != null)
		{
			barSplit2.setVisibility(View.VISIBLE);
		}
	}

	public void showBarSplit2()
	{
		if (barSplit2 != null)
			barSplit2.setVisibility(View.VISIBLE);
	}

	/**
	 * The first divider is shown only if the right area is visible at the time of the call, so
	 * calling hideRightLayout first leaves the divider hidden. The listener registration here
	 * pairs with stopDownload, which unregisters them.
	 */
	public void showDownloadButton()
	{
		if (rightLayout.getVisibility() == View.VISIBLE)
			barSplit.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.VISIBLE);
		downloadButton.registerListeners();
	}

	/**
	 * Registers again only while the button is visible, so a hidden download button does not start
	 * listening.
	 */
	public void refreshDownloadButton()
	{
		if (downloadButton.getVisibility() == View.VISIBLE)
		{
			downloadButton.registerListeners();
		}
	}

	public void stopDownload()
	{
		downloadButton.unregisterListeners();
	}

	public void setTitle(String title)
	{
		if (titleTxt != null && !TextUtils.isEmpty(title))
		{
			titleTxt.setText(title);
		}
	}
	public void setTitleEllipsized(String title,TextUtils.TruncateAt at)
	{
		if (titleTxt != null && !TextUtils.isEmpty(title))
		{
			titleTxt.setEllipsize(at);
			titleTxt.setText(title);
		}
	}

	/** Shows the title text set before. */
	public void updateTitle()
	{
		if (titleTxt != null)
			titleTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * A null or empty count hides the count view instead of leaving blank text on screen.
	 */
	public void setTitleNum(String title)
	{
		if (titleNumTxt != null)
		{
			if (!TextUtils.isEmpty(title))
			{
				titleNumTxt.setText(title);
				titleNumTxt.setVisibility(View.VISIBLE);
			}
			else
			{
				titleNumTxt.setVisibility(View.GONE);
			}
		}
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * In download-page mode the back arrow is replaced by the main icon, the back area stops
	 * reacting to taps and the download button is shown. Otherwise the arrow and the default back
	 * handler are restored and the area becomes clickable again.
	 */
	public void setBackMode(boolean isDownPage)
	{
		if (isDownPage)
		{
			mainIcon.setVisibility(View.VISIBLE);
			backImg.setVisibility(View.GONE);
			backLayout.setOnClickListener(null);
			backLayout.setClickable(false);
			showDownloadButton();
		}
		else
		{
			mainIcon.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
			backImg.setVisibility(View.VISIBLE);
			backLayout.setOnClickListener(backClickListener);
			backLayout.setClickable(true);
		}
	}

	SimpleAppModel appModel;

	private StatInfo statInfo;
	AppDetailInfo appDetailData;

	AppdetailFloatingDialog floatingDialog;

	public void setFloatViewListener(AppdetailFloatingDialog.IOnFloatViewListener listener)
	{
		floatingDialog.setOnFloatViewListener(listener);
	}

	/**
	 * The data is stored only when isValidModel accepts the model; otherwise the earlier data
	 * stays in place. If the floating dialog is open, its content is refreshed at once from the
	 * detail data and the app id.
	 */
	public void bindAppData(SimpleAppModel model, StatInfo st, AppDetailInfo data)
	{
		if (isValidModel(model))
		{
			appModel = model;
			statInfo = st;
			appDetailData = data;
			if (floatingDialog != null && floatingDialog.isShowing())
			{
				floatingDialog.refreshData(appDetailData.detail.content, appModel.appId);
			}
		}
	}

	/**
	 * True only when the model is non-null, has a non-empty name and local path, and has a
	 * publishTime of zero or more. A model with publishTime -1, for example, is rejected.
	 */
	private boolean isValidModel(SimpleAppModel model)
	{
		return model == null || TextUtils.isEmpty(model.name) || TextUtils.isEmpty(model.localPath)
				|| model.publishTime < 0 ? false : true;
	}

	public AppdetailFloatingDialog getFloatingDialog()
	{
		return floatingDialog;
	}

	public LinearLayout getShowShareLayout()
	{
		return showShareLayout;
	}

	/** The title bar itself, below which pop-ups are placed. */
	public View getHeaderView()
	{
		return titleContainerLayout;
	}

	/** A hidden app shows no number beside its title. */
	public void setTitleNum(boolean hidden)
	{
		titleNumTxt.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}
}

/*
 * Title bar layout whose child views are bound by findViews, which must run after the children
 * exist; before that each setter and show or hide call finds a null view and does nothing.
 * startTips begins a loop on the view's Handler that every five seconds puts a random tip from the
 * title_tips array into the title, and stopTips removes the pending run. gotoAppDetail takes a
 * package name from the title text and opens page 2 through ActivityNavigator with that name in an
 * AppDetailParam.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.common.kinfoc.MapPath;

public class CustomTitileLayout extends RelativeLayout {

	private ImageButton leftButton, rightButton, actionButton, moreButton;
	private ImageView logoView;
	private View divider;

	TextView titleView;

	private TextView subtitleView;

	public CustomTitileLayout(Context context) {
		super(context);
	}

	public CustomTitileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTitileLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	Activity activity;
	String[] tips = null;
	/**
	 * Bound to the looper of the thread that built the view, so tipRunnable runs on that thread.
	 */
	Handler handler = new Handler();
	String lastTip = "";
	
	Runnable tipRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				// Returning here without reposting ends the loop, for example once the activity is
				// finishing or when findViews has not yet loaded the tips.
				if(activity == null || activity.isFinishing() || titleView == null || tips == null || tips.length == 0)
					return;
				int index = (int) (Math.random() * tips.length);
				String title = tips[index];
				// A pick equal to the last shown tip leaves the text unchanged, but the loop still
				// reposts.
				if(title != null && !lastTip.equals(title)) {
					titleView.setText(String.format(getResources().getString(R.string.title_tips), title));
					lastTip = title;
				}
				if(handler != null)handler.postDelayed(this, 5000);
			}catch(Exception e) {
				Logger.debug(TAG, e.getLocalizedMessage());
			}
		}
	};
	private static final String TAG = "CustomTitileLayout";
	
	public final void startTips(Activity ac) {
		activity = ac;
		// The first tip appears after one second; each further call posts another run, so two
		// calls without stopTips run two loops.
		handler.postDelayed(tipRunnable, 1000);
	}
	
	public final void stopTips() {
		handler.removeCallbacks(tipRunnable);
	}

	public final void findViews() {
		logoView = (ImageView) this.findViewById(R.id.top_logo_view);
		subtitleView = (TextView) this.findViewById(R.id.sub_title_tv);

		leftButton = (ImageButton) this.findViewById(R.id.left_ibtn);
		moreButton = (ImageButton) this.findViewById(R.id.more_ibtn);
		rightButton = (ImageButton) this.findViewById(R.id.right_ibtn);

		titleView = (TextView) this.findViewById(R.id.title_bar_tv);
		actionButton = (ImageButton) this.findViewById(R.id.search_image_button);
		divider = this.findViewById(R.id.divider);
		// Loaded here, so tips stays null and the tip loop ends at once until findViews has run.
		tips = getResources().getStringArray(R.array.title_tips);
	}

	public final void showLogo() {
		if (logoView != null) {
			logoView.setVisibility(VISIBLE);
		}
	}

	public final void hideTitleViews() {
		if (subtitleView != null) {
			subtitleView.setVisibility(GONE);
		}
		if (divider != null) {
			divider.setVisibility(GONE);
		}
	}

	public final void setMoreVisibility(int visibility) {
		if (moreButton != null) {
			moreButton.setVisibility(visibility);
		}
	}

	/**
	 * 为LeftButton添加点击事件
	 * 
	 * @param leftClickListener
	 */
	public final void setLeftClickListener(OnClickListener leftClickListener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(leftClickListener);
		}
	}

	/**
	 * 为RightButton添加点击事件
	 * 
	 * @param rightClickListener
	 */
	public final void setRightClickListener(OnClickListener rightClickListener) {
		if (rightButton != null) {
			rightButton.setOnClickListener(rightClickListener);
		}
	}

	/**
	 * 为title添加点击事件
	 * 
	 * @param titleClickListener
	 */
	public final void setTitleClickListener(OnClickListener titleClickListener) {
		if (titleView != null) {
			titleView.setOnClickListener(titleClickListener);
		}
	}

	public final void setSubtitle(String text) {
		if (subtitleView != null) {
			subtitleView.setText(text);
		}
	}
	
	// 取标题文字第5个字符之后的部分作为参数打开页面，同时传递MapPath
	public final void gotoAppDetail(MapPath mapPath,Activity activity)
	{
		String pkgName = null;
		if(titleView!=null)
		{
			String viewText = (String)titleView.getText();
			// A title of five characters or fewer, or one equal to the app name, opens nothing;
			// "ABCDEcom.x" gives the package "com.x".
			if(viewText==null || viewText.equals(this.getResources().getString(R.string.app_name)) || viewText.length()<=5)
				return;
			pkgName = viewText.substring(5);
		}
		else
			return;
		AppDetailParam param = new AppDetailParam();
		param.setPackageName(pkgName);
		ActivityNavigator.getInstance().openPage(2, -1, param, mapPath, activity);
	}
}

/*
 * Bottom-panel menu shown in a full-screen PopupWindow with four entries (settings, update, about
 * and version upgrade), each wired to a MenuItemClickListener that carries its index 0 to 3.
 * showMenu records which side the menu was opened from for reporting, shows the window, animates
 * the panel in and refreshes the upgrade badge. hideMenu reports a close and starts the exit
 * animation, whose end posts a message that dismisses the window. The back key, the menu key and
 * touches that reach the root all go through hideMenu. The context must be an Activity, since both
 * the constructor and showMenu cast it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.common.kinfoc.KInfocReporter;

/**
 * 菜单
 */
public final class MenuPopup {
	/**
	 * These indices are passed to MenuItemClickListener; each one selects the callback method and
	 * the reported item number, which is the index plus one.
	 */
	private final int firstItemId = 0;
	private final int secondItemId = 1;
	private final int thirdItemId = 2;
    private final int fourthItemId = 3;

	private Context context;
	private View contentView;
	private LinearLayout menuLayout;
	private Animation enterAnimation;
	private Animation exitAnimation;
	PopupWindow popupWindow;
	MenuCallback callback;
    private RelativeLayout container;
    private ImageView badgeView;
    private TextView labelView;

	/**
	 * Read by MenuItemClickListener and hideMenu, which report 1 when it is true and 2 when it is
	 * false.
	 */
	boolean menuOnLeft = false;		// 菜单出现位置，用于上报

	/**
	 * Delivered after the exit animation ends; on the animated close path, this is where the
	 * window is actually dismissed.
	 */
	MessageCallback dismissHandler = new MessageCallback() {
		@Override
		public void onMessage(Message msg) {
			popupWindow.dismiss();
		}
	};

	public MenuPopup(Context context) {
		this.context = context;

		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popup_enter);
		exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popup_exit);

		// 通知栏高度
		int statusHeight = UiUtils.getStatusBarHeight((Activity) context);

		// 通知栏高度加标题栏高度
		int topPadding = statusHeight
				+ context.getResources().getDimensionPixelSize(R.dimen.title_height);

		contentView = View.inflate(context, R.layout.title_bottom_panel, null);
		View rootView = contentView.findViewById(R.id.root);

        // 设置
		View settingsButton = contentView.findViewById(R.id.menu_settings_button);
		settingsButton.setOnClickListener(new MenuItemClickListener(this, firstItemId));

		// 更新
		View updateButton = contentView.findViewById(R.id.menu_change_update_button);
        updateButton.setOnClickListener(new MenuItemClickListener(this, secondItemId));

		// 关于
		View aboutButton = contentView.findViewById(R.id.menu_about_button);
        aboutButton.setOnClickListener(new MenuItemClickListener(this, thirdItemId));

        // 升级
        container = (RelativeLayout) contentView.findViewById(R.id.menu_version_update_button_root);
        labelView = (TextView) contentView.findViewById(R.id.menu_version_update_button_label);
        badgeView = (ImageView) contentView.findViewById(R.id.menu_version_update_button_badge);

        // The upgrade row is always shown. Its clicks are taken by the label, not by the row
        // container, and the badge next to it is toggled in showMenu.
        container.setVisibility(View.VISIBLE);
        labelView.setOnClickListener(new MenuItemClickListener(this, fourthItemId));

		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		// Back and menu both close the menu, but returning false leaves the key unconsumed for
		// other handlers.
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_BACK:
						hideMenu();
						break;
					default:
						break;
					}
				}

				return false;
			}
		});
		// A touch that reaches the root while the window is showing closes the menu and is
		// consumed.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						hideMenu();
						ret = true;
					}
				}

				return ret;
			}
		});

		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Message msg = new Message();
				ActivityNavigator.getInstance().sendMessage(msg, dismissHandler);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// 该view用于设置padding，本身占满全屏，不显示背景，同时不设置事件
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// menuLayout is the panel that gets animated; the padding is applied to the whole content
		// view, so the full-screen window leaves the status bar and title uncovered.
		menuLayout = (LinearLayout) contentView.findViewById(R.id.menu_layout);

		// 设置padding，适配完全透明标题栏
		contentView.setPadding(0, topPadding, 0, 0);

		// 点击PopupWindow区域以外的地方是否可以被取消
		popupWindow.setFocusable(true);
		// 设置背景，点击PopupWindow区域以外的地方才会被取消
		popupWindow.setBackgroundDrawable(null);
		// 允许响应PopupWindow区域以外的触摸
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否可以点击响应事件
		popupWindow.setTouchable(true);
	}

	/**
	 * Returns false when there is no window, so hideMenu does nothing until the window exists.
	 */
	public boolean isMenuShowing() {
		if (null != popupWindow) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * 显示菜单
	 * 
	 * @param menuOnLeft
	 */
	public void showMenu(boolean menuOnLeft) {
		// Stored even when the window is already showing, so reports reflect the side of the
		// latest call.
		this.menuOnLeft = menuOnLeft;

		if (null != popupWindow && !popupWindow.isShowing()) {
			// A freshly inflated layout_main serves only as the anchor for showAtLocation; any
			// exception is swallowed, and the panel is still made visible and animated.
			try {
				View v = ((Activity) context).getLayoutInflater().inflate(
						R.layout.layout_main, null);
				// 将整个PopupWindow放到Activity的最底端
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} catch (Exception e) {
			}
		}

		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.startAnimation(enterAnimation);

        // 升级角标的显示逻辑
        boolean firstNewShortchtNew = AppMarketPrefs.getBoolean("firstNewShortchtNew");
        if(firstNewShortchtNew) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * 隐藏菜单
	 */
	public void hideMenu() {
		// Closing reports item 0, which sets it apart from entry clicks; those report 1 to 4 and
		// dismiss without going through this method.
		if (null != menuLayout && isMenuShowing()) {
			KInfocReporter.reportMenu(menuOnLeft ? 1 : 2, 0);
			menuLayout.startAnimation(exitAnimation);
		}
	}

	/**
	 * 设置信息回调
	 * 
	 * @param callback
	 */
	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}
}

/*
 * Shows a full-screen popup menu whose panel slides in and out, and reports each tapped entry to
 * an ActionListener as an integer code. The constructor inflates the menu layout, wires one shared
 * click handler and a key handler, and wraps the root view in a focusable PopupWindow. show sizes
 * the panel and plays the in-animation. hide plays the out-animation, and the end of that
 * animation posts a message through ActivityNavigator whose callback dismisses the window. The
 * listener is read at click time, so setListener may set or replace it at any point after
 * construction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public final class ActionPopup {

	private View rootView;
	private View panelView = null;
	ActionListener listener = null;
	PopupWindow popupWindow;
	private Animation showAnimation;
	private Animation hideAnimation;
	Context context;
	private OnClickListener clickListener = null;
	private boolean visible = false;
	/**
	 * Runs when the message posted at the end of the hide animation is handled, so the window
	 * closes only after the panel has animated out.
	 */
	MessageCallback dismissCallback = new MessageCallback() {
		public void onMessage(Message msg) {
			popupWindow.dismiss();
		}
	};

	public ActionPopup(final Context context) {
		this.rootView = View.inflate(context, R.layout.overview_action_menu, null);

		this.showAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_in);
		this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_out);

		this.panelView = rootView.findViewById(R.id.panelview_contain);

		// One handler serves every wired view and maps its id to a code: menu_back 1,
		// contain_panelview2 2, panelview 3, start_battery 4, desktop_background 5. Clicks are
		// dropped while no listener is set.
		clickListener = new OnClickListener() {
			public void onClick(final View v) {
				if (listener != null) {
					switch(v.getId()) {
					case R.id.panelview:
						listener.onActionSelected(3);
						break;

					case R.id.menu_back:
						listener.onActionSelected(1);
						break;

					case R.id.contain_panelview2:
						listener.onActionSelected(2);
						break;

					case R.id.start_battery:
						listener.onActionSelected(4);
						break;

					case R.id.desktop_background:
						listener.onActionSelected(5);
						break;

					default:
						break;
					}
				}
			}
		};

		panelView.findViewById(R.id.menu_back).setOnClickListener(clickListener);
		View panelView2 = panelView.findViewById(R.id.contain_panelview2);
		panelView.findViewById(R.id.start_battery).setOnClickListener(clickListener);
		panelView.findViewById(R.id.desktop_background).setOnClickListener(clickListener);

		panelView2.setOnClickListener(clickListener);
		this.rootView.setOnClickListener(clickListener);

		// The root view must be able to take focus for the key listener below to receive BACK and
		// MENU presses.
		this.rootView.setFocusable(true);
		this.rootView.setFocusableInTouchMode(true);
		this.rootView.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// When a listener is set, BACK reports code 3, the same code as a panelview
					// click. Only when no listener is set does the popup hide itself. In both
					// cases the key is consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (listener != null) {
							listener.onActionSelected(3);
						} else {
							hide();
						}

						return true;
					} else if (keyCode == KeyEvent.KEYCODE_MENU) {
						// MENU closes the popup and, when the hosting Activity is nested in a
						// MainTabActivity, calls setMenuOpened(true) on that parent.
						hide();

						if(context instanceof Activity){
							Activity activity = ((Activity)context).getParent();

							if(activity!=null &&  activity instanceof MainTabActivity){
								((MainTabActivity)activity).setMenuOpened(true);
							}
						}
						return true;
					}
				}
				// Key-up events and all other keys are left for normal handling.
				return false;
			}
		});

		this.hideAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(final Animation animation) {
				ActivityNavigator.getInstance().sendMessage(new Message(), dismissCallback);
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			public void onAnimationStart(final Animation animation) {
			}
		});

		// The window fills the screen, so taps around the panel reach the root view's click
		// handler. Making it focusable lets key events reach the root view.
		this.popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setBackgroundDrawable(null);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setTouchable(true);

		this.context = context;
	}

	public final void show(
			final View anchor,
			final int width, final int topMargin) {
		// Does nothing while the window is already showing. The panel's layout params must be
		// RelativeLayout params, because they are cast before the width and top margin are
		// applied.
		if (popupWindow != null && !popupWindow.isShowing()) {
			RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) panelView.getLayoutParams();
			params.width = width;
			params.topMargin = topMargin;

			panelView.setLayoutParams(params);

			// Any exception from showAtLocation is ignored, and the in-animation still starts.
			try {
				popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
			} catch (Exception e) {
			}
			panelView.startAnimation(showAnimation);
		}
	}

	// The popup is dismissed once the hide animation ends.
	public final void hide() {
		// Unlike show, this does not check isShowing before starting the out-animation.
		if (popupWindow != null) {
			panelView.startAnimation(hideAnimation);
		}
	}

	public final void setListener(final ActionListener listener) {
		this.listener = listener;
	}
}

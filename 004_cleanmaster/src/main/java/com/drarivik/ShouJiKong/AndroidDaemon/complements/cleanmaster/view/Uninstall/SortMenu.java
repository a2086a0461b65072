/*
 * Builds a full-screen popup that holds a sort menu. It shows the menu with a downward scale
 * animation and hides it with an upward one. The constructor creates the MenuSortLayout, both
 * animations and the PopupWindow, and wires the sort rows, the backdrop and the Back and Menu keys
 * to one listener. Taps become MENU_CODE_* values for the OnClickMenuItem set through
 * setOnItemClickListener, and a tap never hides the menu by itself. Hiding runs the unfold
 * animation, and its end hands mUIHandler to ComptApplication; the handler's handleMessage
 * dismisses the window.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;

public class SortMenu
{
	/**
	 * These codes are what OnClickMenuItem receives. They differ from the view ids matched in the
	 * click listener: view id 3, for example, yields MENU_CODE_SORTUSED, whose value is 4.
	 */
	public static final int MENU_CODE_SORTNAME = 1;
	public static final int MENU_CODE_SORTSIZE = 2;
	public static final int MENU_CODE_SORTTIME = 5;
	public static final int MENU_CODE_SORTUSED = 4;
	public static final int MENU_CODE_CLOSE = 3;
	public interface OnClickMenuItem
	{
		abstract void onClickMenu(int code);
	}

	private Context mContext = null;
	private MenuSortLayout mPopupLayout = null;
	private PopupWindow mMenu;
	private Animation fold;
	private Animation unfold;
	/**
	 * This is the inner panel that is sized and animated, while mPopupLayout is the full-screen
	 * content of the window.
	 */
	private View mMenuLayout = null;
	private OnClickMenuItem mMenuClickListener = null;
	private View.OnClickListener mClickListener = null;
	private ComptApplication.OnHandlerListener mUIHandler = new ComptApplication.OnHandlerListener()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mMenu.dismiss();
		}
	};

	/**
	 * All four rows are reset to the normal colour, and then only the row matching sortFlag gets
	 * the highlight colour. For example, sortFlag 4 highlights only the sort-used row, while
	 * MENU_CODE_CLOSE or any unknown value leaves no row highlighted.
	 */
	public void setClickedColor(int sortFlag)
	{
		mPopupLayout.getSortName().setTextColor(0xff4a4a4a);
		mPopupLayout.getSortSize().setTextColor(0xff4a4a4a);
		mPopupLayout.getSortUsed().setTextColor(0xff4a4a4a);
		mPopupLayout.getSortTime().setTextColor(0xff4a4a4a);
		if (MENU_CODE_SORTNAME == sortFlag)
		{
			mPopupLayout.getSortName().setTextColor(0xff2777cc);
		} else if (MENU_CODE_SORTSIZE == sortFlag)
		{
			mPopupLayout.getSortSize().setTextColor(0xff2777cc);
		} else if (MENU_CODE_SORTUSED == sortFlag)
		{
			mPopupLayout.getSortUsed().setTextColor(0xff2777cc);
		} else if (MENU_CODE_SORTTIME == sortFlag)
		{
			mPopupLayout.getSortTime().setTextColor(0xff2777cc);
		}
	}

	public void setShowNew()
	{

	}

	/**
	 * The animations must exist before initMenuView runs, because it attaches a listener to
	 * unfold. The window is focusable, so its content receives the Back and Menu keys.
	 */
	public SortMenu(Context context)
	{
		mContext = context;
		mPopupLayout = new MenuSortLayout(mContext);
		fold = createFoldAnimation();
		unfold = createUnfoldAnimation();
		initMenuView(mPopupLayout);
		mMenu = new PopupWindow(mPopupLayout, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mMenu.setFocusable(true);
		mMenu.setBackgroundDrawable(null);
		mMenu.setOutsideTouchable(true);
		mMenu.setTouchable(true);
	}

	private void initMenuView(View parentView)
	{
		mMenuLayout = mPopupLayout.getMenuLayout();
		mClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mMenuClickListener != null)
				{

					// View ids that have no case here are ignored.
					int id = v.getId();
					switch (id)
					{
					case 5:
						mMenuClickListener.onClickMenu(MENU_CODE_CLOSE);
						break;
					case 1:
						mMenuClickListener.onClickMenu(MENU_CODE_SORTNAME);
						break;
					case 2:
						mMenuClickListener.onClickMenu(MENU_CODE_SORTSIZE);
						break;
					case 3:
						mMenuClickListener.onClickMenu(MENU_CODE_SORTUSED);
						break;
					case 4:
						mMenuClickListener.onClickMenu(MENU_CODE_SORTTIME);
						break;
					default:
						break;
					}
				}
			}
		};
		View sortnameLayout = mPopupLayout.getSortName();
		sortnameLayout.setOnClickListener(mClickListener);
		View sortsizeLayout = mPopupLayout.getSortSize();
		mPopupLayout.getSortUsed().setOnClickListener(mClickListener);
		mPopupLayout.getSortTime().setOnClickListener(mClickListener);
		sortsizeLayout.setOnClickListener(mClickListener);
		// Taps on the full-screen backdrop go through the same switch and are matched by the
		// backdrop's own id.
		mPopupLayout.setOnClickListener(mClickListener);
		mPopupLayout.setFocusable(true);
		mPopupLayout.setFocusableInTouchMode(true);
		// Only ACTION_DOWN is handled, so each key press acts once. Back reports MENU_CODE_CLOSE
		// and leaves hiding to the listener; if no listener is set, Back hides the menu directly.
		// Menu always hides it. Both keys are consumed, and all other keys pass through.
		mPopupLayout.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean isProcessed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						isProcessed = true;
						if (mMenuClickListener != null)
						{
							mMenuClickListener
									.onClickMenu(MENU_CODE_CLOSE);
						} else
						{
							hideMemu();
						}
					} else if (keyCode == KeyEvent.KEYCODE_MENU)
					{
						isProcessed = true;
						hideMemu();
					}
				}
				return isProcessed;
			}
		});

		unfold.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				Message msg = new Message();
				ComptApplication.getInstance().sendMessageToHandler(msg,
						mUIHandler);
			}
		});
	}

	/**
	 * The call does nothing while the menu is showing. The cast requires RelativeLayout params on
	 * mMenuLayout, and the values are pixels: showMenu(parent, 300, 120) gives a panel 300 px
	 * wide, 120 px below the top.
	 */
	public void showMenu(View parentView, int menuWidth, int topMargin)
	{
		if (mMenu != null && !mMenu.isShowing())
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMenuLayout
					.getLayoutParams();
			lp.width = menuWidth;
			lp.topMargin = topMargin;
			mMenuLayout.setLayoutParams(lp);
			try
			{
				mMenu.showAtLocation(parentView, Gravity.TOP, 0, 0);
			} catch (Exception e)
			{
			}
			mMenuLayout.startAnimation(fold);
		}
	}

	public boolean isShowing()
	{
		return mMenu != null ? mMenu.isShowing() : false;
	}

	/**
	 * This only starts the shrink animation. isShowing stays true until the animation ends and
	 * mUIHandler dismisses the window.
	 */
	public void hideMemu()
	{
		if (mMenu != null)
		{
			mMenuLayout.startAnimation(unfold);
		}
	}

	public void setOnItemClickListener(OnClickMenuItem onClickListener)
	{
		mMenuClickListener = onClickListener;
	}

	/**
	 * The height scales from 0 to full over 300 ms around the absolute pivot (1, 0), so the panel
	 * grows down from its top edge.
	 */
	private ScaleAnimation createFoldAnimation()
	{
		ScaleAnimation foldAnimation = new ScaleAnimation(1, 1, 0, 1,
				1, 0);
		foldAnimation.setStartOffset(0);
		foldAnimation.setDuration(300);
		return foldAnimation;
	}

	/**
	 * The height shrinks from full to 0 toward the top edge in 150 ms, half the time the fold
	 * animation takes.
	 */
	private ScaleAnimation createUnfoldAnimation()
	{
		ScaleAnimation unfoldAnimation = new ScaleAnimation(1, 1, 1, 0,
				1, 0);
		unfoldAnimation.setStartOffset(0);
		unfoldAnimation.setDuration(150);
		return unfoldAnimation;
	}
}

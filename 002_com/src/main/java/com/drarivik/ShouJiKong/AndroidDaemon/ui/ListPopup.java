/*
 * Full-screen popup window that lists SelectItem entries through an ItemGridAdapter, with the list
 * container placed at a chosen top margin and animated in and out. Showing starts the enter
 * animation. Hiding starts the exit animation, whose end posts a message through
 * ActivityNavigator, and the handler for that message dismisses the window, so the window
 * disappears only after the animation finishes. When a listener is set, the back key or a touch
 * around the list reports selection code 1 with a null item to it; the menu key hides the popup
 * and marks the parent MainTabActivity's menu as opened. Two static maps hold normal and pressed
 * icons keyed by string ids.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SelectItem;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表弹出框
 */
public final class ListPopup {
    private View rootView = null;
    private View containerView = null;                  // 主容器
    private Animation enterAnimation;                   // 进入动画
    private Animation exitAnimation;                    // 退出动画

    private ListView listView = null;                           // 列表视图
    ItemGridAdapter adapter;                            // 列表适配器
    PopupWindow popupWindow = null;                     // 弹出框

    /**
     * Receives back-key and outside-touch events as code 1 with a null item; when null, the back
     * key simply hides the popup.
     */
    OnSelectListener callback = null;                   // 选择回调

    /**
     * Runs when the message posted at the end of the exit animation is delivered, and it is the
     * only place in this class that dismisses the window.
     */
    MessageCallback dismissHandler = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            popupWindow.dismiss();
        }
    };

     // 通用图标列表
    ArrayList<SelectItem> items = null;
    int selectedPosition = 0;

    private MapPath mapPath;

    /**
     * Built once when the class loads and shared by every popup; loading the class requires
     * DaemonApplication.instance to be set, because the static block reads resources through it.
     * Both maps use the same eight keys, "120" to "127".
     */
    static HashMap<String, Drawable> iconMapNormal;
    static HashMap<String, Drawable> iconMapPressed;

    static {
        iconMapNormal = new HashMap<String, Drawable>();
        iconMapNormal.put("120", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_online_video));
        iconMapNormal.put("121", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_gallery));
        iconMapNormal.put("122", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_network_sp));
        iconMapNormal.put("123", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_screenshot));
        iconMapNormal.put("124", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_keyevent));
        iconMapNormal.put("125", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_application));
        iconMapNormal.put("126", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_network_hd));
        iconMapNormal.put("127", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_applicantion_mng));


        iconMapPressed = new HashMap<String, Drawable>();
        iconMapPressed.put("120", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_online_video_d));
        iconMapPressed.put("121", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_gallery_d));
        iconMapPressed.put("122", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_network_sp_d));
        iconMapPressed.put("123", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_screenshot_d));
        iconMapPressed.put("124", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_keyevent_d));
        iconMapPressed.put("125", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_application_d));
        iconMapPressed.put("126", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_network_hd_d));
        iconMapPressed.put("127", DaemonApplication.instance.getResources().getDrawable(R.drawable.common_item_applicantion_mng_d));
    }

    /**
     * Inflates the layout, wires the key, touch and animation listeners, then wraps the root in a
     * full-screen focusable PopupWindow. The context field is assigned last, but the listeners
     * read it only when events arrive, after construction has finished.
     */
    public ListPopup(Context context, ArrayList<SelectItem> itemDatas, MapPath mapPath) {
        this.mapPath = mapPath;
        this.items = itemDatas;

        rootView = View.inflate(context, R.layout.popup_window_layout, null);

        // 动画初始化
        enterAnimation = AnimationUtils.loadAnimation(context,
                R.anim.popup_enter);
        exitAnimation = AnimationUtils
                .loadAnimation(context, R.anim.popup_exit);

        // 主容器初始化
        containerView = rootView.findViewById(R.id.popup_window_container);

        // 列表视图初始化
        listView = (ListView) containerView.findViewById(R.id.popup_window_list);
        if(null != listView){
            listView.setScrollingCacheEnabled(false);
        }

        // 适配器初始化
        adapter = new ItemGridAdapter(this);
        // The adapter is set on the list without a null check, so the layout must supply
        // popup_window_list.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The root must be focusable for its key listener to receive back and menu presses while
        // the popup holds focus.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so each press triggers once; ACTION_UP and all
                // other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // With a callback set, the back key only reports code 1 with a null item
                        // and does not start hiding here; without one, it hides the popup
                        // directly.
                        if (null != callback) {
                            callback.onItemSelected(1,
                                    null);
                        } else {
                            hide();
                        }

                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        hide();
                        // The context field is read at key time, when it has already been
                        // assigned. If the host activity sits inside a MainTabActivity, that
                        // parent is told its menu is open.
                        if (ListPopup.this.context instanceof Activity) {
                            Activity activity = ((Activity) ListPopup.this.context).getParent();
                            if (null != activity && activity instanceof MainTabActivity) {
                                ((MainTabActivity) activity).setMenuOpened(true);
                            }
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        // The root fills the screen, so a touch that reaches the root instead of the list lands
        // around the list; it starts hiding the popup first and then reports code 1 with a null
        // item.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow.isShowing()) {
                        hide();
                        ret = true;

                        if (null != callback) {
                            callback.onItemSelected(1,
                                    null);
                        }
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
        popupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 点击PopupWindow区域以外的地方是否可以被取消
        popupWindow.setFocusable(true);
        // 设置背景，点击PopupWindow区域以外的地方才会被取消
        popupWindow.setBackgroundDrawable(null);
        // 允许响应PopupWindow区域以外的触摸
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否可以点击响应事件
        popupWindow.setTouchable(true);

        this.context = context;
    }

    Context context = null;

    /**
     * 在指定位置显示弹出框
     *
     * @param target 目标view
     * @param y 主容器的上边距
     */
    public void showAtPosition(View target, int y) {
        // A call made while the window is already showing does nothing, so the margin and the
        // enter animation are applied once per show.
        if (null != popupWindow && !popupWindow.isShowing()) {
            // The cast requires the container's parent in the layout to be a RelativeLayout. For
            // example, y = 200 places the list container 200 px below the top of the full-screen
            // root.
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayoutParams.topMargin = y;
            containerView.setLayoutParams(containerLayoutParams);

            // A failure to show the window is swallowed, and the enter animation is still started
            // on the container.
            try {
                // 居中显示整个PopupWindow
                popupWindow.showAtLocation(target, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }

            containerView.startAnimation(enterAnimation);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Only starts the exit animation; the window is actually dismissed by dismissHandler when
        // the animation ends. This also runs when the window is not showing.
        if (null != popupWindow) {
            containerView.startAnimation(exitAnimation);
        }
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(OnSelectListener callback) {
        // Replaces any earlier listener; passing null makes the back key hide the popup instead of
        // reporting.
        this.callback = callback;
    }
}

/*
 * Shows a single, statically held bottom popup with four navigation options and hides it
 * automatically after 1100 ms. show builds the window only when none exists, marks the option
 * matching MainTabActivity.selectedTab, and anchors it at the bottom of the given view; the
 * dismiss listener nulls the field so the next show rebuilds it. A picked option dismisses the
 * popup, reports its index to the registered listener and asks the navigator to close the host
 * activity. The host activity, listener and window are static fields shared by all callers, so one
 * popup and one listener exist at a time.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

public class RecommendPopup
{

    /**
     * Host from the latest show call; dismiss checks that it is not finishing before touching the
     * window.
     */
    static Activity activity = null;
    /**
     * Set by setListener and cleared by clearListener; while null, option clicks only dismiss and
     * log, and the host activity is not closed.
     */
    static RecommendPopupListener listener = null;
    static PopupWindow popupWindow = null;
    protected static final String tag = RecommendPopup.class.getSimpleName();

    public RecommendPopup()
    {
    }

    public static void clearListener()
    {
        listener = null;
    }

    public static void dismiss()
    {
        // Does nothing when the host is finishing or the popup is not showing, so the window field
        // keeps its value in those cases.
        if (activity != null && !activity.isFinishing() && popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static void setListener(RecommendPopupListener recommendPopupListener)
    {
        listener = recommendPopupListener;
    }

    public static void show(View view, Context context, Activity hostActivity)
    {
        // Replaced on every call, even when the existing window is reused, so clicks close the
        // latest host.
        activity = hostActivity;
        if (popupWindow == null)
        {
            LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(0x7f03005b, null);
            RelativeLayout recommendationLayout = (RelativeLayout)layout.findViewById(0x7f0801b2);
            recommendationLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    dismiss();
                    if (listener != null)
                    {
                        // Each option reports its own index from 0 to 3; this one reports 0.
                        listener.onOptionSelected(0);
                        ActivityNavigator.getInstance();
                        ActivityNavigator.closeActivity(1, activity);
                    }
                    Logger.debug(tag, "poprecommendationLayout onclick!");
                }
            });
            RelativeLayout topTenLayout = (RelativeLayout)layout.findViewById(0x7f0801b3);
            topTenLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    dismiss();
                    if (listener != null)
                    {
                        listener.onOptionSelected(1);
                        ActivityNavigator.getInstance();
                        ActivityNavigator.closeActivity(1, activity);
                    }
                    Logger.debug(tag, "poptoptenLayout onclick!");
                }
            });
            RelativeLayout categoryLayout = (RelativeLayout)layout.findViewById(0x7f0801b4);
            categoryLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    dismiss();
                    if (listener != null)
                    {
                        listener.onOptionSelected(2);
                        ActivityNavigator.getInstance();
                        ActivityNavigator.closeActivity(1, activity);
                    }
                    Logger.debug(tag, "popcatagorLayout onclick!");
                }
            });
            RelativeLayout managerLayout = (RelativeLayout)layout.findViewById(0x7f0801b5);
            managerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    dismiss();
                    if (listener != null)
                    {
                        listener.onOptionSelected(3);
                        ActivityNavigator.getInstance();
                        ActivityNavigator.closeActivity(1, activity);
                    }
                    Logger.debug(tag, "popmanagerLayout onclick!");
                }
            });
            // selectedTab 1 to 4 selects options 0 to 3 in turn; any other value leaves the
            // selected states as inflated.
            if (MainTabActivity.selectedTab == 1)
            {
                recommendationLayout.setSelected(true);
                topTenLayout.setSelected(false);
                categoryLayout.setSelected(false);
                managerLayout.setSelected(false);
            } else
            if (MainTabActivity.selectedTab == 2)
            {
                recommendationLayout.setSelected(false);
                topTenLayout.setSelected(true);
                categoryLayout.setSelected(false);
                managerLayout.setSelected(false);
            } else
            if (MainTabActivity.selectedTab == 3)
            {
                recommendationLayout.setSelected(false);
                topTenLayout.setSelected(false);
                managerLayout.setSelected(false);
                categoryLayout.setSelected(true);
            } else
            if (MainTabActivity.selectedTab == 4)
            {
                recommendationLayout.setSelected(false);
                topTenLayout.setSelected(false);
                categoryLayout.setSelected(false);
                managerLayout.setSelected(true);
            }
            int i = (int)DaemonApplication.instance.getResources().getDimension(0x7f070042);
            // Full width (-1 is MATCH_PARENT), with a height taken from a dimension resource; the
            // window is focusable so it receives input.
            popupWindow = new PopupWindow(layout, -1, i, true);
            popupWindow.setAnimationStyle(0x7f0b000a);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public final void onDismiss()
                {
                    // Clears the shared field on any dismissal, including outside touches, so show
                    // will inflate a fresh window.
                    popupWindow = null;
                }
            });
        }
        // Skips showing when the window is already visible or the host is finishing.
        if (popupWindow != null && !popupWindow.isShowing() && !hostActivity.isFinishing())
        {
            try
            {
                // 80 is Gravity.BOTTOM, which places the popup along the bottom edge of the window
                // that holds view.
                popupWindow.showAtLocation(view, 80, 0, 0);
            }
            // showing can fail while the anchor is not attached; the popup is simply skipped
            catch (Exception exception) { }
            Message message = Message.obtain();
            message.what = 0;
            // The 1100 ms auto-dismiss is queued even when showAtLocation threw; dismiss then
            // finds nothing showing and does nothing.
            ActivityNavigator.getInstance().sendMessageDelayed(message, 1100L, new MessageCallback() {

                @Override
                public final void onMessage(Message msg)
                {
                    dismiss();
                }
            });
        }
    }
}

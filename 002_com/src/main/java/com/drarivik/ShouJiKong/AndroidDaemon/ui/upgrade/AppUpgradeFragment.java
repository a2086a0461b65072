/*
 * Shows the apps that have upgrades available, with a bottom bar holding an update-all button and
 * the total download sizes. refreshView loads two lists through AppUpgradeHelper and switches
 * among a loading view, an empty view and the list. It runs on resume, on upgrade-manager
 * callbacks and from DelayedRefreshTask after tab 0 is selected. Messages carrying scroll
 * positions, and vertical drags on the list, slide the bottom bar in and out, and footerShown
 * tracks whether it is shown. Static fields let other code queue a pending action, which
 * applyPendingAction runs once and then clears.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.PushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.TabFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.ExpandListener;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppUpgradeFragment extends TabFragment implements AppUpgradeListener, MessageCallback {
  Button upgradeButton = null;
  private ExpandListener scrollListener = null;
  private static final String TAG = AppUpgradeFragment.class.getSimpleName();
  /**
   * Shared across instances: it is set when a batch upgrade starts from the button or from a
   * pending action, and refreshView clears it once no entry is downloading.
   */
  public static boolean upgradeAll = false;
  public static Set<Integer> ignoredIds = Collections.synchronizedSet(new HashSet());

  ListView listView = null;
  private View emptyView = null;
  private TextView emptyText = null;
  private TextView cacheSizeText = null;
  private TextView oldSizeText = null;
  private TextView newSizeText = null;
  private LinearLayout cacheLayout;

  /**
   * Set to null by DelayedRefreshTask when it runs, and by onTabSelected when it cancels the task.
   */
  DelayedRefreshTask delayedTask;
  private View loadingView = null;
  UpgradeAdapter adapter = null;
  /**
   * Only the primary list drives the bottom bar, the size totals and the update-all button;
   * secondaryList is only handed to the adapter.
   */
  ArrayList<ListAppBean> upgradeList = new ArrayList();
  private ArrayList<ListAppBean> secondaryList = new ArrayList();

  /**
   * Y of the touch point that last triggered a bar change. The value 0 means there is no baseline,
   * so ACTION_UP resets it and the next move sets a fresh one.
   */
  float touchStartY = 0.0F;
  private final float scrollThreshold = 10.0F;

  private View footerView;
  private View altFooterView;
  ViewGroup bottomBar;
  /**
   * True while the bar is shown or animating in. showBottomBar and hideBottomBar change it only
   * while animations are enabled.
   */
  boolean footerShown = true;
  /**
   * Last position received in a scroll message; the touch handler hides the bar only while this is
   * above 0.
   */
  int lastScrollPos = 0;
  private Animation showAnim;
  private Animation hideAnim;
  private Animation hideNoDelayAnim;
  private Animation showNoDelayAnim;
  /**
   * Switched by message 3. While it is false, showBottomBar and hideBottomBar do nothing.
   */
  private boolean animationEnabled = true;
  /**
   * Remembers the last scroll direction, so message 2 hides or shows the bar once per change of
   * direction rather than on every step.
   */
  private boolean scrollFlag = true;
  private View rootView;
  /**
   * Set in onCreate and cleared in onDestroy; getInstance returns null outside that span.
   */
  private static AppUpgradeFragment instance = null;

  /**
   * Limits the already-latest report to once per fragment instance.
   */
  private boolean reported = false;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;

    // The two path entries, the app-manager tab and then the upgrade page, are handed to the
    // adapter.
    MapPath mp = new MapPath();
    ArrayList<Path> ps = new ArrayList<Path>();
    ps.add(new Path(getString(R.string.tab_app_manager), 14, 5));
    ps.add(new Path(getString(R.string.app_upgrade), 261, 2));
    mp.setPaths(ps);
    adapter = new UpgradeAdapter(getActivity(), mp, this);
    // Removed again in onDestroy. While registered, update and upgradefinish both call
    // refreshView.
    AppUpgradeManager2.getInstance().addListener(this);
    Logger.debug(TAG, "AppUpgradeActivity onCreate!");
    // Scrolls the list when an expanding item would pass below the visible area. Example: with
    // viewBottom 100 and contentOffset 800 the limit is 900. An item spanning 750 to 850 that
    // expands by 150 gives delta 100, and its height of 250 fits within 800, so the list scrolls
    // by 100.
    scrollListener = new ExpandListener()
    {
      @Override
      public final void onExpand(View expandView, int expandHeight)
      {
        if ((adapter == null) || (listView == null)) {
          return;
        }

        Rect anchor = new Rect();
        expandView.getGlobalVisibleRect(anchor);

        int delta = anchor.bottom + expandHeight - (AppManagerActivity.viewBottom + AppManagerActivity.contentOffset);

        if (delta > 0)
        {
          // When the expanded item is taller than the visible area, scroll its top into view instead
          if (anchor.bottom - anchor.top + expandHeight > AppManagerActivity.contentOffset) {
            // If the top is already at or above viewBottom, delta is at most 0 and no scroll
            // happens.
            delta = anchor.top - AppManagerActivity.viewBottom;
            if (delta <= 0) {
              return;
            }
          }

          listView.smoothScrollBy(delta, 0);
        }
      }

    };
    adapter.setUninstallListener(scrollListener);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.locationupgradelistview, container, false);
    listView = (ListView)rootView.findViewById(R.id.upgradelistview);
    if (listView != null) {
      listView.setScrollingCacheEnabled(false);
    }

    footerView = inflater.inflate(R.layout.update_footer, null, false);
    bottomBar = ((ViewGroup)rootView.findViewById(R.id.bottombar));
    showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_up);
    hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_bottom);
    // These zero-duration copies let message 3 snap the bar in or out without the normal
    // animation.
    showNoDelayAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_up);
    showNoDelayAnim.setDuration(0L);
    hideNoDelayAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_bottom);
    hideNoDelayAnim.setDuration(0L);
    // Fill-after keeps the bar at the end position of the animation; the listeners below then set
    // its clickability and visibility to match.
    showAnim.setFillAfter(true);
    hideAnim.setFillAfter(true);
    hideNoDelayAnim.setFillAfter(true);
    showAnim.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public final void onAnimationStart(Animation animation)
      {
      }

      @Override
      public final void onAnimationEnd(Animation animation)
      {
        upgradeButton.setClickable(true);
        bottomBar.setVisibility(View.VISIBLE);
      }

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      }
    });
    hideAnim.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public final void onAnimationStart(Animation animation)
      {
      }

      @Override
      public final void onAnimationEnd(Animation animation)
      {
        upgradeButton.setClickable(false);
        bottomBar.setVisibility(View.GONE);
      }

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      }
    });
    altFooterView = inflater.inflate(R.layout.locationuptionset, null, false);

    // The footer is added before setAdapter below; updateFooter may later replace it with
    // altFooterView.
    if (footerView != null) {
      listView.addFooterView(footerView);
    }
    listView.setFooterDividersEnabled(false);

    emptyView = rootView.findViewById(R.id.emptycontainer);
    Button gotoMarketButton = (Button)emptyView.findViewById(R.id.gotomarket);
    gotoMarketButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        if (getActivity() == null) {
          return;
        }
        // The button acts only when the hosting activity has a parent that implements
        // RecommendPopupListener.
        Activity activity = getActivity().getParent();
        if ((activity != null) && ((activity instanceof RecommendPopupListener))) {
          KInfocReporter.reportTabShow("1_" + getString(2131296517) + "(" + getString(R.string.app_upgrade) + ")");
          ((RecommendPopupListener)activity).onOptionSelected(2);
        }
      }
    });

    loadingView = rootView.findViewById(R.id.loadingview);

    emptyText = (TextView)rootView.findViewById(R.id.empty_text);
    cacheSizeText = (TextView)rootView.findViewById(R.id.cache_size_text);
    cacheLayout = (LinearLayout)rootView.findViewById(R.id.cache_layout);

    if (bottomBar != null) {
      adapter.setRootView(bottomBar);
    }
    listView.setAdapter(adapter);
    listView.setOnScrollListener(adapter);

    // A move more than 10 pixels down from the baseline shows the bar, if the primary list has
    // entries. A move more than 10 pixels up hides it, if lastScrollPos is above 0. Each trigger
    // moves the baseline; for example, baseline 300 and a move to 315 shows the bar and sets the
    // baseline to 315. Returning false leaves the event to the list's own scrolling.
    listView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public final boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          touchStartY = 0.0F;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
          if (touchStartY == 0.0F) {
            touchStartY = event.getY();
          } else if (event.getY() != touchStartY)
            if (event.getY() - touchStartY > 10.0F) {
              touchStartY = event.getY();
              if ((!footerShown) && (upgradeList.size() > 0)) {
                showBottomBar();
              }

            }
            else if ((event.getY() - touchStartY < -10.0F) && 
              (lastScrollPos > 0)) {
              touchStartY = event.getY();
              if (footerShown) {
                hideBottomBar();
              }
            }
        }
        return false;
      }
    });
    upgradeButton = ((Button)bottomBar.findViewById(R.id.upgradebtn));
    upgradeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (adapter == null)
          return;

        // The label that refreshView sets picks the mode: the update-all label starts a batch
        // download, and any other label, such as the waiting one, opens the adapter's options
        // dialog.
        if (upgradeButton.getText().equals(getResources().getString(R.string.update_all)))
        {
          AppUpgradeFragment.upgradeAll = true;
          adapter.batchDownload(0, upgradeButton);
        }
        else
        {
          adapter.showOptionsDialog(upgradeButton);
        }
      }
    });
    oldSizeText = ((TextView)bottomBar.findViewById(R.id.apk_total_old_size_text));
    newSizeText = ((TextView)bottomBar.findViewById(R.id.apk_total_new_size_text));

    // The view starts in the loading state; refreshView, run from onResume, moves it to the list
    // or the empty view.
    loadingView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshView();
    applyPendingAction();
  }

  private static int pendingAction = 0;
  /**
   * autoUpdateFlag gates the single-package upgrade and autoInstallFlag gates the batch upgrade;
   * applyPendingAction resets both after every run.
   */
  public static int autoUpdateFlag = 0;
  public static int autoInstallFlag = 0;
  public static String pendingPkgName = "";

  /**
   * Action 1 requests a batch upgrade and 2 a single upgrade of pendingPkgName; applyPendingAction
   * does nothing for any other value.
   */
  public static void setPendingAction(int action)
  {
    pendingAction = action;
  }

  // Runs the action requested from outside (batch upgrade or a single package) once, then clears it
  final void applyPendingAction() {
    // Each flag ends as 0 or 1. It is 1 only when the push preference is 1, the network type is 3
    // and the low bit of the auto flag is set: an autoInstallFlag of 1 keeps the batch flag at 1,
    // while 2 makes the AND yield 0.
    int doBatch = 0;
    int doSingle = 0;
    switch (pendingAction)
    {
    case 1:
      doBatch = PushPrefs.getUpgradeAppListPca() == 1 ? 1 : 0;

      if ((doBatch != 0) && (ConnectionChangedReceiver.getNetworkType(getActivity()) != 3)) {
        doBatch = 0;
      }

      doBatch &= autoInstallFlag;

      break;
    case 2:
      doSingle = PushPrefs.getUpgradeSuperAppPca() == 1 ? 1 : 0;

      if ((doSingle != 0) && (ConnectionChangedReceiver.getNetworkType(getActivity()) != 3)) {
        doSingle = 0;
      }

      doSingle &= autoUpdateFlag;
    }

    // The switch sets at most one of the two flags. A batch run sets upgradeAll, so refreshView
    // then shows the waiting label.
    if (doBatch == 1) {
      if (adapter != null) {
        upgradeAll = true;
        adapter.downloadWithNetworkCheck(upgradeButton);
      }
    } else if ((doSingle == 1) && (!StringUtil2.isBlank(pendingPkgName)) && 
      (adapter != null)) {
      // Looks for pendingPkgName among the adapter's items and stops at the first match. A
      // download starts only for download types -3, -2 and 1, and only while listView exists.
      int i = 0; for (int cnt = adapter.getCount(); i < cnt; i++) {
        ListAppBean ab = (ListAppBean)adapter.getItem(i);
        if (ab.getPkname().equals(pendingPkgName))
        {
          if (listView != null) {
            switch (ab.getDownLoadType())
            {
            case -3:
            case -2:
            case 1:
              AppDownloadManager.getInstance().startAppDownload(ab, null, null, null);
            }

          }

          break;
        }

      }

    }

    // Cleared on every call, even when nothing ran, so a request is not replayed on a later resume
    // or tab switch.
    autoUpdateFlag = (autoInstallFlag = 0);
    pendingPkgName = "";
    pendingAction = 0;
  }

  public final void refresh() {
    refreshView();
  }

  /**
   * The show animation's listener makes the bar visible and clickable once the animation ends.
   */
  final void showBottomBar() {
    if ((!animationEnabled) || (footerShown)) {
      return;
    }

    bottomBar.startAnimation(showAnim);
    footerShown = true;
  }

  /**
   * The hide animation's listener sets the bar to GONE and unclickable once the animation ends.
   */
  final void hideBottomBar() {
    if ((!animationEnabled) || (!footerShown)) {
      return;
    }

    bottomBar.startAnimation(hideAnim);
    footerShown = false;
  }

  /**
   * Picks one of three states. It shows loading while the upgrade manager is running and both
   * lists are empty, the empty view once the manager has stopped, and the list otherwise. Before
   * onCreateView has inflated the views, it returns at once.
   */
  private void refreshView()
  {
    if (rootView == null)
    {
      return;
    }

    AppUpgradeHelper.loadUpgradeLists(upgradeList, secondaryList);
    int dlCount = AppUpgradeHelper.syncDownloadStates(upgradeList);

    if (((upgradeList == null) || (upgradeList.size() <= 0)) && (
      (secondaryList == null) || (secondaryList.size() <= 0)))
    {
      if (AppUpgradeManager2.getInstance().isRunning()) {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        AppUpgradeHelper.notifyCallback(0);
      } else {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.no_upgrade_list);
        loadingView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        AppUpgradeHelper.notifyCallback(0);
        // isListEmpty checks the adapter, so the report goes out only if the adapter also holds no
        // items.
        if ((isListEmpty()) && (!reported)) {
          reported = true;
          KInfocReporter.reportTabShow("2_" + getString(R.string.tab_app_manager) + "_" + getString(R.string.app_upgrade) + "(" + getString(R.string.superman_already_lastest_version) + ")");
        }
      }
    }
    else
    {
      listView.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.GONE);
      emptyView.setVisibility(View.GONE);

      adapter.setLists(upgradeList, secondaryList);

      if (upgradeList.size() > 0) {
        adapter.setShowHeader(true);
        bottomBar.setVisibility(View.VISIBLE);
        showBottomBar();
      } else {
        bottomBar.setVisibility(View.GONE);
        adapter.setShowHeader(false);
        hideBottomBar();
      }

      // The waiting label appears when some entry is downloading and either a batch run is on or
      // every primary entry is downloading. For example, 3 of 5 downloading with no batch run
      // shows update-all, and a count of 0 also clears upgradeAll.
      if ((dlCount > 0) && ((upgradeAll) || (dlCount == upgradeList.size()))) {
        upgradeButton.setText(getString(R.string.wait_for_upgrade));
        upgradeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_btn_orange_selector));
      }
      else {
        if (upgradeAll) {
          upgradeAll = false;
        }
        upgradeButton.setText(getString(R.string.update_all));
        upgradeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_btn_green_selector));
      }

      updateSizeText();
    }

    // The cache text and the footer are updated in every state, including the loading and empty
    // states.
    updateCacheSize();
    updateFooter();
  }

  /**
   * Shows the getCutDownFlow value in megabytes, or hides its row when that value is 0 or less.
   */
  private void updateCacheSize() {
    if (AppMarketPrefs.getCutDownFlow() > 0L) {
      cacheLayout.setVisibility(View.VISIBLE);
      cacheSizeText.setVisibility(View.VISIBLE);
      cacheSizeText.setText(getString(R.string.optimized) + StringUtil2.bytesToMegabytes(AppMarketPrefs.getCutDownFlow()) + "M");
    } else {
      cacheLayout.setVisibility(View.GONE);
      cacheSizeText.setVisibility(View.GONE);
    }
  }

  /**
   * Replaces footerView with altFooterView once getCutDownFlow is positive. Repeat calls add
   * nothing: with altFooterView in place the footer count is not 0.
   */
  private void updateFooter() {
    if ((AppMarketPrefs.getCutDownFlow() > 0L) && (listView.getFooterViewsCount() > 0)) {
      if (footerView != null) {
        listView.removeFooterView(footerView);
      }
      if ((altFooterView != null) && (listView.getFooterViewsCount() == 0))
        listView.addFooterView(altFooterView);
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Cancels pending FaceImageManager requests while the page is paused.
    FaceImageManager.getInstance().cancelPending();
  }

  @Override
  public void onDestroy()
  {
    // Unregisters, so the manager stops calling update and upgradefinish on this fragment.
    AppUpgradeManager2.getInstance().removeListener(this);

    if (adapter != null) {
      adapter.release();
    }

    instance = null;
    super.onDestroy();
  }

  @Override
  public void update()
  {
    refreshView();
  }

  @Override
  public void upgradefinish()
  {
    refreshView();
  }

  @Override
  public void thirdAppupgrade(String pkname, boolean changed)
  {
  }

  /**
   * Message 1 refreshes the size, cache and footer texts. Message 2 carries the list's scroll
   * position as an Integer, and message 3 carries a Boolean that turns bar animations on or off.
   * All messages are dropped while the activity is finishing.
   */
  @Override
  public final void onMessage(Message message)
  {
    if ((getActivity() != null) && (getActivity().isFinishing())) {
      return;
    }

    if (message.what == 1) {
      if ((upgradeList != null) && (upgradeList.size() >= 0)) {
        updateSizeText();
      }
      updateCacheSize();
      updateFooter();
    } else if (message.what == 2) {
      // With the bar hidden, a position 3 below the adapter count skips the direction logic. With
      // the bar hidden, position 0 shows it if the primary list has entries. Otherwise a larger
      // position than last time hides the bar and a smaller one shows it, each once per change of
      // direction through scrollFlag.
      if ((((Integer)message.obj).intValue() + 3 != adapter.getCount() || footerShown)) {
        if ((((Integer)message.obj).intValue() != 0 || footerShown)) {
          if (((Integer)message.obj).intValue() > lastScrollPos) {
            if (scrollFlag) {
              scrollFlag = false;
              hideBottomBar();
            }
          } else if (((Integer)message.obj).intValue() < lastScrollPos) {
            if (!scrollFlag) {
              scrollFlag = true;
              if ((upgradeList != null) && (upgradeList.size() > 0)) {
                showBottomBar();
              }
            }
          }
        }
        else if ((upgradeList != null) && (upgradeList.size() > 0))
          showBottomBar();
      }

      // Stored for every scroll message, so the next message and the touch handler compare against
      // the newest position.
      lastScrollPos = ((Integer)message.obj).intValue();
    } else if (message.what == 3) {
      // False snaps the bar out at once. True snaps it back in only if animations were off, after
      // which normal show and hide work again.
      if (!((Boolean)message.obj).booleanValue())
        bottomBar.startAnimation(hideNoDelayAnim);
      else if (!animationEnabled) {
        bottomBar.startAnimation(showNoDelayAnim);
      }

      animationEnabled = ((Boolean)message.obj).booleanValue();
    }
  }

  /**
   * totalSize adds every primary entry's size. oldSize adds size minus patch size for each entry
   * that has a patch, and the second text shows the total minus oldSize. Example: apps of 10 MB
   * and 20 MB, the second with a 5 MB patch, give a total of 30 and an oldSize of 15, shown as 30M
   * and 15M.
   */
  private void updateSizeText()
  {
    if (upgradeList == null) {
      return;
    }

    if (upgradeList.size() == 0)
    {
      AppUpgradeHelper.notifyCallback(0);
      return;
    }

    int totalSize = 0;
    int oldSize = 0;
    for (int i = 0; i < upgradeList.size(); i++) {
      ListAppBean bean = upgradeList.get(i);
      totalSize = (int)(totalSize + bean.getSizeInt());
      if (upgradeList.get(i).getPatchSize() > 0L) {
        oldSize = (int)(bean.getSizeInt() - bean.getPatchSize() + oldSize);
      }
    }
    if (oldSize > 0) {
      // setFlags replaces the whole flag set, which is why antialiasing is switched on again right
      // after; the two branches set different flags, so one style does not carry over to the
      // other.
      oldSizeText.getPaint().setFlags(16);
      oldSizeText.getPaint().setAntiAlias(true);
      oldSizeText.setText(StringUtil2.bytesToMegabytes(totalSize) + "M");
      try {
        // If Html.fromHtml throws, the same number is shown as plain text.
        newSizeText.setText(Html.fromHtml(new StringBuilder().append(" <font color='#60ad1c'>").append(StringUtil2.bytesToMegabytes(totalSize - oldSize)).append("M</font>").toString()));
      } catch (Exception ex) {
        newSizeText.setText(StringUtil2.bytesToMegabytes(totalSize - oldSize) + "M");
      }

    }
    else
    {
      oldSizeText.getPaint().setFlags(64);
      oldSizeText.getPaint().setAntiAlias(true);

      oldSizeText.setText(StringUtil2.bytesToMegabytes(totalSize) + "M");
      newSizeText.setText("");
    }

    // Reports the number of primary entries; the empty case above reports 0.
    AppUpgradeHelper.notifyCallback(upgradeList.size());
  }

  public static AppUpgradeFragment getInstance() {
    return instance;
  }

  /**
   * Also true while the adapter has not been created.
   */
  public final boolean isListEmpty() {
    return (adapter == null) || (adapter.getCount() == 0);
  }

  /**
   * Selecting tab 0 schedules a refresh and the pending action after 500 ms, replacing any earlier
   * task; other tabs cancel it. Cancelling only sets a flag, since the posted runnable stays
   * queued.
   */
  @Override
  public final void onTabSelected(int tab)
  {
    if (tab == 0)
    {
      if (delayedTask != null) {
        delayedTask.cancelled = true;
        delayedTask = null;
      }
      delayedTask = new DelayedRefreshTask(this);
      ActivityNavigator.getInstance().postDelayed(delayedTask, 500L);
    } else if (delayedTask != null) {
      delayedTask.cancelled = true;
      delayedTask = null;
    }
  }

  /**
   * Checks both lists against the installed app, then redraws; a null app changes nothing.
   */
  public final void onAppChanged(ListAppBean installedApp)
  {
    if (installedApp != null) {
      notifyAppUpgraded(upgradeList, installedApp);
      notifyAppUpgraded(secondaryList, installedApp);
      adapter.notifyDataSetChanged();
    }
  }

  // Marks the first matching entry as upgraded when the installed version is newer than the listed one
  private static void notifyAppUpgraded(ArrayList<ListAppBean> appList, ListAppBean installedApp)
  {
    if ((installedApp == null) || (appList == null)) {
      return;
    }

    for (ListAppBean app : appList) {
      if (installedApp.getId() != app.getId()) {
        continue;
      }

      // Newer means a higher version code, or an equal code whose listed new-version string sorts
      // before the installed version string under String.compareTo. Example: with equal codes, a
      // listed 1.2 against an installed 1.3 compares below zero, so the entry is marked. An entry
      // with the same id that is not older is passed over, and the search goes on.
      if ((installedApp.getVersioncode() > app.getNewversioncode()) || ((installedApp.getVersioncode() == app.getNewversioncode()) && (app.getNewversion().compareTo(installedApp.getVersion()) < 0)))
      {
        AppUpgradeManager2.getInstance().updateAppStatus(app.getPkname(), 1);

        break;
      }
    }
  }
}

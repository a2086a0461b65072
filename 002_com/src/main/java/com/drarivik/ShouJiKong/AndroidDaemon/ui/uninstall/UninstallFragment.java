/*
 * Lists installed apps for batch uninstalling and keeps that list in step with package add and
 * remove broadcasts. loadApps builds appList on a worker thread, sorts it with AppSortComparator
 * and hands it to AppUninstallAdapter. Checkbox changes come back through updateSelection, which
 * keeps the select-all box, the counter and the uninstall button consistent. The uninstall button
 * opens a confirmation dialog whose answer reaches onDialogClick, which chooses between an
 * AppUninstallManager queue with a progress dialog (startUninstall) and per-package uninstall
 * requests (uninstallPackages). Most UI work is posted to the main thread through
 * ActivityNavigator, and the static instance field exposes the live fragment between onCreate and
 * onDestroy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.AppEventListener;
import com.drarivik.IMicroService.boardcast.CAppEventReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.PinyinUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUninstallManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomProgressBarMove;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.TabFragment;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class UninstallFragment extends TabFragment
  implements RootListener, ClickListener, UninstallListener
{
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no fragment is
   * alive.
   */
  private static UninstallFragment instance = null;
  View rootView = null;
  ListView listView = null;
  AppUninstallAdapter adapter = null;
  private TextView selectedCountText = null;
  CheckListener itemCheckListener = null;
  CheckBox selectAllBox = null;
  private View selectAllLayout = null;
  private CompoundButton.OnCheckedChangeListener selectAllListener = null;
  private Button uninstallButton = null;
  private View.OnClickListener clickListener = null;
  private AppEventListener appEventListener = null;
  /**
   * Starts as name order; setSortMode compares against it to skip re-sorting when the mode is
   * unchanged.
   */
  int sortMode = AppSortComparator.SORT_NAME;
  AppSortComparator comparator = null;
  /**
   * Passed to the adapter's constructor. Indexes from the adapter's checked positions and
   * findPosition are read back from this list, so the code relies on the adapter's order matching
   * it.
   */
  ArrayList<ListAppBean> appList = null;
  /**
   * Stops loadApps from starting a second load while one is running. It is reset only when loading
   * throws, so a failed load can be retried.
   */
  boolean loading = false;
  ExpandListener scrollListener = null;
  int screenHeight = 0;
  /**
   * Pixels subtracted from screenHeight in onExpand to get the lowest bottom edge an expanded row
   * may reach without scrolling.
   */
  int itemOffset = 0;
  AppUninstallManager uninstallTask = null;
  Dialog progressDialog = null;
  TextView progressText = null;
  ProgressBar progressBar = null;
  CustomProgressBarMove animatedProgressBar = null;
  ProgressListener progressCallback = null;
  /**
   * Becomes true only in showEmpty, and only when rootView exists; isUninstallDone reports it.
   */
  boolean uninstallDone = false;
  /**
   * Delayed runnable scheduled by onTabSelected; its cancelled flag is set when it is replaced or
   * another tab is selected.
   */
  RefreshTask refreshTask = null;

  // Binary search for the position that keeps the sorted list in order.
  private int findInsertPosition(ListAppBean paramListAppBean)
  {
    // A null bean, or a list that has not been loaded yet, puts the item at the front.
    if ((paramListAppBean == null) || (this.appList == null))
      return 0;
    int size = this.appList.size();
    int steps = 0;
    int result = 0;
    int high = size - 1;
    int low = 0;
    int mid = 0;
    // The loop stops when the range empties, when an equal element is found, or after 120 probes.
    while ((low <= high) && (steps < 120))
    {
      steps++;
      mid = (high + low) / 2;
      ListAppBean localListAppBean = this.appList.get(mid);
      result = this.comparator.compare(paramListAppBean, localListAppBean);
      if (result > 0)
      {
        low = mid + 1;
        continue;
      }
      if (result >= 0)
        break;
      high = mid - 1;
    }
    // Example with names [A, C, E]: inserting D probes C (greater, low=2), then E (less, high=1),
    // and returns 2, before E. Inserting F ends with result > 0 at mid 2, so mid becomes 3, which
    // appends. An equal element returns its own index, and an empty list returns 0.
    if (result > 0)
      mid++;
    if (mid < 0)
      return 0;
    if (mid > size)
      mid = size;
    return mid;
  }

  /**
   * Runs on the worker thread started by loadApps. It fills and sorts appList, then builds the
   * adapter and the two listeners the rows call back into.
   */
  private void loadAppData()
  {
    this.appList = new ArrayList<ListAppBean>();
    AppInfoUtil.collectUserApps(this.appList, getActivity());
    // Beans get their first letter and size here, before the sort, so they are complete when they
    // are compared.
    prepareBeans(this.appList);
    this.comparator = new AppSortComparator(this, this.sortMode);
    Collections.sort(this.appList, this.comparator);
    this.adapter = new AppUninstallAdapter(getActivity(), this.appList);
    // Row checkbox changes are recorded in the adapter first, so updateSelection reads the new
    // checked count.
    this.itemCheckListener = new CheckListener()
    {
      @Override
      public final void onCheckChanged(boolean paramBoolean, int paramInt)
      {
        if (UninstallFragment.this.adapter != null)
        {
          UninstallFragment.this.adapter.setItemChecked(paramInt, paramBoolean);
          UninstallFragment.this.updateSelection();
        }
      }
    };
    this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    this.itemOffset = getResources().getDimensionPixelOffset(2131165250);
    this.scrollListener = new ExpandListener()
    {
      @Override
      public final void onExpand(View paramView, int paramInt)
      {
        if ((UninstallFragment.this.adapter != null) && (UninstallFragment.this.listView != null))
        {
          Rect localRect = new Rect();
          paramView.getGlobalVisibleRect(localRect);
          // Overflow of the expanded row past the allowed bottom. Example: screen 1920 and
          // itemOffset 120 give a limit of 1800. A row ending at 1700 that grows by 250 gives 150,
          // so the list scrolls 150 pixels. A zero or negative result means the row still fits and
          // nothing scrolls.
          int j = localRect.bottom + paramInt - (UninstallFragment.this.screenHeight - UninstallFragment.this.itemOffset);
          if (j > 0)
            UninstallFragment.this.listView.smoothScrollBy(j, 0);
        }
      }
    };
    // Both listeners are attached before loadApps sets the adapter on the ListView on the main
    // thread.
    this.adapter.setCheckListener(this.itemCheckListener);
    this.adapter.setExpandListener(this.scrollListener);
  }

  /**
   * The dialog takes its type from dialogType 3, and its button presses come back through
   * onDialogClick, where case 3 reads the same list as paramObject.
   */
  private void showConfirmDialog(ArrayList paramArrayList)
  {
    // Uses the top activity rather than getActivity. When there is none or it is finishing, no
    // dialog appears and the selection stays as it is.
    Activity localActivity = ActivityNavigator.getInstance().getTopActivity();
    if ((localActivity != null) && (!localActivity.isFinishing()))
    {
      DialogConfig localDialogConfig = new DialogConfig();
      localDialogConfig.title = localActivity.getString(2131296638);
      // The message is formatted with the number of selected apps as a string.
      localDialogConfig.message = localActivity.getString(2131296637, new Object[] { String.valueOf(paramArrayList.size()) });
      localDialogConfig.leftText = localActivity.getString(2131296443);
      localDialogConfig.rightText = localActivity.getString(2131296611);
      localDialogConfig.data = paramArrayList;
      localDialogConfig.index = 3;
      DialogUtil.showConfigDialog(localActivity, localDialogConfig, this);
    }
  }

  /**
   * Shows the list container and the list, and hides the loading view that loadApps shows and the
   * empty view.
   */
  private void showList()
  {
    if (this.rootView != null)
    {
      this.rootView.findViewById(2131230765).setVisibility(0);
      this.rootView.findViewById(android.R.id.list).setVisibility(0);
      this.rootView.findViewById(2131230755).setVisibility(8);
      this.rootView.findViewById(2131230754).setVisibility(8);
    }
  }

  /**
   * Used when no apps remain. It also reports a tab-show event, sets the empty text and marks
   * uninstallDone.
   */
  private void showEmpty()
  {
    if (this.rootView != null)
    {
      this.rootView.findViewById(2131230755).setVisibility(8);
      this.rootView.findViewById(2131230765).setVisibility(8);
      this.rootView.findViewById(android.R.id.list).setVisibility(8);
      this.rootView.findViewById(2131230754).setVisibility(0);
      KInfocReporter.reportTabShow("2_" + getString(2131296518) + "_" + getString(2131296526) + "(" + getString(2131296685) + ")");
      TextView localTextView = (TextView)this.rootView.findViewById(2131231059);
      if (localTextView != null)
        localTextView.setText(2131296601);
      this.uninstallDone = true;
    }
  }

  /**
   * The callback is created once and kept in progressCallback, so later uninstall runs reuse the
   * same instance.
   */
  private void ensureProgressCallback()
  {
    if (this.progressCallback == null)
      this.progressCallback = new ProgressListener()
      {
        @Override
        public final void onItemStarted(final int paramTotal, int paramIndex)
        {
          // Indexes are zero-based. Example: total 4 and index 1 display "2/4" and set the
          // progress to 2*100/4 = 50.
          final int current = paramIndex + 1;
          ActivityNavigator.getInstance().post(new Runnable()
          {
            @Override
            public final void run()
            {
              if (UninstallFragment.this.progressText != null)
              {
                UninstallFragment.this.progressText.setText(UninstallFragment.this.getString(2131296636, new Object[] { current + "/" + paramTotal }));
                UninstallFragment.this.progressBar.setProgress(current * 100 / paramTotal);
                // The animation plays only while the hosting activity is alive.
                if ((UninstallFragment.this.getActivity() != null) && (!UninstallFragment.this.getActivity().isFinishing()))
                  UninstallFragment.this.animatedProgressBar.playMove(UninstallFragment.this.progressBar.getProgress() / 100.0F);
              }
            }
          });
        }

        @Override
        public final void onItemFinished(final int paramTotal, int paramIndex)
        {
          final int current = paramIndex + 1;
          ActivityNavigator.getInstance().post(new Runnable()
          {
            @Override
            public final void run()
            {
              // Only the last item closes the dialog and shows a summary. If 3 of 5 were
              // uninstalled, the second message receives 3 and 2; if all 5 were, the first message
              // receives 5.
              if (current == paramTotal)
              {
                UninstallFragment.this.progressDialog.dismiss();
                int i = UninstallFragment.this.uninstallTask.getUninstalledCount();
                if (i == paramTotal)
                  Toast.makeText(UninstallFragment.this.getActivity(), UninstallFragment.this.getString(2131296645, new Object[] { Integer.valueOf(paramTotal) }), 0).show();
                else
                  Toast.makeText(UninstallFragment.this.getActivity(), UninstallFragment.this.getString(2131296646, new Object[] { Integer.valueOf(i), Integer.valueOf(paramTotal - i) }), 0).show();
              }
            }
          });
        }
      };
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Registered here and removed in onDestroy. Both branches post to the main thread because the
    // broadcast may arrive elsewhere.
    this.appEventListener = new AppEventListener()
    {
      @Override
      public final void onAppEvent(String paramString1, final String paramString2)
      {
        // A new package is added only after the list is loaded, and only if it is not a system app
        // and can still be looked up.
        if ("android.intent.action.PACKAGE_ADDED".equals(paramString1))
        {
          ActivityNavigator.getInstance().post(new Runnable()
          {
            @Override
            public final void run()
            {
              boolean bool = true;
              if (UninstallFragment.this.adapter != null)
              {
                try
                {
                  // system apps are not listed
                  if ((UninstallFragment.this.getActivity().getPackageManager().getApplicationInfo(paramString2, 0).flags & 0x1) == 1)
                    bool = false;
                }
                catch (PackageManager.NameNotFoundException localNameNotFoundException)
                {
                  // A package that can no longer be found is treated as not listable.
                  bool = false;
                }
                if (bool)
                {
                  ListAppBean localListAppBean = new ListAppBean();
                  AppInfoUtil.fillAppBean(localListAppBean, paramString2, UninstallFragment.this.getActivity());
                  prepareBean(localListAppBean);
                  // The new bean is placed at its sorted position, so the list stays ordered
                  // without a full re-sort.
                  int i = UninstallFragment.this.findInsertPosition(localListAppBean);
                  if (UninstallFragment.this.adapter != null)
                    UninstallFragment.this.adapter.insert(localListAppBean, i);
                  UninstallFragment.this.showList();
                }
              }
            }
          });
        }
        else if ("android.intent.action.PACKAGE_REMOVED".equals(paramString1))
          ActivityNavigator.getInstance().post(new Runnable()
          {
            @Override
            public final void run()
            {
              // Removal looks up the row by package name and checks the index against appList
              // before reading it.
              if ((UninstallFragment.this.adapter != null) && (UninstallFragment.this.appList != null))
              {
                int i = UninstallFragment.this.adapter.findPosition(paramString2);
                if ((i >= 0) && (i < UninstallFragment.this.appList.size()))
                {
                  ListAppBean localListAppBean = UninstallFragment.this.appList.get(i);
                  if ((localListAppBean != null) && (UninstallFragment.this.adapter != null))
                  {
                    UninstallFragment.this.adapter.removeItem(localListAppBean, i);
                    // The removal toast appears only for beans still flagged as auto-uninstalling.
                    // Both batch paths in this class clear that flag before uninstalling.
                    if (localListAppBean.isAtuoUninstalling())
                      Toast.makeText(UninstallFragment.this.getActivity(), UninstallFragment.this.getString(2131296602, new Object[] { localListAppBean.getName() }), 0).show();
                  }
                  UninstallFragment.this.updateSelection();
                  // When the last row is removed, the empty view replaces the list.
                  if ((UninstallFragment.this.adapter != null) && (UninstallFragment.this.adapter.getCount() <= 0))
                    UninstallFragment.this.showEmpty();
                }
              }
            }
          });
      }
    };
    CAppEventReceiver.addListener(this.appEventListener);
    instance = this;
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The view is inflated once and reused on later calls, so the listeners below are attached
    // only the first time.
    if (this.rootView == null)
    {
      this.rootView = paramLayoutInflater.inflate(2130903046, paramViewGroup, false);
      this.listView = ((ListView)this.rootView.findViewById(android.R.id.list));
      if (this.listView != null)
        this.listView.setScrollingCacheEnabled(false);
      View localView = paramLayoutInflater.inflate(2130903154, null, false);
      this.listView.addFooterView(localView);
      this.listView.setFooterDividersEnabled(false);
      this.uninstallButton = ((Button)this.rootView.findViewById(2131230789));
      this.selectedCountText = ((TextView)this.rootView.findViewById(2131230788));
      this.selectAllLayout = this.rootView.findViewById(2131230785);
      this.selectAllBox = ((CheckBox)this.selectAllLayout.findViewById(2131230786));
      // The box itself ignores taps. The whole select-all layout toggles it through clickListener.
      this.selectAllBox.setClickable(false);
      // Before any adapter exists, this shows "(0)" and disables the uninstall button.
      updateSelection();
      this.selectAllListener = new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
        {
          // Without an adapter nothing can be selected, so a check is undone at once.
          if (UninstallFragment.this.adapter == null)
          {
            if (paramBoolean)
              UninstallFragment.this.selectAllBox.setChecked(false);
            return;
          }
          if (paramBoolean)
            UninstallFragment.this.adapter.selectAll();
          else
            UninstallFragment.this.adapter.clearSelection();
          UninstallFragment.this.updateSelection();
        }
      };
      this.selectAllBox.setOnCheckedChangeListener(this.selectAllListener);
      this.clickListener = new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramView)
        {
          switch (paramView.getId())
          {
          case 2131230785:
            UninstallFragment.this.selectAllBox.setChecked(!UninstallFragment.this.selectAllBox.isChecked());
            break;
          case 2131230789:
            // Checked positions are mapped to beans in appList, and each bean's auto-uninstall
            // flag is cleared before confirmation.
            ArrayList localArrayList1 = UninstallFragment.this.adapter.getCheckedPositions();
            int i = localArrayList1.size();
            ArrayList<ListAppBean> localArrayList2 = new ArrayList<ListAppBean>(i);
            for (int j = 0; j < i; j++)
            {
              ListAppBean localListAppBean = UninstallFragment.this.appList.get(((Integer)localArrayList1.get(j)).intValue());
              localListAppBean.setIsAtuoUninstalling(false);
              localArrayList2.add(localListAppBean);
            }
            UninstallFragment.this.showConfirmDialog(localArrayList2);
            break;
          default:
            break;
          }
        }
      };
      this.uninstallButton.setOnClickListener(this.clickListener);
      this.selectAllLayout.setOnClickListener(this.clickListener);
      // The loading and empty views stay hidden until loadApps or the broadcast handlers decide
      // which to show.
      this.rootView.findViewById(2131230755).setVisibility(8);
      View localView1 = this.rootView.findViewById(2131230754);
      localView1.setVisibility(8);
      Button localButton = (Button)localView1.findViewById(2131231062);
      // The empty view's button forwards option 2 to the parent activity, but only when that
      // activity implements RecommendPopupListener.
      localButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramView)
        {
          if (UninstallFragment.this.getActivity() != null)
          {
            Activity localActivity = UninstallFragment.this.getActivity().getParent();
            if ((localActivity != null) && ((localActivity instanceof RecommendPopupListener)))
            {
              KInfocReporter.reportTabShow("1_" + UninstallFragment.this.getString(2131296517) + "(" + UninstallFragment.this.getString(2131296526) + ")");
              ((RecommendPopupListener)localActivity).onOptionSelected(2);
            }
          }
        }
      });
    }
    return this.rootView;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Redraws rows whose state may have changed while the fragment was paused.
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onDestroy()
  {
    // The broadcast listener is removed before the adapter is cleared, so later package events
    // stop reaching this fragment.
    super.onDestroy();
    if (this.appEventListener != null)
    {
      CAppEventReceiver.removeListener(this.appEventListener);
      this.appEventListener = null;
    }
    if (this.adapter != null)
    {
      this.adapter.clear();
      this.adapter = null;
    }
    this.listView.setAdapter(null);
    this.listView = null;
    this.rootView = null;
    AppUninstallItem.clearExpanded();
    instance = null;
  }

  /**
   * Does nothing once an adapter exists or while a load is running, so repeated tab selections
   * load only once.
   */
  public final void loadApps()
  {
    if ((this.adapter != null) || (this.loading))
      return;
    this.loading = true;
    if (this.rootView != null)
    {
      this.rootView.findViewById(2131230755).setVisibility(0);
      this.rootView.findViewById(2131230765).setVisibility(8);
      this.rootView.findViewById(android.R.id.list).setVisibility(8);
      this.rootView.findViewById(2131230754).setVisibility(8);
    }
    // The loading view is shown first, then the list is built on a separate thread so the main
    // thread does not block.
    ActivityNavigator.getInstance().post(new Runnable()
    {
      @Override
      public final void run()
      {
        new Thread()
        {
          @Override
          public final void run()
          {
            try
            {
              UninstallFragment.this.loadAppData();
              // The adapter is attached on the main thread about 20 ms later. If the view was
              // destroyed in the meantime, listView is null and nothing is attached.
              ActivityNavigator.getInstance().postDelayed(new Runnable()
              {
                @Override
                public final void run()
                {
                  if (UninstallFragment.this.listView != null)
                  {
                    UninstallFragment.this.listView.setAdapter(UninstallFragment.this.adapter);
                    UninstallFragment.this.showList();
                    // A load that found no apps switches straight to the empty view.
                    if ((UninstallFragment.this.appList == null) || (UninstallFragment.this.appList.size() <= 0))
                      UninstallFragment.this.showEmpty();
                  }
                }
              }
              , 20L);
            }
            catch (Exception localException)
            {
              UninstallFragment.this.loading = false;
              Logger.logException("AppUninstallActivity", localException);
            }
          }
        }
        .start();
      }
    });
  }

  /**
   * Ignored before the first load or when the mode is unchanged. The comparator changes at once,
   * and the re-sort is posted.
   */
  public final void setSortMode(int paramInt)
  {
    if ((this.adapter == null) || (this.sortMode == paramInt))
      return;
    this.sortMode = paramInt;
    this.comparator.setSortMode(this.sortMode);
    ActivityNavigator.getInstance().post(new Runnable()
    {
      @Override
      public final void run()
      {
        Collections.sort(UninstallFragment.this.appList, UninstallFragment.this.comparator);
        // Positions change after sorting, so the checked rows and expanded rows are cleared rather
        // than left pointing at different apps.
        UninstallFragment.this.adapter.clearSelection();
        AppUninstallItem.clearExpanded();
        UninstallFragment.this.adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Each call stops and discards any earlier AppUninstallManager, so only one queue runs at a
   * time.
   */
  private void startUninstall(final ArrayList paramArrayList)
  {
    Dialog localDialog = null;
    if (paramArrayList == null)
      return;
    if (this.uninstallTask != null)
    {
      this.uninstallTask.stop();
      this.uninstallTask = null;
    }
    if (this.uninstallTask == null)
      this.uninstallTask = new AppUninstallManager();
    // The progress dialog is built once and reused by later runs. Its config index 2 routes its
    // button to case 2 of onDialogClick.
    if (this.progressDialog == null)
    {
      Activity localActivity1 = ActivityNavigator.getInstance().getTopActivity();
      if ((localActivity1 != null) && (!localActivity1.isFinishing()))
      {
        View localView = View.inflate(localActivity1, 2130903151, null);
        this.progressText = ((TextView)localView.findViewById(2131231188));
        this.progressText.setIncludeFontPadding(true);
        this.progressBar = ((ProgressBar)localView.findViewById(2131231189));
        this.animatedProgressBar = ((CustomProgressBarMove)localView.findViewById(2131231190));
        Button localButton = (Button)localView.findViewById(2131231191);
        DialogConfig localDialogConfig = new DialogConfig();
        localDialogConfig.index = 2;
        localDialog = DialogUtil.showSingleButtonDialog(localButton, this, localView, localDialogConfig);
        // Not cancelable, so only the dialog's button closes it before the queue finishes.
        localDialog.setCancelable(false);
      }
      this.progressDialog = localDialog;
    }
    this.progressDialog.show();
    // The first item is shown as already started. Example: 4 apps display "1/4" and set the
    // progress to 100/4 = 25.
    int i = paramArrayList.size();
    this.progressText.setText(getString(2131296636, new Object[] { "1/" + i }));
    this.progressBar.setProgress(100 / i);
    this.animatedProgressBar.playMove(this.progressBar.getProgress() / 100.0F);
    // The actual work starts 1.2 seconds later. It checks uninstallTask because cancel in onDialogClick
    // may null it first.
    ActivityNavigator.getInstance().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        if (UninstallFragment.this.uninstallTask != null)
        {
          UninstallFragment.this.ensureProgressCallback();
          UninstallFragment.this.uninstallTask.setListener(UninstallFragment.this.progressCallback);
          UninstallFragment.this.uninstallTask.addAll(paramArrayList, UninstallFragment.this.getActivity().getApplicationContext());
        }
      }
    }
    , 1200L);
  }

  /**
   * Sends one uninstall request per entry through AppTaskHelper, using the package name. Entries
   * that are not ListAppBean are skipped, and nothing happens without an activity.
   */
  private void uninstallPackages(ArrayList paramArrayList)
  {
    if (paramArrayList == null)
      return;
    Activity localActivity = getActivity();
    if (localActivity == null)
      return;
    Context localContext = localActivity.getApplicationContext();
    int j = paramArrayList.size();
    for (int k = 0; k < j; k++)
    {
      BaseQueue localBaseQueue = (BaseQueue)paramArrayList.get(k);
      if ((localBaseQueue != null) && ((localBaseQueue instanceof ListAppBean)))
        AppTaskHelper.uninstallPackage(localContext, ((ListAppBean)localBaseQueue).getPkname());
    }
  }

  /**
   * Syncs the counter text, the select-all box and the uninstall button with the adapter's checked
   * count i and row count j.
   */
  final void updateSelection()
  {
    int i = 0;
    int j = 0;
    if (this.adapter != null)
    {
      i = this.adapter.getCheckedCount();
      j = this.adapter.getCount();
    }
    this.selectedCountText.setText("(" + i + ")");
    // The listener is detached while the box is set, so this change does not call selectAll or
    // clearSelection. Example: with 5 rows all checked, unchecking one gives 4 ≠ 5 and the box
    // clears; checking it again gives 5 = 5 and the box checks.
    if ((i != j) && (this.selectAllBox.isChecked()))
    {
      this.selectAllBox.setOnCheckedChangeListener(null);
      this.selectAllBox.setChecked(false);
      this.selectAllBox.setOnCheckedChangeListener(this.selectAllListener);
    }
    else if ((i > 0) && (i == j) && (!this.selectAllBox.isChecked()))
    {
      this.selectAllBox.setOnCheckedChangeListener(null);
      this.selectAllBox.setChecked(true);
      this.selectAllBox.setOnCheckedChangeListener(this.selectAllListener);
    }
    // The button is enabled only when at least one app is checked.
    if (i > 0)
      this.uninstallButton.setEnabled(true);
    else
      this.uninstallButton.setEnabled(false);
  }

  /**
   * Null-safe helper that prepares every bean in the list.
   */
  static void prepareBeans(ArrayList<ListAppBean> paramArrayList)
  {
    if (paramArrayList == null)
      return;
    int i = paramArrayList.size();
    for (int j = 0; j < i; j++)
      prepareBean(paramArrayList.get(j));
  }

  private static void prepareBean(ListAppBean paramListAppBean)
  {
    if (paramListAppBean == null)
      return;
    // The first letter comes from the pinyin of the app name. The size is taken from the APK
    // file's length only when a source path is known.
    paramListAppBean.setFirstLetter(PinyinUtil.toPinyin(paramListAppBean.getName()));
    String str = paramListAppBean.getSoureApkUrl();
    paramListAppBean.getSizeInt();
    if (str != null)
      paramListAppBean.setSize(new File(str).length());
  }

  @Override
  public final void onStartUninstall(ListAppBean paramListAppBean)
  {
  }

  @Override
  public final void onStartSysUninstall(ListAppBean paramListAppBean)
  {
  }

  /**
   * Callback that runs the AppUninstallManager queue with the progress dialog.
   */
  @Override
  public final void onStartUninstallList(ArrayList<ListAppBean> paramArrayList)
  {
    if (paramArrayList == null)
      return;
    startUninstall(paramArrayList);
  }

  /**
   * Callback that sends plain per-package uninstall requests.
   */
  @Override
  public final void onStartSysUninstallList(ArrayList<ListAppBean> paramArrayList)
  {
    if (paramArrayList == null)
      return;
    uninstallPackages(paramArrayList);
  }

  /**
   * Result of RootHelper.requestRoot. The selected beans are rebuilt from the adapter's current
   * checked positions, since the request returns later.
   */
  @Override
  public final void onRootListener(int paramInt)
  {
    if (this.adapter == null)
      return;
    ArrayList localArrayList = this.adapter.getCheckedPositions();
    if ((localArrayList == null) || (this.appList == null) || (this.appList.size() <= 0))
      return;
    int i = localArrayList.size();
    final ArrayList<ListAppBean> localArrayList1 = new ArrayList<ListAppBean>(i);
    for (int j = 0; j < i; j++)
    {
      ListAppBean localListAppBean = this.appList.get(((Integer)localArrayList.get(j)).intValue());
      if (localListAppBean != null)
      {
        localListAppBean.setIsAtuoUninstalling(false);
        localArrayList1.add(localListAppBean);
      }
    }
    // With 0, setGetRoot(true) is stored, CConstant.isRunning is set and the queued uninstall
    // starts after 1.2 seconds. With 1, both are set false and the apps go to per-package
    // uninstall. Any other value does nothing.
    if (paramInt == 0)
    {
      AppMarketPrefs.setGetRoot(true);
      CConstant.isRunning = true;
      ActivityNavigator.getInstance().postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          if ((localArrayList1 != null) && (localArrayList1.size() > 0))
            UninstallFragment.this.startUninstall(localArrayList1);
        }
      }
      , 1200L);
    }
    else if (paramInt == 1)
    {
      AppMarketPrefs.setGetRoot(false);
      CConstant.isRunning = false;
      ActivityNavigator.getInstance().post(new Runnable()
      {
        @Override
        public final void run()
        {
          if ((localArrayList1 != null) && (localArrayList1.size() > 0))
            UninstallFragment.this.uninstallPackages(localArrayList1);
        }
      });
    }
  }

  @Override
  public final void onDialogClick(DialogUtil.ClickButton paramClickButton, Object paramObject, int paramInt)
  {
    // Index 2 comes from the progress dialog built in startUninstall, and index 3 from
    // showConfirmDialog.
    switch (paramInt)
    {
    case 2:
      // Stopping reports how many apps were already uninstalled and detaches the listener. Setting
      // uninstallTask to null also makes the pending delayed start in startUninstall skip its
      // work.
      if (this.uninstallTask != null)
      {
        Toast.makeText(getActivity(), getString(2131296644, new Object[] { Integer.valueOf(this.uninstallTask.getUninstalledCount()) }), 0).show();
        this.uninstallTask.setListener(null);
        this.uninstallTask.stop();
        this.uninstallTask = null;
      }
      break;
    case 3:
      ArrayList localArrayList = null;
      if ((paramObject instanceof ArrayList))
        localArrayList = (ArrayList)paramObject;
      if (localArrayList == null)
        break;
      switch (paramClickButton)
      {
      case right:
        // When su is installed, CConstant.isRunning is off and the batch tip is due,
        // UninstallController shows its own dialog, with this fragment passed as its two
        // listeners.
        if ((RootHelper.isSuInstalled()) && (!CConstant.isRunning) && (AppMarketPrefs.isPopAutoUninstallBatchTipsDue()))
        {
          new UninstallController(localArrayList, this, this).showUninstallDialog(null);
          break;
        }
        // With isRunning set, an unrooted device first requests root (answered in onRootListener),
        // and a rooted one goes straight to the queue. Without it, each app gets a plain uninstall
        // request.
        if (CConstant.isRunning)
        {
          if (!RootHelper.isRooted())
          {
            RootHelper.getInstance();
            RootHelper.requestRoot(this);
            break;
          }
          startUninstall(localArrayList);
          break;
        }
        uninstallPackages(localArrayList);
        break;
      // Same stop-and-report handling as case 2.
      case single:
        if (this.uninstallTask != null)
        {
          Toast.makeText(getActivity(), getString(2131296644, new Object[] { Integer.valueOf(this.uninstallTask.getUninstalledCount()) }), 0).show();
          this.uninstallTask.setListener(null);
          this.uninstallTask.stop();
          this.uninstallTask = null;
        }
        break;
      default:
        break;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Returns null before onCreate and after onDestroy.
   */
  public static UninstallFragment getInstance()
  {
    return instance;
  }

  /**
   * Also true before any load has finished, since appList is null until then.
   */
  public final boolean isEmpty()
  {
    return (this.appList == null) || (this.appList.size() <= 0);
  }

  public final boolean isUninstallDone()
  {
    return this.uninstallDone;
  }

  @Override
  public final void onTabSelected(int paramInt)
  {
    // Selecting tab 1 replaces any pending refresh with a new one run after 500 ms. Any other tab
    // only cancels the pending one.
    if (1 == paramInt)
    {
      if (this.refreshTask != null)
      {
        this.refreshTask.cancelled = true;
        this.refreshTask = null;
      }
      this.refreshTask = new RefreshTask(this);
      ActivityNavigator.getInstance().postDelayed(this.refreshTask, 500L);
      return;
    }
    if (this.refreshTask != null)
    {
      this.refreshTask.cancelled = true;
      this.refreshTask = null;
    }
  }
}

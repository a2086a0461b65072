/*
 * Presents a pop-up of apps taken from a PopUpInfo extra as a three-column grid with a combined
 * download button. onCreate reads the extra and builds the grid, capping the apps at nine or six
 * and summing their sizes. It then reports one exposure stat per slot, which needs models already
 * built. refreshDownloadButton recounts the adapter's selection. downloadSelected starts downloads
 * for the checked apps and calls dismiss, which plays a slide-down animation and posts a runnable
 * 800 ms later; lastDismissTime lets onKeyDown swallow back presses during that window.
 */
package com.tencent.assistant.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.StartPopWindowGridViewAdapter;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.PopUpInfo;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartPopWindowActivity extends BaseActivity
{
  private View rootView = null;
  View dialogLayout = null;
  SecondNavigationTitleView titleView = null;
  private TextView titleText = null;
  private GridView gridView = null;
  private TextView downloadButton = null;
  StartPopWindowGridViewAdapter adapter = null;
  private PopUpInfo popUpInfo = null;
  /**
   * The apps shown in the grid. Their indexes match the adapter's checked states, the grid
   * positions and the stat slots.
   */
  List models = null;
  /**
   * This is -1 until the first dismiss, so the first back press always dismisses.
   */
  private long lastDismissTime = -1L;

  @Override
  public int getPageId()
  {
    return STConst.ST_PAGE_NECESSARY_POP;
  }

  @Override
  public boolean isStatEnabled()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.start_pop_window_layout);
    readPopUpInfo();
    initViews();
    reportExposure();
  }

  private void reportExposure()
  {
    // Each slot reports the app's package|versionCode and its id when the entry is present, or no
    // extras for a null entry.
    for (int i = 0; i < this.models.size(); i++)
    {
      SimpleAppModel app = (SimpleAppModel)this.models.get(i);
      if (app != null)
      {
        Map statMap = new HashMap();
        statMap.put("tma_st_extradata", app.packageName + "|" + app.versionCode);
        statMap.put("tma_st_appid", String.valueOf(app.appId));
        StatReporter.getInstance().report(getPageId(), getPrePageId(), buildSlotId(i), 100, (byte)2, statMap, app.extraBytes);
      }
      else
      {
        StatReporter.getInstance().report(getPageId(), getPrePageId(), buildSlotId(i), 100, (byte)2, null, null);
      }
    }
  }

  private String buildSlotId(int index)
  {
    // Slots are 1-based: index 0 becomes "03_" followed by formatIndex(1).
    return "03_" + NumberFormatUtils.formatIndex(index + 1);
  }

  final byte[] getAppPrivateData(int position)
  {
    byte[] appPrivateData = new byte[0];
    // A position at or beyond the list size gives an empty array instead of throwing.
    if ((this.models != null) && (this.models.size() > position))
    {
      appPrivateData = ((SimpleAppModel)this.models.get(position)).extraBytes;
    }
    return appPrivateData;
  }

  private void readPopUpInfo()
  {
    this.popUpInfo = ((PopUpInfo)getIntent().getSerializableExtra("extra_pop_info"));
  }

  private void initViews()
  {
    this.rootView = findViewById(R.id.page);
    this.rootView.setBackgroundColor(getResources().getColor(R.color.start_pop_window_bg_color));
    this.dialogLayout = findViewById(R.id.dialog_ly);
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.header));
    this.titleView.setBackMode(true);
    this.titleText = ((TextView)findViewById(R.id.title));
    // The title and the app list both tolerate a null popUpInfo.
    this.titleText.setText(this.popUpInfo == null ? "" : this.popUpInfo.title);
    TextView cancelBtn = (TextView)findViewById(R.id.cancel_btn);
    cancelBtn.setTag(R.id.tma_st_slot_tag, "10_002");
    cancelBtn.setOnClickListener(new PopWindowCancelClickListener(this));
    this.gridView = ((GridView)findViewById(R.id.grid_view));
    this.gridView.setNumColumns(3);
    int p = DensityUtils.dip2px(7.0F);
    this.gridView.setPadding(0, 0, p, p);
    this.gridView.setSelector(new ColorDrawable(0));
    this.adapter = new StartPopWindowGridViewAdapter(this);
    // With no PopUpInfo, the grid is empty and the button reports 0 apps.
    this.models = this.popUpInfo == null ? new ArrayList() : AppStateHelper.toSimpleAppModels(this.popUpInfo.apps);
    // small screens show at most two rows of apps
    int max = DensityUtils.getScreenWidth() > 480 ? 9 : 6;
    // subList keeps the first max apps. For example, 12 apps on a screen wider than 480 px leave
    // 9, which fill three rows of three.
    if (this.models.size() > max)
      this.models = this.models.subList(0, max);
    int size = this.models.size();
    long totalSize = 0L;
    // totalSize sums apkSize over the kept apps: values of 100, 200 and 300 give 600, which
    // formatSize renders for the button.
    for (int i = 0; i < size; i++)
    {
      SimpleAppModel app = (SimpleAppModel)this.models.get(i);
      totalSize += app.apkSize;
    }
    this.adapter.setData(this.models, size, totalSize);
    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnItemClickListener(new PopWindowItemClickListener(this));
    this.downloadButton = ((TextView)findViewById(R.id.download_btn));
    // The initial text counts every kept app; refreshDownloadButton later counts only the
    // selection.
    this.downloadButton.setText(String.format(getString(R.string.start_pop_window_download_txt), new Object[] { Integer.valueOf(size), FileSizeUtils.formatSize(totalSize) }));
    this.downloadButton.setTag(R.id.tma_st_slot_tag, "10_003");
    this.downloadButton.setOnClickListener(new PopWindowDownloadClickListener(this));
    this.dialogLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_up_in));
  }

  final void refreshDownloadButton()
  {
    this.downloadButton.setText(String.format(getString(R.string.start_pop_window_download_txt), new Object[] { Integer.valueOf(this.adapter.getSelectedCount()), FileSizeUtils.formatSize(this.adapter.getSelectedTotalSize()) }));
    // The button is disabled while nothing is selected.
    this.downloadButton.setEnabled(this.adapter.getSelectedCount() != 0);
  }

  final void downloadSelected()
  {
    ArrayList checkedStates = this.adapter.getCheckedStates();
    ArrayList checkedModels = new ArrayList();
    // selectedIndex ends as the last checked index. It drives both the "anything checked" test and
    // which grid icon animates.
    int selectedIndex = -1;
    for (int index = 0; index < this.models.size(); index++)
      if (((Boolean)checkedStates.get(index)).booleanValue())
      {
        checkedModels.add(this.models.get(index));
        selectedIndex = index;
      }
    if (selectedIndex > -1)
    {
      // All checked apps are downloaded in one call under the pop-up page's stat id. The animation
      // starts from the icon of the last checked cell, found with gridView.getChildAt.
      DownloadActions.getInstance().startDownloads(checkedModels, new StatInfo(0L, STConst.ST_PAGE_NECESSARY_POP, 0L, null, 0L));
      ViewUtils.startDownloadAnimation((ImageView)this.gridView.getChildAt(selectedIndex).findViewById(R.id.icon));
      dismiss();
    }
  }

  final void dismiss()
  {
    // The timestamp lets onKeyDown ignore back presses for the next 800 ms, the same delay used
    // before PopWindowDismissRunnable runs.
    this.lastDismissTime = System.currentTimeMillis();
    this.rootView.setBackgroundColor(getResources().getColor(17170445));
    this.dialogLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_down_out));
    MainHandler.getHandler().postDelayed(new PopWindowDismissRunnable(this), 800L);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean ret = true;
    // Example: after a dismiss at time t, a back press at t+300 returns false, while one at t+900
    // runs dismiss again.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // ignore back presses while the dismiss animation is running
      if ((this.lastDismissTime > 0L) && (System.currentTimeMillis() - this.lastDismissTime < 800L))
        ret = false;
      else
        dismiss();
    }
    else
    {
      // Other keys keep the default handling.
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }
}

/*
 * Search-result adapter built on NormalAppAdapter that adds click reporting. The report parameters
 * are static, so the last call to setReportParams or setClickPosition applies to every instance.
 * Button clicks and item clicks each send a search-detail report after the base handler runs.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;

public final class SearchResultAdapter extends NormalAppAdapter
{
  /**
   * Position of the last item click, stored by onItemClick.
   */
  private static int clickPosition;
  private static int reportType;
  private static int sourceId;
  private static String sourceName;

  public SearchResultAdapter(Context context, MapPath path, PopupCallback callback)
  {
    super(context, path, callback, 2);
  }

  public static int getClickPosition()
  {
    return clickPosition;
  }

  public static int getReportType()
  {
    return reportType;
  }

  public static int getSourceId()
  {
    return sourceId;
  }

  public static String getSourceName()
  {
    return sourceName;
  }

  public static void setClickPosition(int position)
  {
    clickPosition = position;
  }

  public static void setReportParams(int id, String name, int type)
  {
    sourceId = id;
    sourceName = name;
    reportType = type;
  }

  @Override
  public final void onClick(View view)
  {
    super.onClick(view);
    ListAppBean appBean = (ListAppBean)view.getTag(2131230921);
    // The position comes from the view tag and is reported one-based: tag 0 reports 1.
    // Upgrade-list beans are not reported.
    int position = ((Integer)view.getTag(2131230778)).intValue();
    if (!appBean.isUpgradeListbean())
      KInfocReporter.reportSearchDetail(2, sourceId, sourceName, appBean.getPkname(), appBean.getName(), position + 1, appBean.getId(), reportType);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    super.onItemClick(parent, view, position, id);
    // Looks the bean up by the id argument; a null bean skips both the stored position and the
    // report.
    ListAppBean appBean = (ListAppBean)getItem((int)id);
    if (appBean != null)
    {
      clickPosition = position;
      // Unlike onClick, the position is reported as given, without adding one.
      KInfocReporter.reportSearchDetail(1, sourceId, sourceName, appBean.getPkname(), appBean.getName(), position, appBean.getId(), reportType);
    }
  }

  /** Empties the results before a new search fills them. */
  public final void clear()
  {
    if (this.items != null)
      this.items.clear();
    notifyDataSetChanged();
  }

  /** The kind of list the results fill (1: the search result list). */
  public final void setListType(int type)
  {
    this.listType = type;
  }

  private int listType;
}

/*
 * Container that fills its content area with one normal cell per TreasureBoxItem, or with a single
 * error cell when the list is null or empty. It also shows or hides the bottom area depending on
 * the item count. startAllCells, stopAllCells and removeCells walk the children and register or
 * unregister the normal cells. Call startAllCells after bindCells to turn on the cells' events and
 * animation, and stopAllCells or removeCells before the cells are dropped.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.model.TreasureBoxItem;

import java.util.List;

public class AppTreasureBoxView extends LinearLayout
{
  private View bottomArea = null;
  private LinearLayout contentArea = null;
  /**
   * True after bindCells shows items, false after it falls back to the error cell.
   */
  private boolean hasData = true;

  public AppTreasureBoxView(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }

  public AppTreasureBoxView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }

  private void initView(Context paramContext)
  {
    LayoutInflater.from(paramContext).inflate(R.layout.app_treasure_box_view, this);
    this.contentArea = ((LinearLayout)findViewById(R.id.content_area));
    this.bottomArea = findViewById(R.id.bottom_area);
  }

  public void bindCells(List paramList, AppTreasureBoxCell.AppTreasureBoxItemClickListener paramAppTreasureBoxItemClickListener)
  {
    if ((paramList != null) && (!paramList.isEmpty()))
    {
      this.hasData = true;
      int i = paramList.size();
      this.contentArea.removeAllViews();
      for (int j = 0; j < i; j++)
      {
        TreasureBoxItem localTreasureBoxItem = (TreasureBoxItem)paramList.get(j);
        // The list index j becomes the cell's position, which is the cellIndex its listener
        // callbacks report.
        AppTreasureBoxCell1 localAppTreasureBoxCell1 = (AppTreasureBoxCell1)AppTreasureBoxCell.create(true, localTreasureBoxItem, getContext(), paramAppTreasureBoxItemClickListener, j);
        // Only the last cell is adjusted. With one item the bottom area is shown and its divider
        // kept; with several, for example three, the bottom area is gone and the divider of the
        // cell at j = 2 is hidden. Earlier cells keep the layout's default divider.
        if (j == i - 1)
        {
          if (i == 1)
          {
            this.bottomArea.setVisibility(View.VISIBLE);
            localAppTreasureBoxCell1.setDividerVisible(true);
          }
          else
          {
            this.bottomArea.setVisibility(View.GONE);
            localAppTreasureBoxCell1.setDividerVisible(false);
          }
        }
        this.contentArea.addView(localAppTreasureBoxCell1, j);
      }
      AppConfig.getInstance().commit();
    }
    else if (this.contentArea != null)
    {
      // A null or empty list leaves exactly one error cell at position 0.
      this.contentArea.removeAllViews();
      AppTreasureBoxCell localAppTreasureBoxCell = AppTreasureBoxCell.create(false, null, getContext(), paramAppTreasureBoxItemClickListener, 0);
      this.contentArea.addView(localAppTreasureBoxCell);
      this.hasData = false;
    }
  }

  public void clearCells()
  {
    // Same as removeCells.
    removeCells();
  }

  public void removeCells()
  {
    // Only normal cells are unregistered and removed; an error cell is skipped and stays in the
    // content area.
    int i = this.contentArea.getChildCount();
    // Walk backwards so removing a child does not shift the ones still to visit
    for (int j = i - 1; j >= 0; j--)
    {
      View localView = this.contentArea.getChildAt(j);
      if (!(localView instanceof AppTreasureBoxCell1))
        continue;
      AppTreasureBoxCell1 localAppTreasureBoxCell1 = (AppTreasureBoxCell1)localView;
      localAppTreasureBoxCell1.unregisterListeners();
      this.contentArea.removeView(localAppTreasureBoxCell1);
    }
  }

  public void startAllCells()
  {
    int i = this.contentArea.getChildCount();
    // Registers every normal cell; of these only the cell at position 0, if not hidden, also
    // starts the slide animation. Error cells are skipped.
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      View localView = this.contentArea.getChildAt(j);
      if (!(localView instanceof AppTreasureBoxCell1))
        continue;
      AppTreasureBoxCell1 localAppTreasureBoxCell1 = (AppTreasureBoxCell1)localView;
      localAppTreasureBoxCell1.registerListeners();
    }
  }

  public void stopAllCells()
  {
    // Unregisters the normal cells but leaves them in place, so a later startAllCells can register
    // them again.
    int i = this.contentArea.getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      View localView = this.contentArea.getChildAt(j);
      if (!(localView instanceof AppTreasureBoxCell1))
        continue;
      AppTreasureBoxCell1 localAppTreasureBoxCell1 = (AppTreasureBoxCell1)localView;
      localAppTreasureBoxCell1.unregisterListeners();
    }
  }
}

/*
 * Base view for one row of the treasure box, with a static factory that builds either a normal
 * item cell or an error cell. The factory then gives the cell its position, binds the item and
 * attaches the click listener. Subclasses supply bindData and their own click handling. Each
 * listener callback gets the cell's position as cellIndex, plus a sequence number saying which
 * part was tapped.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.assistant.model.TreasureBoxItem;

public abstract class AppTreasureBoxCell extends RelativeLayout
  implements View.OnClickListener
{
  /**
   * AppTreasureBoxCell1 sets this true in registerListeners and false in unregisterListeners.
   */
  protected boolean active = false;

  /** Told of what happens in the treasure box's cells. */
  public interface AppTreasureBoxItemClickListener
  {
    void onCellExposed(int cellIndex);

    void onExitRequested();

    /** seqNoInCell 0 is the cell body, 1 its button. */
    void onOpenBtnClick(int cellIndex, int seqNoInCell);

    default void onRetry()
    {
    }
  }

  protected AppTreasureBoxItemClickListener itemClickListener;
  protected int position = 0;

  public AppTreasureBoxCell(Context paramContext)
  {
    super(paramContext);
    // This initView is private, so it runs this empty body and does not call a subclass's own
    // initView; each subclass constructor calls its own initView itself.
    initView(paramContext);
  }

  public AppTreasureBoxCell(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }

  private void initView(Context paramContext)
  {
  }

  // Normal cells need an item; without one no cell is created. Error cells ignore the item.
  public static AppTreasureBoxCell create(boolean paramBoolean, TreasureBoxItem paramTreasureBoxItem, Context paramContext, AppTreasureBoxItemClickListener paramAppTreasureBoxItemClickListener, int paramInt)
  {
    AppTreasureBoxCell localObject;
    if (paramBoolean)
    {
      localObject = new AppTreasureBoxCell1(paramContext);
      if (paramTreasureBoxItem == null)
        return null;
    }
    else
    {
      localObject = new AppTreasureBoxCell2(paramContext);
    }
    localObject.setPosition(paramInt);
    if (localObject != null)
      localObject.bindData(paramTreasureBoxItem);
    // With a null listener the field keeps its initial null, so every click path in the subclasses
    // does nothing.
    if (paramAppTreasureBoxItemClickListener != null)
      localObject.setItemClickListener(paramAppTreasureBoxItemClickListener);
    return localObject;
  }

  public abstract void bindData(TreasureBoxItem paramTreasureBoxItem);

  /**
   * Reports a tap on the cell body (seqNoInCell 0) at this cell's position without a real click
   * event; it does nothing when no listener is set.
   */
  public void dispatchClick()
  {
    if (this.itemClickListener != null)
      this.itemClickListener.onOpenBtnClick(this.position, 0);
  }

  @Override
  public void onClick(View paramView)
  {
  }

  public void setItemClickListener(AppTreasureBoxItemClickListener paramAppTreasureBoxItemClickListener)
  {
    this.itemClickListener = paramAppTreasureBoxItemClickListener;
  }

  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }
}

/*
 * Error cell shown when there are no items to list: it inflates the error layout with fixed text
 * and a retry button. A tap on the button calls the listener's onRetry, and bindData ignores the
 * item passed in.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.TreasureBoxItem;

public class AppTreasureBoxCell2 extends AppTreasureBoxCell
{
  private Button button;
  private TextView errorText;

  public AppTreasureBoxCell2(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }

  public AppTreasureBoxCell2(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }

  private void initView(Context paramContext)
  {
    LayoutInflater.from(paramContext).inflate(R.layout.app_treasure_box_item_error, this);
    this.errorText = ((TextView)findViewById(R.id.txt));
    this.errorText.setText(R.string.app_treasure_box_error_btn_txt);
    this.button = ((Button)findViewById(R.id.btn));
    // Only the button is wired to onClick, so taps elsewhere on the cell produce no callback.
    this.button.setOnClickListener(this);
  }

  /**
   * The cell's content is fixed when it is inflated, so there is nothing to bind and a null item
   * is fine.
   */
  @Override
  public void bindData(TreasureBoxItem paramTreasureBoxItem)
  {
  }

  @Override
  public void onClick(View paramView)
  {
    if ((paramView == this.button) && (this.itemClickListener != null))
      this.itemClickListener.onRetry();
  }
}

/*
 * Click handler that opens DialogUtil's check-box dialog, passing the SearchActivity for both
 * arguments.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;

final class SearchDialogClickListener
  implements View.OnClickListener
{
  final SearchActivity activity;

  SearchDialogClickListener(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DialogUtil.showCheckBoxDialog(this.activity, this.activity);
  }
}

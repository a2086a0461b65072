/*
 * Drives the search screen as the user types. Non-empty text shows the clear button, switches to
 * mode 4 and replaces any pending action-7 request with one carrying the text as q. Empty text
 * hides the button and, unless searchMode is 2, goes back when the stored history is empty or
 * switches to mode 5.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;

import java.util.HashMap;
import java.util.List;

final class SearchTextWatcher
  implements TextWatcher
{
  final SearchActivity activity;

  SearchTextWatcher(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (text.length() > 0)
    {
      this.activity.clearKeywordButton.setVisibility(0);
      this.activity.setMode(4);
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("q", text.toString());
      // Cancelling before sending leaves only the newest query pending; the view id falls back to
      // getViewId() while viewId is -1.
      AppRequestManager.getInstance().cancelActionRequests(this.activity.viewId == -1 ? this.activity.getViewId() : this.activity.viewId, 7);
      AppRequestManager.getInstance().sendRequestWithParams(this.activity.viewId == -1 ? this.activity.getViewId() : this.activity.viewId, this.activity, 7, params);
    }
    else
    {
      this.activity.clearKeywordButton.setVisibility(8);
      if (this.activity.searchMode != 2)
      {
        List<String> history = SearchActivity.loadHistory();
        // A null history does not count as empty and leads to mode 5.
        if ((history != null) && (history.size() == 0))
          this.activity.handleBack();
        else
          this.activity.setMode(5);
      }
    }
    this.activity.hideHistory();
  }
}

/*
 * Click handler for a keyword. A non-blank keyword sets the search source to 7, records the same
 * source and keyword as report parameters with type 0, then applies the keyword. A blank keyword
 * does nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;

final class SearchKeywordClickListener
  implements View.OnClickListener
{
  final SearchActivity activity;
  private String keyword;

  public SearchKeywordClickListener(SearchActivity activity, String keyword)
  {
    this.activity = activity;
    this.keyword = keyword;
  }

  @Override
  public final void onClick(View view)
  {
    if (!StringUtil2.isBlank(this.keyword))
    {
      this.activity.searchSource = 7;
      SearchResultAdapter.setReportParams(7, this.keyword, 0);
      this.activity.applyKeyword(this.keyword);
    }
  }
}

/*
 * Caches the dividers, rank label and title of one SearchItemAdapter row, so getView looks them up
 * only when a row is first inflated.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.view.View;
import android.widget.TextView;

final class SearchItemViewHolder
{
  View topDivider;
  View bottomDivider;
  TextView rankText;
  TextView titleText;
  final SearchItemAdapter adapter;

  private SearchItemViewHolder(SearchItemAdapter adapter)
  {
    this.adapter = adapter;
  }

  SearchItemViewHolder(SearchItemAdapter adapter, byte ignored)
  {
    this(adapter);
  }
}

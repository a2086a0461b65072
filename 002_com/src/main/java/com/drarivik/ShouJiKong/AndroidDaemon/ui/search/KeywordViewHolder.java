/*
 * Caches the dividers, texts and delete button of one KeywordHistoryAdapter row; the byte
 * constructor only delegates to the private one.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class KeywordViewHolder
{
  View topDivider;
  View bottomDivider;
  TextView subtitleText;
  TextView keywordText;
  ImageView deleteButton;
  final KeywordHistoryAdapter adapter;

  private KeywordViewHolder(KeywordHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  KeywordViewHolder(KeywordHistoryAdapter adapter, byte ignored)
  {
    this(adapter);
  }
}

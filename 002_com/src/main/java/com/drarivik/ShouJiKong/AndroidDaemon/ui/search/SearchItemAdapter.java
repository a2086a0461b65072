/*
 * Shows a ranked list of SearchItem entries. It uses the same row layout and view ids as
 * KeywordHistoryAdapter, with the subtitle view serving as the rank label. Rows are numbered from
 * 1, the top three ranks get their own text colour and background, and entries flagged 1 get a
 * separate title colour. setItems replaces the list contents and refreshes the view.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchItemAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList<SearchItem> items = new ArrayList<SearchItem>();

  public SearchItemAdapter(Context context)
  {
    this.items = new ArrayList<SearchItem>();
    this.context = context;
  }

  @Override
  public final int getCount()
  {
    if ((this.items != null) && (this.items.size() > 0))
      return this.items.size();
    return 0;
  }

  @Override
  public final Object getItem(int position)
  {
    // No bounds check: a position outside the list throws IndexOutOfBoundsException.
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    SearchItemViewHolder holder;
    if (convertView == null)
    {
      convertView = View.inflate(this.context, 2130903116, null);
      holder = new SearchItemViewHolder(this, (byte) 0);
      holder.topDivider = convertView.findViewById(2131230772);
      holder.bottomDivider = convertView.findViewById(2131230771);
      holder.rankText = ((TextView)convertView.findViewById(2131231074));
      holder.titleText = ((TextView)convertView.findViewById(2131230778));
      convertView.setTag(holder);
    }
    else
    {
      holder = (SearchItemViewHolder)convertView.getTag();
    }
    // The first row has no dividers; the rest show both.
    if (position == 0)
    {
      holder.topDivider.setVisibility(8);
      holder.bottomDivider.setVisibility(8);
    }
    else
    {
      holder.topDivider.setVisibility(0);
      holder.bottomDivider.setVisibility(0);
    }
    holder.rankText.setVisibility(0);
    // the first three ranks get a highlighted style
    if (position <= 2)
    {
      holder.rankText.setTextColor(this.context.getResources().getColor(2131099723));
      holder.rankText.setBackgroundResource(2130837795);
    }
    else
    {
      holder.rankText.setTextColor(this.context.getResources().getColor(2131099724));
      holder.rankText.setBackgroundResource(2130837796);
    }
    // Rank is one-based: position 0 shows 1, and position 3 shows 4 with the plain style.
    holder.rankText.setText("" + (position + 1));
    String keyword = this.items.get(position).getKeyword();
    // Flag 1 uses a fixed ARGB title colour instead of a resource colour.
    if (this.items.get(position).getFlag() == 1)
      holder.titleText.setTextColor(-65536);
    else
      holder.titleText.setTextColor(this.context.getResources().getColor(2131099661));
    holder.titleText.setText(keyword);
    return convertView;
  }

  public final void setItems(List<SearchItem> list)
  {
    // A null list is ignored and the current items stay.
    if (list != null)
    {
      this.items.clear();
      this.items.addAll(list);
      notifyDataSetChanged();
    }
  }
}

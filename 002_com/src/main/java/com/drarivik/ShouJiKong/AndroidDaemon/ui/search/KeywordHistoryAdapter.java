/*
 * Feeds keyword strings to a list in a mode chosen by setKeywords. In mode 5 each row shows the
 * raw string with a delete button, which removes the first equal entry from the stored search
 * history and reloads the adapter from it. In other modes rows show the text on both sides of the
 * brackets, rendered as HTML, and the delete button is hidden.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.request2.SearchQuickTipsRequest;

import java.util.ArrayList;
import java.util.List;

public class KeywordHistoryAdapter extends BaseAdapter
{
  private static final String TAG = KeywordHistoryAdapter.class.getSimpleName();
  private Context context;
  private int mode;
  /**
   * Never null after construction; setKeywords replaces its contents in place.
   */
  ArrayList<String> keywords = null;

  public KeywordHistoryAdapter(Context context)
  {
    this.keywords = new ArrayList<String>();
    this.context = context;
  }

  @Override
  public int getCount()
  {
    if ((this.keywords != null) && (this.keywords.size() > 0))
      return this.keywords.size();
    return 0;
  }

  @Override
  public Object getItem(int position)
  {
    String keyword;
    if ((this.keywords != null) && (position >= 0) && (position < this.keywords.size()))
    {
      keyword = this.keywords.get(position);
      // Outside mode 5, callers get only the text before the brackets, while getView shows both
      // sides.
      if (this.mode != 5)
        keyword = SearchQuickTipsRequest.beforeBrackets(keyword);
    }
    else
    {
      keyword = null;
    }
    return keyword;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    KeywordViewHolder holder;
    if (convertView == null)
    {
      convertView = View.inflate(this.context, 2130903116, null);
      holder = new KeywordViewHolder(this, (byte) 0);
      holder.topDivider = convertView.findViewById(2131230772);
      holder.bottomDivider = convertView.findViewById(2131230771);
      holder.subtitleText = ((TextView)convertView.findViewById(2131231074));
      holder.keywordText = ((TextView)convertView.findViewById(2131230778));
      holder.deleteButton = ((ImageView)convertView.findViewById(2131231075));
      // Views are looked up once per inflated row and cached in the tag, so recycled rows reuse
      // the holder.
      convertView.setTag(holder);
    }
    else
    {
      holder = (KeywordViewHolder)convertView.getTag();
    }
    // The first row hides both dividers; every other row shows them.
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
    String text;
    // mode 5 shows the search history with a delete button per entry
    if (this.mode == 5)
    {
      text = this.keywords.get(position);
      holder.deleteButton.setVisibility(0);
      holder.deleteButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // position was captured when the row was bound, so this check ignores clicks on an index
          // that no longer exists in the list.
          if (position < keywords.size())
          {
            List<String> history = SearchActivity.loadHistory();
            int size = history.size();
            int index = 0;
            // Linear search for the first history entry equal to the clicked keyword. For example,
            // history [a, b, b] with keyword b gives index 1, so only one copy is removed. No
            // match leaves index -1 and nothing is removed.
            while (true)
            {
              if (index >= size)
              {
                index = -1;
                break;
              }
              if (history.get(index).equals(keywords.get(position)))
                break;
              index++;
            }
            if (index >= 0)
              history.remove(index);
            // An emptied history is cleared rather than saved as an empty list.
            if (history.size() == 0)
              SearchActivity.clearHistory();
            else
              SearchActivity.saveHistory(history);
            // Rebinds the adapter to the edited history, which also calls notifyDataSetChanged.
            setKeywords(history, 5);
          }
        }
      });
    }
    else
    {
      String rawKeyword = this.keywords.get(position);
      text = SearchQuickTipsRequest.beforeBrackets(rawKeyword) + SearchQuickTipsRequest.afterBrackets(rawKeyword);
      holder.subtitleText.setVisibility(8);
      holder.deleteButton.setVisibility(8);
    }
    holder.keywordText.setText(Html.fromHtml(text));
    return convertView;
  }

  public final void setKeywords(List<String> keys, int mode)
  {
    // A null list is ignored, and the mode and contents stay as they were.
    if (keys != null)
    {
      this.mode = mode;
      this.keywords.clear();
      this.keywords.addAll(keys);
      notifyDataSetChanged();
    }
  }
}

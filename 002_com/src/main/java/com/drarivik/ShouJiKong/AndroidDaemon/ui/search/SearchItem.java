/*
 * Holder for one ranked search entry: its keyword text and an int flag, where SearchItemAdapter
 * colours the title differently for flag 1.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.search;

public final class SearchItem
{
  private String keyword;
  private int type;

  public final int getFlag()
  {
    return this.type;
  }

  public final String getKeyword()
  {
    return this.keyword;
  }

  public final void setFlag(int flag)
  {
    this.type = flag;
  }

  public final void setKeyword(String keyword)
  {
    this.keyword = keyword;
  }
}

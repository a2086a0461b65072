/*
 * Base class for pager pages, which receive the selected tab index on every tab change.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.support.v4.app.Fragment;

public abstract class TabFragment extends Fragment
{
    public abstract void onTabSelected(final int position);
}

/*
 * Binds a list row view to its data and reports the row type for each position.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.view.View;

public interface ItemViewHelper
{
    public void bindItemView(View view, int position);

    public int getItemType(int position);
}

/*
 * Provides a support-library fragment base whose subclasses must react to selectTab with a tab
 * index.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.support.v4.app.Fragment;

public abstract class TabFragment extends Fragment
{

    public TabFragment()
    {
    }

    public abstract void selectTab(int i);
}

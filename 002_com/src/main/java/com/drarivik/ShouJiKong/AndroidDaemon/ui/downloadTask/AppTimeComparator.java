/*
 * Sorts list beans by download success time, newest first; a null on either side compares as
 * equal.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.Comparator;

final class AppTimeComparator implements Comparator<Object>
{
    AppTimeComparator()
    {
    }

    @Override
    public final int compare(final Object lhs, final Object rhs)
    {

        int comp = 0;
        // The casts have no type check, so any argument that is not a ListAppBean makes compare
        // throw ClassCastException.
        ListAppBean obj1 = (ListAppBean) lhs;
        ListAppBean obj2 = (ListAppBean) rhs;
        if (obj1 == null || obj2 == null)
        {
            comp = 0;
        } else if (obj1.getDownloadSuccessTime() < obj2.getDownloadSuccessTime())
        {
            // A smaller time sorts after a larger one: times 100 and 200 return 1, so 200 comes
            // first.
            comp = 1;
        } else if (obj1.getDownloadSuccessTime() > obj2.getDownloadSuccessTime())
        {
            // Equal times keep comp at 0 and compare as equal.
            comp = -1;
        }
        return comp;

    }
}

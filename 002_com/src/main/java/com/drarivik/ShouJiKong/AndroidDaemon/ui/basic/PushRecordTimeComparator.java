/*
 * Orders PushRecordBean objects by ascending timestamp; equal timestamps compare as 0, and any
 * other object type fails the cast.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;

import java.util.Comparator;

public final class PushRecordTimeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        PushRecordBean item1 = (PushRecordBean) o1;
        PushRecordBean item2 = (PushRecordBean) o2;
        //比较item1得时间戳是否大于item2，大返回1，相等返回0，小返回-1
        return (item1.getTimestamp() > item2.getTimestamp()) ? 1 :
        		((item1.getTimestamp() == item2.getTimestamp()) ? 0 : ((item1.getTimestamp() < item2.getTimestamp()) ? -1 : 0));
	 	}
}

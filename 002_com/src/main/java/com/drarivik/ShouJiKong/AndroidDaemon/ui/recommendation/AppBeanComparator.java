package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import java.util.Comparator;

/**
 * Orders by stamp descending when neither bean has a tag name; if either has one the result is
 * always 1, so the ordering is not symmetric.
 */
public final class AppBeanComparator implements Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean appbean = (com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean)obj1;
        com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean appbean1 = (com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean)obj2;
        byte byte0;
        if(appbean.getTagName() == null && appbean1.getTagName() == null)
        {
            if(appbean.getStamp() < appbean1.getStamp())
                byte0 = 1;
            else
            if(appbean.getStamp() == appbean1.getStamp())
                byte0 = 0;
            else
            if(appbean.getStamp() > appbean1.getStamp())
                byte0 = -1;
            else
                byte0 = 0;
        } else
        {
            byte0 = 1;
        }
        return byte0;
    }
}

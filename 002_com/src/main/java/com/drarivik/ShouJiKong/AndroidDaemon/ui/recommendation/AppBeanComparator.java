package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import java.util.Comparator;

/**
 * Orders by stamp descending when neither bean has a tag name; beans with a tag name (the section
 * header) are ordered before those without one and compare equal to each other.
 */
public final class AppBeanComparator implements Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean appbean = (com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean)obj1;
        com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean appbean1 = (com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean)obj2;
        byte order;
        if(appbean.getTagName() == null && appbean1.getTagName() == null)
        {
            if(appbean.getStamp() < appbean1.getStamp())
                order = 1;
            else
            if(appbean.getStamp() == appbean1.getStamp())
                order = 0;
            else
            if(appbean.getStamp() > appbean1.getStamp())
                order = -1;
            else
                order = 0;
        } else
        if(appbean1.getTagName() == null)
        {
            order = -1;
        } else
        if(appbean.getTagName() == null)
        {
            order = 1;
        } else
        {
            order = 0;
        }
        return order;
    }
}

/*
 * Contract for a usage item: a function type code, a use count and an int time value, plus clone.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public interface ISmsFunUseDataItem {
    int getmFunType();

    void setmFunType(int mFunType);

    int getmUseNum();

    void setmUseNum(int mUseNum);

    int getmTime();

    void setmTime(int mTime);

    ISmsFunUseDataItem clone();
}

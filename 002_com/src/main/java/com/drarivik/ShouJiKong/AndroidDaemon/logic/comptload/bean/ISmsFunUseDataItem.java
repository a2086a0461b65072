/*
 * Declares a usage counter item: a function type, a use count and a time, each an int with a
 * getter and setter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface ISmsFunUseDataItem {

    public int getmFunType();

    public void setmFunType(int mFunType);

    public int getmUseNum();

    public void setmUseNum(int mUseNum);

    public int getmTime();

    public void setmTime(int mTime);
}

/*
 * Declares a tip entry: title, description and button text, a level, and an image resource id
 * returned as a String. It also holds phone and SD card storage info objects and used and total
 * memory as longs. Nothing here links the memory pair to the storage objects.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface IExamTip {
    public void setPhoneInfo(IStorageInfo info);

    public void setSdcardInfo(IStorageInfo info);

    public void setUsedMem(long mem);

    public void setTotalMem(long mem);

    public String getDes();

    public void setDes(String des);

    public String getBtnName();

    public void setBtnName(String btnName);

    public String getTitle();

    public void setTitle(String title);

    public IStorageInfo getPhoneInfo();

    public IStorageInfo getSdcardInfo();

    public long getUsedMem();

    public long getTotalMem();

    public String getImageResourceId();
    
    public int getLevel();

    public void setLevel(int level);
}

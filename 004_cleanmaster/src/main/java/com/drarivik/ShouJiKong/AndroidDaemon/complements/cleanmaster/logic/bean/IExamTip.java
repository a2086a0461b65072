/*
 * Accessors for a check tip's texts, level, memory figures, and phone and SD card storage, plus
 * getImageResourceId, which in ExamTip turns the level into a status image file name.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

public interface IExamTip {
	public String getTitle() ;
	public void setTitle(String explain) ;
	public String getDes() ;
	public void setDes(String explain);
	public String getBtnName();
	public void setBtnName(String btnName);
	public int getLevel();
	public void setLevel(int level) ;
	public long getUsedMem();
	public void setUsedMem(long usedMem);
	public long getTotalMem() ;
	public void setTotalMem(long totalMem);
	public StorageInfo getSdcardInfo();
	public void setSdcardInfo(StorageInfo sdcardInfo);
	public StorageInfo getPhoneInfo();
	public void setPhoneInfo(StorageInfo phoneInfo);
	public String getImageResourceId();
}

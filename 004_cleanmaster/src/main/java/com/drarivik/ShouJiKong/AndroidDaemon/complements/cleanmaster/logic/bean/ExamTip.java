/*
 * Holds one tip from the phone check (title, description, button label, a level, and memory and
 * storage figures) and turns the level into the name of a status image. It implements IExamTip and
 * is Serializable, so the StorageInfo values it holds must also be serializable for the whole
 * object to be written.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import java.io.Serializable;

public class ExamTip implements Serializable,IExamTip{
	private static final long serialVersionUID = -3118603592668565987L;
	private String title;
	private String des;
	private String btnName;
	private int level =0;
	private long usedMem =0;
	private long totalMem =0;
	private StorageInfo sdcardInfo = null;
	private StorageInfo phoneInfo = null;

	public String getTitle() {
		return title;
	}
	public void setTitle(String explain) {
		this.title = explain;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String explain) {
		this.des = explain;
	}
	public String getBtnName() {
		return btnName;
	}
	public void setBtnName(String btnName) {
		this.btnName = btnName;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getUsedMem() {
		return usedMem;
	}
	public void setUsedMem(long usedMem) {
		this.usedMem = usedMem;
	}
	public long getTotalMem() {
		return totalMem;
	}
	public void setTotalMem(long totalMem) {
		this.totalMem = totalMem;
	}
	public StorageInfo getSdcardInfo() {
		return sdcardInfo;
	}
	public void setSdcardInfo(StorageInfo sdcardInfo) {
		this.sdcardInfo = sdcardInfo;
	}
	public StorageInfo getPhoneInfo() {
		return phoneInfo;
	}
	public void setPhoneInfo(StorageInfo phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	/**
	 * Maps level to an image file name through the switch, and levels not listed, such as 20 or a
	 * negative value, keep exam_status_1.png. For example, level 7 gives exam_status_7.png, and a
	 * new tip, whose level defaults to 0, gives exam_status_2.png.
	 */
	public String getImageResourceId(){
		String name = "exam_status_1.png";//default
		switch(level){
		case 0:
		case 2:
		case 4:
		case 12:
		case 17:
		case 19:
			name = "exam_status_2.png";
			break;
		case 1:
			name = "exam_status_1.png";
			break;
		case 3:
			name = "exam_status_4.png";
			break;
		case 5:
			name = "exam_status_3.png";
			break;
		case 6:
		case 10:
		case 11:
		case 13:
		case 16:
			name = "exam_status_6.png";
			break;
		case 7:
		case 8:
		case 9:
		case 14:
			name = "exam_status_7.png";
			break;
		case 15:
			name = "exam_status_9.png";
			break;
		case 18:
			name = "exam_status_8.png";
			break;
		}
		return name;
	}
}

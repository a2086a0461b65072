package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

/**
 * Base of a junk entry: its kind and its size in bytes, ordered by the subclass.
 */
public abstract class JunkInfoBase implements Comparable<JunkInfoBase> {
	protected int mType;
	protected long mSize = 0;
	/**
	 * mSize stays 0 and mCheck false until the setters run; mType is set only in the constructor
	 * here.
	 */
	protected boolean mCheck = false;

	public JunkInfoBase(int type) {
		mType = type;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public void setCheck(boolean check) {
		mCheck = check;
	}
}

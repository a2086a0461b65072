/*
 * Reports the outcome of a process clean: a result code, the number of processes killed and the
 * memory released. It is Serializable, and every value is set through its setters after creation.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import java.io.Serializable;

public class ProcessCleanModel implements Serializable{
	private static final long serialVersionUID = -2089291366515665201L;
	/**
	 * 释放之后返回结果：
	 *       FAIL:清理失败
	 *       TIMELIMIT:清理过于频繁    
	 *       ZERO_PROCESS:无需清理
	 *
	 */
	public enum CLEAN_RESULT {UNKNOW,FAIL,TIMELIMIT,ZERO_PROCESS,SUCCESS};
	/**
	 * Stays UNKNOW until setResultCode runs.
	 */
	private CLEAN_RESULT	mResultCode = CLEAN_RESULT.UNKNOW;
	/**
	 * Both this count and the released memory stay zero until their setters are called.
	 */
	private int mKillProcessesCount;	/*释放的进程数量*/
	private float mReleaseMemory;	/*释放的内存大小*/
	
	/*
	 * 获取结果
	 */
	public CLEAN_RESULT getResultCode(){
		return mResultCode;
	}
	
	/*
	 * 设置结果
	 */
	public void setResultCode(CLEAN_RESULT code){
		mResultCode = code;
	}
	
	/*
	 * 获取释放的进程数量
	 */
	public int getKillProcessesCount(){
		return mKillProcessesCount;
	}
	
	/*
	 * 设置释放的进程数量
	 */
	public void setKillProcessesCount(int nCount){
		mKillProcessesCount = nCount;
	}
	
	/*
	 * 获取释放的内存大小
	 */

	public float getReleaseMemory(){
		return mReleaseMemory;
	}
	
	/*
	 * 设置释放的内存大小
	 */
	public void setReleaseMemory(float nMemory){
		mReleaseMemory = nMemory;
	}
	

}

/*
 * Action id constants, numbered from 10000, that AppMsgFactory switches on to choose which request
 * message class to build.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

public class AppMsgActionId
{
	/**top10and最先考试应用*/
	public static final int GET_M_APP_EXAM_REC_APP_LIST        	= 10000;
	public static final int GET_M_APP        					= 10001;
	/**获取题库版本*/
	public static final int GET_EXAM_DATA_VERSION  				= 10002;
	/**获取题库过滤条件*/
	public static final int GET_EXAM_DATA_FILTER				= 10003;
    public static final int GET_M_HARDWARECHECK      = 10004; //查询硬件自检结果
}

/*
 * Time-point job that requests update info from OtherPushUpdateEngine. It uses window config type
 * 2 for trigger hours and refresh windows and keeps its own success-time key. Each trigger
 * requests only when the last success falls outside today's window for the current hour, using the
 * same window logic as the app update job.
 */
package com.tencent.assistant.module.timer.job;

import com.tencent.assistant.Settings;
import com.tencent.assistant.module.OtherPushUpdateEngine;
import com.tencent.assistant.module.timer.BaseTimePointJob;
import com.tencent.assistant.module.update.UpdateTimeUtils;
import com.tencent.assistant.module.update.UpdateWindowConfig;

import java.util.Calendar;

public class GetOtherPushUpdateInfoTimerJob extends BaseTimePointJob {
	
	private static GetOtherPushUpdateInfoTimerJob instance;
	/**
	 * Lazy singleton; synchronized so concurrent callers share one instance.
	 */
	public static synchronized GetOtherPushUpdateInfoTimerJob getInstance(){
		if(instance == null){
			instance = new GetOtherPushUpdateInfoTimerJob();
		}
		return instance;
	}
	
	
	@Override
	public void doJob(){
		if(needsRefresh()){
			OtherPushUpdateEngine.getInstance().requestUpdateInfo();		
		}
	}
	
	private int[] triggerTimes;
	/**
	 * Both arrays are set together. With no config they stay null, and loading is retried on the
	 * next call.
	 */
	private void loadConfig(){
		
		UpdateWindowConfig windowConfig = UpdateTimeUtils.getWindowConfig((byte) 2);
		if(windowConfig != null){
			triggerTimes = windowConfig.triggerTimes;
			windowRanges = windowConfig.windowRanges;
		}
		
		
	}

	@Override
	public int[] getTriggerTimes() {
		// 配置尚未加载时先加载频控配置
		if(triggerTimes == null){
			loadConfig();
		}
		return triggerTimes;
	}

	
	private int[] windowRanges;
	/**
	 * Returns null with no ranges, the first [begin, end) range holding the hour, or {0, 0} when
	 * none matches. With range 20 to 23, hour 21 gives {20, 23}.
	 */
	private int[] findWindowForHour(int hour) {
		if(windowRanges == null){
			loadConfig();
		}
		
		if(windowRanges == null || windowRanges.length == 0){
			return null;
		}
		int[] window = new int[2];
		
		int i =0;
		
		for (i=0;i<windowRanges.length;i++) {
			int rang = windowRanges[i];
			int beginH = UpdateTimeUtils.getBeginHour(rang);
			int endH = UpdateTimeUtils.getEndHour(rang);
			
			if (hour >= beginH && hour < endH) {
				window[0] = beginH;
				window[1] = endH;
				break;
			}
		}
		return window;
	}
	
	private boolean needsRefresh(){
		long lastRefreshSucTime = Settings.get().getLong("otherpush_update_refresh_suc_time", 0l);
		
		// A null window leaves both ends at the current hour, so the check covers that hour's :00
		// to :59.
		int[] refreshWindow = findWindowForHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		Calendar windowBegin = Calendar.getInstance();
		if (refreshWindow != null) {
			windowBegin.set(Calendar.HOUR_OF_DAY, refreshWindow[0]);
		}
		windowBegin.set(Calendar.MINUTE, 0);
		windowBegin.set(Calendar.SECOND, 0);
		windowBegin.set(Calendar.MILLISECOND, 0);
		Calendar windowEnd = Calendar.getInstance();

		if (refreshWindow != null) {
			windowEnd.set(Calendar.HOUR_OF_DAY, refreshWindow[1]);
		}
		windowEnd.set(Calendar.MINUTE, 59);
		windowEnd.set(Calendar.SECOND, 0);
		windowEnd.set(Calendar.MILLISECOND, 0);
		
		// With window {20, 23} the span is 20:00:00 to 23:59:00 today. A success at 21:05 today
		// skips the request; an unset key reads as 0, which always requests.
		if (lastRefreshSucTime < windowBegin.getTimeInMillis() || lastRefreshSucTime > windowEnd.getTimeInMillis()) {
			return true;
		}
		return false;
	}

}

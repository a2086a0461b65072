package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update;

import android.os.Build;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ExamVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.DataVersionBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.FilterVersionBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.AppMsgActionId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.HttpDataListener;

import java.util.HashMap;

/**
 * Asks the market for the cleaning data's version (10002), then for the row filter list (10003),
 * and stores what comes back.
 */
public class UpdateManager implements HttpDataListener {
	private static UpdateManager sInstance = new UpdateManager();

	public static UpdateManager getInstance() {
		return sInstance;
	}

	public void init() {
		DBColumnFilterManager.getInstance().load();
	}

	private HashMap<String, Object> getSendData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("dataversion", DataVerManager.getInstance().getDataVersion());
		data.put("apkversion", String.valueOf(ExamVersion.COMPT_VERSION));
		data.put("channelid", "0");
		data.put("pkg", ComptApplication.mContext.getPackageName());
		data.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
		data.put("networkstate", String.valueOf(ComptApplication.getInstance().getNetworkType()));
		data.put("currenttime", String.valueOf(System.currentTimeMillis()));
		return data;
	}

	public void asyncUpdateDataVerAndFilterVer() {
		ComptApplication.getInstance().send(0, this, AppMsgActionId.GET_EXAM_DATA_VERSION, getSendData());
	}

	public void onStateChange(int state, int dstViewID, int dstActionID, long currentLen, long totalLen) {
	}

	public void onResult(int dstViewID, int dstActionID, boolean issuccess, Object data) {
		if (data instanceof DataVersionBean) {
			DataVerManager.getInstance().update((DataVersionBean) data);
			HashMap<String, Object> send = getSendData();
			send.put("curFilterVer", DBColumnFilterManager.getInstance().getFilterVersion());
			ComptApplication.getInstance().send(0, this, AppMsgActionId.GET_EXAM_DATA_FILTER, send);
		} else if (data instanceof FilterVersionBean) {
			DBColumnFilterManager.getInstance().update((FilterVersionBean) data);
		}
	}
}

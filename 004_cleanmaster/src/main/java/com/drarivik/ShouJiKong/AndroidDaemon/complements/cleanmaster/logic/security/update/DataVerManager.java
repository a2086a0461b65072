package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.DataVersionBean;

/**
 * The cleaning data's version and the server's switch for scanning external storage (on until the
 * server turns it off), kept in the plug-in's preferences.
 */
public class DataVerManager {
	private static final String DATA_VER = "exam_data_ver";
	private static final String SDCARD_OFF = "exam_data_sdcard_off";
	private static DataVerManager sInstance = new DataVerManager();

	public static DataVerManager getInstance() {
		return sInstance;
	}

	public boolean isOperSdcard() {
		// The preference holds an "off" flag, so scanning stays on until update has stored true.
		return !SharePrefs.getBoolean(SDCARD_OFF);
	}

	public String getDataVersion() {
		return SharePrefs.getString(DATA_VER);
	}

	public void update(DataVersionBean bean) {
		SharePrefs.putString(DATA_VER, bean.dataVer);
		// Either switch being false turns external storage scanning off.
		SharePrefs.putBoolean(SDCARD_OFF, !bean.dataSwitch || !bean.sdcardSwitch);
	}
}

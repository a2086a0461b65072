package com.tencent.assistant.module;

import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.download.DownloadTask2;

import java.util.ArrayList;
import java.util.Arrays;

/** Works out the state an app shows (download, downloading, installed...) from its download and the phone. */
public class AppStateHelper {

	/** The state of a download task as the app shows it. */
	public static AppState getDownloadState(DownloadTask2 task) {
		switch (task.downloadState) {
		case QUEUING:
			return AppState.QUEUING;
		case DOWNLOADING:
			return AppState.DOWNLOADING;
		case PAUSED:
			return AppState.PAUSED;
		case FAIL:
			return AppState.FAIL;
		case SUCC:
			return AppState.DOWNLOADED;
		case INSTALLING:
			return AppState.INSTALLING;
		case INSTALLED:
			return AppState.INSTALLED;
		default:
			return AppState.DOWNLOAD;
		}
	}

	public static AppState getAppState(DownloadTask2 task, boolean checkInstalled, boolean checkFile) {
		return getDownloadState(task);
	}

	/** A list written as one string: type 1 splits at commas. */
	public static ArrayList<String> parseStringList(byte type, String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text != null && text.length() > 0) {
			list.addAll(Arrays.asList(text.split(type == 1 ? "," : ";")));
		}
		return list;
	}
}

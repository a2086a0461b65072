/*
 * Tags that IDBModel subclasses assign in their constructors to identify each record kind.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.model;

public enum ModelType {
	Model_AppCache, Model_DownloadApk, Model_PushServiceID, Model_UpgradeApk, Model_AppReport, Model_PushRecord, Model_AppMD5, Model_AppAction, Model_AppRunStat, Model_SmsFunUse,
}

/*
 * Builds the upgrade screen's two app lists from the market app database and matches each
 * upgradable app to its entry in the downloading-app table. loadUpgradeLists reads all upgradable
 * apps and moves those whose package name is in the ignored set into a separate list. It sorts
 * both lists with AppUpgradeManager2 and puts them into the caller's lists. syncDownloadStates
 * then walks such a list, copying or resetting each item's download type and progress from the
 * matching download record. A single static callback, shared process-wide, passes counts on to
 * whichever listener was set last.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppUpgradeHelper {

    /**
     * Only one listener is held at a time. Being static, it stays set after the screen that set it
     * is gone, until clearCallback runs.
     */
    private static UpgradeCallback sCallback = null;

    public static void setCallback(UpgradeCallback callback) {
        sCallback = callback;
    }

    public static void clearCallback() {
        sCallback = null;
    }

    /**
     * Does nothing when no callback is set; the count is passed on unchanged.
     */
    public static void notifyCallback(int count) {
        if (null != sCallback) {
            sCallback.onStateChanged(count);
        }
    }

    /**
     * Fills the caller's lists in place: both are cleared first, then newUpgradeList gets the
     * upgradable apps that are not ignored and oldUpgradeList gets the ignored ones, each sorted.
     * A null query result leaves both lists empty.
     */
    @SuppressWarnings("unchecked")
    public static void loadUpgradeLists(ArrayList<ListAppBean> newUpgradeList, ArrayList<ListAppBean> oldUpgradeList) {
        ArrayList<ListAppBean> newIgnoreUpgradeList = null;
        ArrayList<ListAppBean> upgradeList = null;
        //清理一下，因为会更新
        if (null != newUpgradeList) {
            newUpgradeList.clear();
        }
        if (null != oldUpgradeList) {
            oldUpgradeList.clear();
        }

        if (null == newUpgradeList) {
            newUpgradeList = new ArrayList<ListAppBean>();
        }
        // The query returns a plain Object, so the result is cast without a check.
        Object listObj = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, SQLType.QUERY,
                "TABLE_NAME_MARKETAPPLIST");
        if (listObj != null) {
            upgradeList = (ArrayList<ListAppBean>) listObj;
            if (upgradeList != null) {
                // Ignored apps come back as a map keyed by package name; only the keys are looked
                // up.
                HashMap<String, String> ignoredPkNames = (HashMap<String, String>) DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_IGNORED_APP_ALL", null,
                        SQLType.QUERY, "TABLE_NAME_MARKETAPPLIST");
                if (ignoredPkNames != null) {
                    newIgnoreUpgradeList = new ArrayList<ListAppBean>();
                    int size = upgradeList.size();
                    ListAppBean app = null;
                    // With an empty ignore map nothing is moved and newIgnoreUpgradeList stays
                    // empty but not null.
                    if (ignoredPkNames.size() > 0) {
                        for (int i = 0; i < size; i++) {
                            app = upgradeList.get(i);
                            if (app != null) {
                                if (ignoredPkNames.containsKey(app.getPkname())) {
                                    newIgnoreUpgradeList.add(app);
                                } else {
                                    continue;
                                }
                            }
                        }
                        if (newIgnoreUpgradeList.size() > 0) {
                            // Taking the ignored entries out of upgradeList keeps any app from
                            // appearing in both lists.
                            upgradeList.removeAll(newIgnoreUpgradeList);
                        }
                    }
                }
                upgradeList = AppUpgradeManager2.getInstance().sortUpgradeList(upgradeList, false);
                if (upgradeList != null && !upgradeList.isEmpty()) {
                    newUpgradeList.addAll(upgradeList);
                }
                //返回旧的忽略app列表
                newIgnoreUpgradeList = AppUpgradeManager2.getInstance().sortUpgradeList(newIgnoreUpgradeList, false);
                if (null != oldUpgradeList && newIgnoreUpgradeList != null && !newIgnoreUpgradeList.isEmpty()) {
                    oldUpgradeList.addAll(newIgnoreUpgradeList);
                }
            }
        }
    }

    /**
     * Returns how many matched download records are in state -1 or 0. Returns 0 for a null or
     * empty list or when nothing is downloading. It changes the items' download type, progress and
     * signature type directly.
     */
    public static int syncDownloadStates(ArrayList<ListAppBean> olist) {
        if (null == olist || olist.size() <= 0) {
            return 0;
        }
        int ret = 0;
        @SuppressWarnings("unchecked")
        ArrayList<DownloadInfo> downList = (ArrayList<DownloadInfo>) DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null,
                SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        if (downList != null && downList.size() != 0) {//根据下载跟新downType字段
            boolean _needRemove = false;
            // For each item the inner loop stops at its first matching record through break,
            // except after a removal, which keeps scanning.
            for (ListAppBean item : olist) {
                _needRemove = false;
                for (DownloadInfo info : downList) {
                    if (item.getId() == info.getAppid()) {
                        // Applies when the item has signature type 4 but its record does not. A
                        // different version code marks the record for removal, for example record
                        // 118 against new version 120. The same version with a state below 2 sets
                        // the item's signature type to 0.
                        if (item.getSignatureType() == 4 && info.signatureType != 4) {
                            if (info.versionCode != item.getNewversioncode()) {
                                _needRemove = true;
                            } else if (info.getDownloadstate() < 2) {
                                item.setSignatureType(0);
                            }
                        }
                        if (_needRemove) {
                            item.setDownLoadType(-2);
                            item.setTempprogressdata(0);
                            // Deletes the record by app id, so the item shows as not downloading
                            // (-2, no progress).
                            DbComptManager.getInstance().executeSql(
                                    "DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID", item.getId(), SQLType.DELETE,
                                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                            // Skips the counting and state copying for a removed record and goes
                            // on to any later record with the same id.
                            continue;
                        }
                        // Counted before the reset checks; states -1 and 0 are never reset below.
                        if (info.getDownloadstate() == -1 || info.getDownloadstate() == 0) {
                            ret++;
                        }
                        //reset
                        if (info.getDownloadstate() == 3 ||
                                (info.getDownloadstate() == 2 && info.versionCode != item.getNewversioncode())
                        ) {
                            // State 3, or state 2 with a different version code (for example 118
                            // against 120), puts the item back to -2 with no progress.
                            item.setDownLoadType(-2);
                            item.setTempprogressdata(0);
                            break;
                        }
                        // Apps whose id is in AppUpgradeFragment.ignoredIds get type 8 but keep
                        // the record's progress. Other apps take the record's state as their type.
                        if (AppUpgradeFragment.ignoredIds.contains(info.appid)) {
                            item.setDownLoadType(8);
                            item.setTempprogressdata(info.getProgress());
                            break;
                        } else {
                            item.setDownLoadType(info.getDownloadstate());
                            item.setTempprogressdata(info.getProgress());
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }

}

/*
 * Applies push record changes to the manager's in-memory list on the thread that owns this
 * handler, then notifies the manager's listeners. Message 0 comes from onMessage with a map of the
 * stored bean and its list bean; it may report the record and mark it read, inserts it, and trims
 * the table when an entry was added. Message 1 carries one bean from savePushInfo and only updates
 * the list. Message 2 carries a map from savePushInfo or onUrgentMessage and deletes matching
 * records from the table, the list and the record store.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.os.Handler;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecordStore;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;
import java.util.HashMap;

final class PushRecordHandler extends Handler {

    final PushRecordManager manager;

     PushRecordHandler(PushRecordManager pushrecordmanager) {
        super();
        manager = pushrecordmanager;
    }

    /**
     * A null message or payload returns before the switch, so listeners are not notified; any
     * exception, such as a failed payload cast, is printed and also skips notification.
     */
    public final void handleMessage(Message msg) {
        try {
            if (msg == null || msg.obj == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // The keys PushRecordBean and changetBean must match those written by
                    // onMessage, or a lookup returns null and the next line throws.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    PushRecordBean pushRecordBean = (PushRecordBean) map.get("PushRecordBean");
                    PushRecordListBean prb = (PushRecordListBean) map.get("changetBean");
                    int insertype = pushRecordBean.getInsertType();

                    // Only unread records, with read time 0, are reported; the read time is then
                    // written back, so loadPushRecords will not report the same row again.
                    if (ActivityNavigator.getInstance().hasActiveRecommendation() && pushRecordBean.getIsreadTime() == 0) {
                        KInfocReporter.reportPush(PushService.getInstance(DaemonApplication.appContext).getPushId(),
                                pushRecordBean.getType(),
                                pushRecordBean.getMinVersion(),
                                pushRecordBean.getMaxVersion(),
                                255,
                                pushRecordBean.getTitle(),
                                0,
                                true);

                        pushRecordBean.setIsreadTime(System.currentTimeMillis());
                        DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", pushRecordBean,
                                SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
                    }
                    // isUpdate false lets insert type 0 add a record that has no entry yet, and a
                    // true result means the list grew, so rows beyond 500 are trimmed.
                    if (manager.updateOrInsertBeanList(insertype, prb, false)) {
                        manager.trimRecords();
                    }

                    if(prb.getMinVersion()==10304){
                        manager.showNoticeDialog(prb);
                    }
                    break;
                }
                case 1: {
                    // Message 1 passes isUpdate true, so insert type 0 only replaces an existing
                    // entry, while insert type 1 adds at index 1 of a non-empty list.
                    PushRecordBean bean = (PushRecordBean) msg.obj;
                    PushRecordListBean prbb = bean.toListBean();
                    int type = bean.getInsertType();
                    Logger.debug("PushRecordPluginManager", "update upgrade!insertType:"+type);
                    manager.updateOrInsertBeanList(type, prbb, true);
                    break;
                }
                case 2: {
                    HashMap<String, Object> map1 = (HashMap<String, Object>) msg.obj;

                    int delaction = (int) map1.get("delaction");
                    String deltitle = (String) map1.get("deltitle");
                    ArrayList<PushRecordBean> deletedBeans = (ArrayList<PushRecordBean>) map1.get("dellist");

                    // Each listed bean whose type and title both match delaction and deltitle is
                    // deleted from the table, the list and the record store; a null entry stops
                    // handling before listeners are notified.
                    for(int i=0;i<deletedBeans.size();i++) {
                        PushRecordBean pushRecordBean = deletedBeans.get(i);

                        if(pushRecordBean == null){
                            return;
                        }
                        int action = pushRecordBean.getType();
                        String title = pushRecordBean.getTitle();
                        long timestamp = pushRecordBean.getTimestamp();

                        if (delaction == action && deltitle.equals(title)) {
                            String createTime = String.valueOf(timestamp);
                            manager.deleteRecord(action, createTime);
                            manager.removeBeanFromList(action, createTime);
                            String keystr = PushRecordStore.getInstance().buildKey(timestamp,action);
                            PushRecordStore.getInstance().deleteByKey(keystr);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
            // Runs after each handled message, unknown what values included, so views reload from
            // the changed list.
            manager.notifyListeners();
            Thread.sleep(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

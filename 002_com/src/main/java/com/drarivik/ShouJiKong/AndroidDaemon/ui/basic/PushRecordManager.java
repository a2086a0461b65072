/*
 * Keeps push records in a database table and mirrors them into a shared display list handed in
 * through setBeanList. Pushes arrive through onMessage, savePushInfo and onUrgentMessage, which
 * read or write the table on the calling thread and post messages 0, 1 or 2 to a
 * PushRecordHandler; that handler edits the list through updateOrInsertBeanList and
 * removeBeanFromList, then calls notifyListeners so registered Reloadable views reload.
 * loadPushRecords fills a caller's list from the table, deleting expired rows and rows beyond 500,
 * which trimRecords also deletes. List entries are matched by getMinVersion against a record's
 * type and by getEndTime against its creation time string.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushMessageListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecordStore;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PushRecordManager implements PushMessageListener {
    private static PushRecordManager instance = null;
    /**
     * Views to reload after each handler message; addListener refuses duplicates and null entries
     * are skipped when notifying.
     */
    private ArrayList<Reloadable> listeners = new ArrayList<Reloadable>();
    private Dialog dialog;
    /**
     * Last dialogNotice read from a record's JSON; it is kept across calls, so a later message
     * without that key reuses it.
     */
    public static String dialogNotice = null;
    /**
     * Every element must be a ListAppBean, because each scan casts it; inserts go to index 1,
     * leaving index 0 first.
     */
    ArrayList<Object> beanList = null;
    /**
     * True while this manager's dialog is on screen; cleared by dismissDialog and by
     * PushRecordDismissListener.
     */
    boolean dialogShowing = false;
    /**
     * Static gate for the notice dialog: set from the isShowDialog JSON key, cleared once a dialog
     * is shown, and set back to true when it is dismissed.
     */
    static boolean isShowDialog = true;
    public static String noticeText = null;

    /**
     * Handler's no-argument constructor binds to the looper of the thread running this
     * initializer, so the first getInstance call must come from a thread with a looper, and
     * handler list edits then run on that thread.
     */
    public Handler handler = new PushRecordHandler(this);

    public static PushRecordManager getInstance() {
        if (instance == null) {
            synchronized (PushRecordManager.class) {
                if (instance == null) {
                    instance = new PushRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls reload on each non-null registered listener in the order they were added.
     */
    public void notifyListeners() {
        Iterator<Reloadable> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Reloadable listener = iterator.next();
            if (listener != null) {
                listener.reload();
            }
        }
    }

    public void addListener(Reloadable listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(Reloadable reloadable) {
        if (reloadable != null && listeners.contains(reloadable))
            listeners.remove(reloadable);
    }

    /**
     * Keeps the caller's list itself, not a copy, so the handler's inserts and removals change
     * what that caller holds.
     */
    public void setBeanList(ArrayList<Object> beanlist){
        beanList = beanlist;
    }

    /**
     * Puts the given record at the head of the bean list, replacing an older one of the same action.
     * Returns true only when a new entry was inserted.
     */
    boolean updateOrInsertBeanList(int insertType, PushRecordListBean prb, boolean isUpdate) {
        // The action compared against list entries is the incoming bean's getMinVersion.
        boolean isupgrades = false;
        if (prb != null) {
            int action = prb.getMinVersion();
            // Insert type 0 replaces an entry of the same action or, when isUpdate is false, adds
            // a new one; insert type 1 adds, first removing an existing action-1 entry when the
            // new bean's action is 1; other types change nothing.
            switch (insertType) {
                case 0:
                    if (beanList != null && beanList.size() > 0) {
                        // Scans from the end backwards; the first entry with the same action is
                        // removed and the new bean goes in at index 1, returning false because the
                        // number of entries did not grow.
                        for (int i = 0; i < beanList.size(); i++) {
                            // A non-ListAppBean element makes this cast throw ClassCastException,
                            // which the calling handler catches before notifying.
                            ListAppBean listAppData = (ListAppBean) beanList.get(beanList.size() - 1 - i);
                            if (listAppData != null && listAppData instanceof PushRecordListBean) {
                                PushRecordListBean  prb2 = (PushRecordListBean) listAppData;

                                int minver = prb2.getMinVersion();
                                if (minver == action) {
                                    beanList.remove(beanList.size() - 1 - i);
                                    // If the removed entry was the only element, nothing is added
                                    // here, the loop ends on the empty list, and the method
                                    // returns false without inserting.
                                    if (beanList.size() > 0) {
                                        beanList.add(1, prb);
                                        Logger.debug("PushRecordPluginManager", "updateorinsertBeanList title:" + prb.getName() +
                                                "  notice:" + prb.getTitle() + "  iconurl:" + prb.getLogoThUrls() +
                                                "   visible:" + prb.getNumber()+ "   action:" + prb.getMinVersion() + " message:" + prb.getMessage());
                                        return false;
                                    }

                                }
                            }
                        }
                        // With no match, message 0 (isUpdate false) adds at index 1 and returns
                        // true so the handler trims the table; message 1 (isUpdate true) leaves
                        // the list unchanged.
                        if (!isUpdate) {
                            Logger.debug("PushRecordPluginManager", "updateorinsertBeanList isinsert !");
                            if (beanList != null && beanList.size() > 0) {
                                beanList.add(1, prb);

                                isupgrades = true;

                            }
                        }
                    }
                    break;
                case 1:
                    // An empty or unset list is left alone for insert type 1 as well, and the
                    // result stays false.
                    if (beanList != null && beanList.size() > 0) {
                        // For action 1, only the first action-1 entry from the front is removed
                        // before the insert.
                        if(prb.getMinVersion() == 1) {

                            for(int i=0;i<beanList.size();i++){
                                ListAppBean listAppData = (ListAppBean) beanList.get(i);
                                if (listAppData != null && listAppData instanceof PushRecordListBean) {
                                    PushRecordListBean  prb1 = (PushRecordListBean) listAppData;
                                    if(prb1.getMinVersion() == 1){
                                        beanList.remove(i);
                                        break;
                                    }
                                }
                            }

                        }

                        // Example: a list [X, A, B] and an incoming bean become [X, new, A, B].
                        beanList.add(1, prb);

                        isupgrades = true;

                    }
                    break;
                default:
                    break;
            }
        }
        return isupgrades;
    }

    /**
     * Keeps one type-1 record whose number and notice come from the caller: the first call with
     * nonzero ids inserts it, a changed notice updates it, and ids 0 deletes it, each change then
     * posted to the handler. Synchronized with onMessage, so the query-then-write steps of the two
     * do not interleave.
     */
    public synchronized void savePushInfo(int ids,String notice,boolean isupdate){

        Logger.debug("PushRecordPluginManager", "savePushInfo isupdate:"+isupdate );

        // Only the first type-1 row returned is used below.
        ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", String.valueOf(1), SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");

        if(beans == null || beans.size() == 0) {
            Logger.debug("PushRecordPluginManager", "savePushInfo insert!isupdate:"+isupdate);
            PushRecordBean bean  = new PushRecordBean();
            bean.setNumber(ids);
            bean.setType(1);
            bean.setNotice(notice);
            bean.setTitle(DaemonApplication.appContext.getResources().getString(2131296650));
            bean.setTimestamp(System.currentTimeMillis());
            bean.setPushTime(System.currentTimeMillis());
            bean.setInsertType(1);
            // isupdate marks the new record unread and visible; without it, read time and
            // visibility are not set here.
            if(isupdate) {
                bean.setIsreadTime(0);
                bean.setVisible(1);
            }

            // With ids 0 and no stored row nothing is written or posted. Example: ids 4 deletes
            // any type-1 rows, inserts one numbered 4, and posts message 1, whose insert type 1
            // makes the handler add it at index 1.
            if (ids != 0) {
                DbComptManager.getInstance().executeSql(
                        "PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE",
                        String.valueOf(1), SQLType.DELETE, "TABLE_NAME_PUSHRECORDLIST");
                DbComptManager.getInstance().executeSql(
                        "PushRecordAdapter.INSET_RECORD_INFO", bean,
                        SQLType.INSERT, "TABLE_NAME_PUSHRECORDLIST");

                Message message = new Message() ;
                message.obj = bean ;
                message.what = 1 ;
                handler.sendMessage(message) ;
            }

        } else if(beans != null && beans.size() > 0){
            Logger.debug("PushRecordPluginManager", "savePushInfo update!isupdate:"+isupdate + " num:"+ids +" str:"+notice);
            PushRecordBean bean  = beans.get(0);

            if(bean !=null) {
                // A count of 0 means there is nothing to show, so the record is dropped from the
                // database, and from the in-memory list by message 2 on the handler's thread.
                if(ids == 0) {
                    DbComptManager.getInstance().executeSql(
                            "PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE",
                            String.valueOf(bean.getType()), SQLType.DELETE, "TABLE_NAME_PUSHRECORDLIST");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("delaction", bean.getType());
                    map.put("deltitle", bean.getTitle());
                    map.put("dellist", beans);
                    Message message = new Message() ;
                    message.obj = map ;
                    message.what = 2 ;
                    handler.sendMessage(message) ;
                }else if((bean.getNotice()==null && notice != null)||(bean.getNotice()!=null &&!bean.getNotice().equals(notice))){
                    bean.setNumber(ids);
                    bean.setNotice(notice);
                    bean.setTimestamp(System.currentTimeMillis());
                    // Insert type 0 with message 1 makes the handler replace the existing list
                    // entry of the same action instead of adding a second one.
                    bean.setInsertType(0);
                    if(isupdate) {
                        bean.setPushTime(System.currentTimeMillis());
                        bean.setIsreadTime(0);
                        bean.setVisible(1);
                    }
                    DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE", bean,
                            SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");

                    Message message = new Message() ;
                    message.obj = bean ;
                    message.what = 1 ;
                    handler.sendMessage(message) ;
                }
            }
        }
    }
    /**
     * 标记一条记录已读
     */

    public void markRecordRead(int action, String createTime) {
        // -1 or a null createTime is ignored; otherwise the first row with that type and creation
        // time gets the current read time and visibility 0.
        if (action == -1 || createTime == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pushrecord_type", String.valueOf(action));
        params.put("pushrecord_createTime", createTime);
        ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME", params, SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");
        if (beans != null && beans.size() > 0) {
            PushRecordBean bean = beans.get(0);
            if (bean != null) {
                bean.setIsreadTime(System.currentTimeMillis());
                bean.setVisible(0);

                DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", bean, SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
            }

            // Only when the row query found something, the first list entry matching action and
            // getEndTime text gets number 0; the list is edited on the calling thread, not through
            // the handler.
            if(beanList != null && beanList.size()>0){
                for(int i=0;i<beanList.size();i++) {
                    ListAppBean listAppData = (ListAppBean) beanList.get(i);
                    if(listAppData !=null && listAppData instanceof PushRecordListBean){
                        PushRecordListBean prb = (PushRecordListBean)listAppData;
                        if(prb == null){
                            return;
                        }
                        if (createTime.equals(String.valueOf(prb.getEndTime()))&&prb.getMinVersion()== action) {
                            prb.setNumber(0);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends displayable records to appListBean and deletes rows along the way: extra type-1
     * rows, rows beyond 500, expired rows, and rows of actions 10201 to 10300 that come out at
     * download type 3 without isopenShow true. A null list does nothing; an exception is logged
     * and ends the load, keeping the entries added so far.
     */
    public void loadPushRecords(ArrayList<Object> appListBean) {
        if (appListBean == null) {
            return;
        }

        boolean needclear = false;
        try {
            //gameplug
            ArrayList<PushRecordBean> gamebeans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", String.valueOf(1), SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");

            // With more than one type-1 row, the rows are sorted by PushRecordTimeComparator and
            // all but the last are deleted, so the full query below sees only one.
            if(gamebeans!=null && gamebeans.size()>1){
                Collections.sort(gamebeans, new PushRecordTimeComparator());
                for(int i=0;i<gamebeans.size()-1;i++){
                    PushRecordBean bean = gamebeans.get(i);
                    if(bean!=null){
                        int action = bean.getType();
                        String createTime = String.valueOf(bean.getTimestamp());
                        this.deleteRecord(action,createTime);
                    }
                }
            }

            // A null parameter queries rows of every type.
            ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", null, SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");

            if (beans != null && beans.size() != 0) {
                ArrayList<DownloadInfo> marketDownloadList = (ArrayList<DownloadInfo>) DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
                        null, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

                int listsize = beans.size();
                int needClearNum = 0;
                // Example: 503 rows give needClearNum 3, so the first three rows in comparator
                // order that are not type 1 and whose end show time differs from their show time
                // are deleted and skipped.
                if (listsize > 500) {
                    needClearNum = listsize - 500;
                    needclear = true;
                    Logger.debug("PushRecordPluginManager", "needclear num :" + needClearNum);
                    Collections.sort(beans, new PushRecordTimeComparator());
                }

                Logger.debug("PushRecordPluginManager", "sort all data ,list size：" + listsize);

                if (listsize > 0) {
                    for (int i = 0; i < listsize; i++) {
                        PushRecordBean pushRecordBean = beans.get(i);

                        if (pushRecordBean != null) {
                            long times = pushRecordBean.getEndShowTime();
                            long showTime = pushRecordBean.getShowTime();

                            int action = pushRecordBean.getType();
                            String createTime = String.valueOf(pushRecordBean.getTimestamp());

                            // Once needClearNum reaches 0, the next eligible row turns needclear
                            // off and is processed normally.
                            if (needclear && action != 1 && times != showTime) {
                                if (needClearNum !=0) {
                                    deleteRecord(action, createTime);
                                    this.removeBeanFromList(action, createTime);
                                    needClearNum--;
                                    Logger.debug("PushRecordPluginManager", "delete data ,needClearNum:" + needClearNum+" name:"+pushRecordBean.getTitle());
                                    continue;
                                }else {
                                    Logger.debug("PushRecordPluginManager", "delete data ,list size<mTablemaximum");
                                    needclear = false;
                                }
                            }

                            // Unread rows are reported and marked read with the same steps as
                            // message 0 in PushRecordHandler.
                            if (ActivityNavigator.getInstance().hasActiveRecommendation() && pushRecordBean.getIsreadTime() == 0) {

                                pushRecordBean.setIsreadTime(System.currentTimeMillis());
                                KInfocReporter.reportPush(PushService.getInstance(DaemonApplication.appContext).getPushId(),
                                        pushRecordBean.getType(),
                                        pushRecordBean.getMinVersion(),
                                        pushRecordBean.getMaxVersion(),
                                        255,
                                        pushRecordBean.getTitle(),
                                        0,
                                        true);

                                DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", pushRecordBean, SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
                            }

                            // Type 1 and rows whose end show time equals their show time never
                            // expire here; other rows are deleted once their end show time is not
                            // after now.
                            if(pushRecordBean.getType()!=1 && times <= System.currentTimeMillis() && times != showTime){
                                deleteRecord(action,createTime);
                                Logger.debug("PushRecordPluginManager", "delete data ,expires !");
                                continue;
                            }

                            ListAppBean listAppData = pushRecordBean.toListBean();
                            if (listAppData instanceof PushRecordListBean) {

                                // && binds tighter than ||, so this accepts actions 10000 to 10300
                                // inclusive plus exactly 1, 10303 and 10304; any other action
                                // stays in the table but is not listed.
                                if (10000 <= action
                                        && action <= 10300
                                        || action == 1
                                        || action == 10303
                                        || action == 10304) {

                                    // For 10201 to 10300, download state comes from
                                    // applySignatureState; download type 3 drops the row unless
                                    // its JSON message has isopenShow true.
                                    if (10201 <= action && action <= 10300) {

                                        applySignatureState(marketDownloadList, listAppData);
                                        boolean openShow = false;

                                        int plugstate = listAppData.getDownLoadType();
                                        if (plugstate == 3) {
                                            PushRecordListBean  prb = (PushRecordListBean)listAppData;
                                            // A message that is not valid JSON throws, which ends
                                            // the whole load through the catch below.
                                            if (prb.getMessage() != null && !new JSONObject(prb.getMessage()).isNull(
                                                    "isopenShow")) {
                                                openShow = new JSONObject(prb.getMessage()).getBoolean(
                                                        "isopenShow");
                                            }

                                            if (!openShow) {
                                                deleteRecord(pushRecordBean.getType(),
                                                        String.valueOf(pushRecordBean.getTimestamp()));
                                                continue;
                                            }
                                        }
                                    }
                                    appListBean.add((PushRecordListBean) listAppData);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("PushRecordPluginManager", e.getLocalizedMessage());
        }
    }

    /**
     * 删除一条记录
     */
    public static void deleteRecord(int action, String createTime) {
        // Deletes by type and creation-time string from the table only; callers that need the list
        // entry or PushRecordStore key gone call removeBeanFromList and deleteByKey too, as
        // handler message 2 and trimRecords do.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pushrecord_type", String.valueOf(action));
        params.put("pushrecord_createTime", createTime);
        DbComptManager.getInstance().executeSql("PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE_AND_CREATETIME", params, SQLType.DELETE, "TABLE_NAME_PUSHRECORDLIST");
    }

    /**
     * Builds a PushRecordBean field by field, stores it with an update-or-insert statement, and
     * posts message 0 so the handler lists it. The mapping is as written: retries becomes the
     * insert type that picks the branch in updateOrInsertBeanList, status becomes the min version,
     * content the title and title the notice. Synchronized with savePushInfo.
     */
    @Override
    public synchronized void onMessage(PushRecord pushRecord) {
        PushRecordBean pushRecordBean = new PushRecordBean();
        pushRecordBean.setNumber(1);
        pushRecordBean.setInsertType(pushRecord.getRetries());
        pushRecordBean.setMessage(pushRecord.getUrl());
        pushRecordBean.setMaxVersion(pushRecord.getPriority());
        pushRecordBean.setMinVersion(pushRecord.getStatus());
        pushRecordBean.setTitle(pushRecord.getContent());
        pushRecordBean.setTimestamp(pushRecord.getCreateTime());
        // The expiry checks elsewhere compare EndShowTime with the current time.
        pushRecordBean.setShowTime(pushRecord.getShowTime());
        pushRecordBean.setEndShowTime(pushRecord.getExpireTime());

        pushRecordBean.setDisplayUsage(pushRecord.getCode());
        // New records start with read time 0 and visible, which lets message 0 or loadPushRecords
        // report them once.
        pushRecordBean.setIsreadTime(0);
        pushRecordBean.setNotice(pushRecord.getTitle());
        pushRecordBean.setType(pushRecord.getType());
        pushRecordBean.setPushTime(pushRecord.getStartTime());
        pushRecordBean.setVisible(1);

        // the lottery push (10304) is the one with a dialog; its title names the prize page
        if (pushRecord.getPushInfo() != null && pushRecord.getPushInfo().getDialogInfo() != null) {
            AppMarketPrefs.setSpoilTitle(pushRecord.getContent());
            AppMarketPrefs.isMainVersionChanged(pushRecord.getCreateTime());
        }

        boolean isupgrade = false;
        PushRecordListBean prb = pushRecordBean.toListBean();

        int action = pushRecordBean.getType();

        // For actions 10201 to 10300, only the list bean prb gets signature and download state
        // from the downloading-app table, and it carries that state in message 0.
        if (10201 <= action && action <= 10300) {

            ArrayList<DownloadInfo> marketDownloadList = (ArrayList<DownloadInfo>) DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            applySignatureState(marketDownloadList, prb);

            int plugstate = prb.getDownLoadType();
            // At download type 3, a record whose install info asks for openShow is marked clicked
            // and still stored; any other such record is neither stored nor posted.
            if (plugstate == 3) {
                if (pushRecord.getPushInfo() != null && pushRecord.getPushInfo().getInstallInfo() != null
                        && pushRecord.getPushInfo().getInstallInfo().isOpenShow()) {
                    pushRecordBean.markClicked();
                } else {
                    isupgrade = true;
                }
            }
        }

        if (!isupgrade) {
            DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATEORINSERT_RECORD_INFO", pushRecordBean, SQLType.OTHER, "TABLE_NAME_PUSHRECORDLIST");

            Message msg = new Message();
            msg.what = 0;
            // These keys must match those read in PushRecordHandler case 0.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("PushRecordBean", pushRecordBean);
            map.put("changetBean", prb);

            msg.obj = map;
            handler.sendMessage(msg);
        }
    }

    /**
     * Removes only the first entry whose action and getEndTime text match; a null or empty list is
     * left alone. Runs on the caller's thread, which is the handler thread or loadPushRecords'
     * caller.
     */
    public void removeBeanFromList(int action, String createTime) {
        if(beanList != null && beanList.size()>0){
            for(int i=0;i<beanList.size();i++){
                ListAppBean listAppData = (ListAppBean) beanList.get(i);
                if(listAppData !=null && listAppData instanceof PushRecordListBean){
                    PushRecordListBean prb = (PushRecordListBean)listAppData;
                    int act =  prb.getMinVersion();
                    String tim = String.valueOf(prb.getEndTime());
                    if(act == action && tim.equals(createTime)){
                        beanList.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets newData's upgrade flag, signature type and download type from the installed app known
     * to AppUpgradeManager2, then overrides download type and progress from downloading-app rows
     * with the same app id. Example: installed version 5 with the same signature SHA-1 and pushed
     * version 7 gives upgrade true and signature type 0; pushed version 5 gives download type 3
     * and upgrade false.
     */
    private static void applySignatureState(ArrayList<DownloadInfo> marketDownloadList, ListAppBean newData) {
        if (AppUpgradeManager2.getInstance().hasApp(newData.getPkname())) {
            ListAppBean appMarketData = AppUpgradeManager2.getInstance().getListAppBean(newData.getPkname());
            // With no installed signature this first part sets nothing, leaving only the download
            // rows to decide.
            if (appMarketData != null && appMarketData.getSignatureSha1() != null) {
                if (appMarketData.getSignatureSha1().equals(newData.getSignatureSha1())) {
                    if (appMarketData.getVersioncode() < newData.getVersioncode()) {
                        newData.setUpgradeListbean(true);
                        newData.setSignatureType(0);
                        AppUpgradeManager2.getInstance().syncAppBean(newData);
                    } else {
                        newData.setDownLoadType(3);
                        newData.setUpgradeListbean(false);
                    }
                } else {
                    // A different signature means no upgrade and types 3 when the installed app is
                    // a system app, the catalog is 2, or the pushed version is not newer;
                    // otherwise upgrade with signature type 1, or 2 when its SHA-1 equals the
                    // official one.
                    if (appMarketData.getIsSysApp() || newData.getCatalog() == 2
                            || newData.getVersioncode() <= appMarketData.getVersioncode()) {
                        newData.setSignatureType(3);
                        newData.setDownLoadType(3);
                        newData.setUpgradeListbean(false);
                    } else {
                        newData.setUpgradeListbean(true);
                        newData.setSignatureType(1);
                        if (newData.getSignatureSha1() != null && newData.getSignatureSha1().equals(newData.getOfficialSigSha1())) {
                            // official sign
                            newData.setSignatureType(2);
                        }
                    }
                }
            }
        }
        if (marketDownloadList != null) {
            // The loop does not stop at a match, so when several download rows share the app id
            // the last one decides.
            for (int i = 0; i < marketDownloadList.size(); i++) {
                DownloadInfo downloadinfo = marketDownloadList.get(i);

                if (newData.getId() == downloadinfo.getAppid()) {

                    // State 3 with an upgrade pending, or state 2 for another version code, resets
                    // download type to -2 and progress to 0; otherwise the row's state and
                    // progress are copied.
                    if (downloadinfo.getDownloadstate() == 3
                            && newData.isUpgradeListbean()){
                        newData.setDownLoadType(-2);
                        newData.setTempprogressdata(0);
                    } else {
                        if (downloadinfo.getDownloadstate() == 2
                                && downloadinfo.versionCode != newData.getVersioncode()) {
                            newData.setDownLoadType(-2);
                            newData.setTempprogressdata(0);
                        } else {
                            // set status and progress to soft bean
                            newData.setDownLoadType(downloadinfo.getDownloadstate());
                            newData.setTempprogressdata(downloadinfo.getProgress());
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes rows beyond 500 from the table, the list and PushRecordStore in
     * PushRecordTimeComparator order, skipping type-1 rows and rows whose end show time equals
     * their show time. Example: 502 rows delete the first two eligible rows; 500 or fewer return
     * at once.
     */
    public void trimRecords() {

        ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", null, SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");

        if (beans == null || beans.size() == 0) {
            return;
        }
        int listsize = beans.size();
        int needClearNum = 0;
        if (listsize > 500) {
            needClearNum = listsize - 500;
            Logger.debug("PushRecordPluginManager", "delete data ,list size > mTablemaximum!" + needClearNum);
            if (needClearNum > 0) {
                Collections.sort(beans, new PushRecordTimeComparator());
            }
        }else{
            return;
        }

        for (int i = 0; i < beans.size(); i++) {

            PushRecordBean pushRecordBean = beans.get(i);

            // A null row ends trimming early, leaving any remaining excess rows in place.
            if(pushRecordBean == null){
                return;
            }

            if (pushRecordBean.getEndShowTime() == pushRecordBean.getShowTime())
                continue;
            int action = pushRecordBean.getType();
            long times = pushRecordBean.getEndShowTime();
            long showTime = pushRecordBean.getShowTime();
            long timestamp = pushRecordBean.getTimestamp();

            boolean timesexpires = (times == showTime);
            if (action == 1|| timesexpires) {
                continue;
            }
            if (needClearNum >0) {
                String createTime = String.valueOf(timestamp);
                deleteRecord(action, createTime);
                removeBeanFromList(action, createTime);
                String keystr = PushRecordStore.getInstance().buildKey(timestamp, action);
                PushRecordStore.getInstance().deleteByKey(keystr);
                needClearNum--;
            } else {
                Logger.debug("PushRecordPluginManager", "delete data ,list size<mTablemaximum");
                return;
            }
        }
    }

    /**
     * Expects getPushInfo and its urgent info to be non-null. An action other than -1 with a
     * non-empty title posts message 2 with every row of that type, and the handler deletes those
     * whose title equals the urgent title; otherwise only a log line is written.
     */
    public void onUrgentMessage(PushRecord pushRecord) {
        int action = pushRecord.getPushInfo().getUrgentInfo().getAction();
        String title = pushRecord.getPushInfo().getUrgentInfo().getTitle();
        if (action != -1 && title != null && title.length() != 0) {
            ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", String.valueOf(action), SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");
            if (beans != null && beans.size() != 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("delaction", action);
                map.put("deltitle", title);
                map.put("dellist", beans);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = map;
                handler.sendMessage(msg);
            } else {
                Logger.info("PushRecordPluginManager", "delPushRecordInfo,no action "
                        + action + " need Del!");
            }
        } else {
            Logger.info("PushRecordPluginManager",
                    "delPushRecordInfo, action outof range or title is null !action:" + action + " title: " + title);
        }
    }

    /**
     * Reads dialogNotice and isShowDialog from the record's JSON message into the static fields,
     * absent keys keeping earlier values. A dialog opens only when a notice is known, none is
     * showing and isShowDialog is true, onto a top activity that is not finishing; JSON errors are
     * logged and nothing is shown.
     */
    public void showNoticeDialog(PushRecordListBean prb) {
        if (prb != null && prb.getMessage() != null) {
            try {
                JSONObject o = new JSONObject( prb.getMessage() );

                if(!o.isNull("dialogNotice")){
                    dialogNotice = o.getString("dialogNotice");
                }
                if(!(o.isNull("isShowDialog"))){
                    isShowDialog = o.getBoolean("isShowDialog");
                }

                if (dialogNotice != null && !dialogShowing && isShowDialog) {
                    dialog = DialogUtil.showPushDialog(dialogNotice, prb);

                    // A dialog that is already showing gets no listener and no flag changes.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.setOnDismissListener(new PushRecordDismissListener(this));

                        Activity ac = ActivityNavigator.getInstance().getTopActivity();

                        // Without a usable top activity the dialog is built but not shown and both
                        // flags keep their values, so a later call tries again.
                        if (ac != null && !ac.isFinishing()) {
                            dialog.show();
                            dialogShowing = true;
                            isShowDialog = false;
                        }
                    }
                }else if(!isShowDialog){
                    AppMarketPrefs.setNeedShowDialogs(false);
                }

            } catch (Exception e) {
                Logger.error("PushRecordPluginManager", e.getLocalizedMessage());
            }

        }
    }

    /**
     * Dismissing also fires the PushRecordDismissListener set in showNoticeDialog, which sets
     * isShowDialog back to true.
     */
    public void dismissDialog() {
        try {
            if (dialogShowing && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogShowing = false;
            }
        } catch (Exception e) {

            Logger.error("PushRecordPluginManager", e.getLocalizedMessage());
        }
    }

    /**
     * Sets the number of the first list entry with action 10304 to 0 on the calling thread; later
     * 10304 entries are untouched.
     */
    public void markSpecialRead(){
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        for(int i=0;i<beanList.size();i++) {
            ListAppBean listAppData = (ListAppBean) beanList.get(i);
            if(listAppData!=null&&listAppData instanceof PushRecordListBean){
                PushRecordListBean prb = (PushRecordListBean)listAppData;
                if(prb.getMinVersion()==10304){
                    prb.setNumber(0);
                    return;
                }
            }
        }
    }
    /**
     * Returns dataPath, parameters and a title from the last type-10304 row in
     * PushRecordTimeComparator order, the title being the list bean's name or, when null, its
     * notice. Returns null when there is no such row, its list bean is not action 10304, or its
     * message is null; a JSON error is printed and the map filled so far, or null, is returned.
     */
    public static HashMap<String,String> getLatestPushInfo(){

        HashMap<String,String> mp = null;

        try {

            ArrayList<PushRecordBean> beans = (ArrayList<PushRecordBean>) DbComptManager.getInstance().executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE", String.valueOf(10304), SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST");

            if(beans!=null&&beans.size()>0){
                Collections.sort(beans, new PushRecordTimeComparator());

                PushRecordBean prb = beans.get(beans.size()-1);
                PushRecordListBean prlb = prb.toListBean();
                if(prlb!=null&&prlb.getMinVersion()==10304){
                    mp = new HashMap<String, String>();
                    String message = prlb.getMessage();
                    if(message==null){
                        return null;
                    }
                    JSONObject jobj = new JSONObject(message);
                    if(!jobj.isNull("dataPath")){
                        mp.put("dataPath",jobj.getString("dataPath"));
                    }
                    if(!jobj.isNull("parameters")){
                        mp.put("parameters",jobj.getString("parameters"));
                    }
                    if(prlb.getName()!=null){
                        mp.put("title", prlb.getName());
                    }else{
                        mp.put("title", prlb.getNotice());
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mp;
    }
}

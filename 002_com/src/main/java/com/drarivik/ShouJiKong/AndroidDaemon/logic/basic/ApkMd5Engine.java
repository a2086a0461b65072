/*
 * Computes MD5 hashes of APK files on a background thread and stores them in the market MD5 table.
 * Callers queue apps with enqueue, which drops oversized, unnamed or already-queued packages and
 * signals the worker. processPendingQueue takes one app at a time, hashes it outside the lock and
 * hands it to saveMd5, which batches database writes and copies the hash into matching entries
 * added through addResult. Those result entries are reported and cleared once finishPending has
 * been called and the queue has drained. pendingList is guarded by lock, and md5ResultList by its
 * own monitor.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ApkMd5Engine
{
  private static ApkMd5Engine instance = null;

  /**
   * Default size limit; every enqueue call with a non-null bean replaces it with
   * AppMarketPrefs.getMaxPatchSize() before comparing.
   */
  private static long maxApkSize = 20971520L;
  /**
   * Built from defaultExcludedPackages by getInstance the first time it creates the instance.
   */
  private static HashSet<String> ignoredPackages = null;
  private static String defaultExcludedPackages = "com.android.browser,com.google.android.inputmethod.pinyin,com.miui.notes,com.miui.player,com.android.calendar,com.android.calculator,com.android.email,com.tencent.mm,com.sina.weibo,com.tencent.mobileqq,com.tencent.qq,com.miui.mihome,com.renren.mobile.android,com.taobao.taobao,tv.pps.moblie,com.moji.mjweather,com.qqzone,com.sds.android.ttpod,com.sohu.inputmethod.sogou,com.tencent.mtt,com.tencent.qqmusic,com.ting.mp3.android,com.UCMobile,com.wuba,com.yingyonghui.market,com.android.chrome,viva.android.pad,com.youku.phone,com.youlu,com.hiapk.marketpho,com.storm.smart,com.jphonetva,com.youdao.dict,com.infinit.wostore.ui,com.baidu.BaiduMap,com.sh.cm.busihall,com.mt.mtxx.mtxx,com.sinovatech.unicom.ui,com.tencent.qqpimsecure,com.iflytek.inputmethod,com.google.android.voicesearch,uavana.gmaps,com.estrongs.android.pop,com.gau.go.launcherex,com.pplive.androidphone,com.tencent.qqmusic,com.renren.mobile.android,com.dianping.v1,com.qiyi.video,com.baidu.input,com.foxit.reader,com.netease.newsreader.activity,cn.com.fetion,com.mobisystems.office";

  private MessageDigest digest = null;
  /**
   * FIFO of apps waiting to be hashed; enqueue appends and the worker removes from index 0, both
   * while holding lock.
   */
  ArrayList<ListAppBean> pendingList = new ArrayList();

  /**
   * Apps recorded by enqueue when its flag is false, even those it then filters out;
   * saveCheckedApps writes and clears them.
   */
  private ArrayList<ListAppBean> checkedApps = new ArrayList();

  private ArrayList<ListAppBean> md5ResultList = new ArrayList();

  Lock lock = new ReentrantLock();
  /**
   * Signalled by enqueue after each append, so a waiting worker wakes up.
   */
  final Condition notEmpty;

  private Thread worker = null;
  boolean running = false;
  /**
   * Set by finishPending and reset by addResult; saveMd5 reports results only while it is true.
   */
  private boolean flushPending = false;

  /**
   * Hashed apps not yet written to the database; only saveMd5 reads or changes it.
   */
  private ArrayList<ListAppBean> batchList = new ArrayList();

  // Worker loop: waits for queued APKs, hashes them and stores the results.
  static void processPendingQueue(ApkMd5Engine engine)
  {
    while (engine.running) {
      engine.lock.lock();
      try {
        // With nothing queued, any partial batch is flushed first, then the worker waits; await
        // releases lock until enqueue signals.
        if (engine.pendingList.size() <= 0) {
          engine.saveMd5(true, null);
          engine.notEmpty.await();
        }
        ListAppBean bean;
        if (engine.pendingList.size() > 0) {
          bean = engine.pendingList.get(0);
          engine.pendingList.remove(0);
        } else {
          bean = null;
        }
        // Unlocked before hashing, so enqueue is not blocked for the length of a file read.
        engine.lock.unlock();
        if (bean != null) {
          try {
            bean.setMD5(engine.computeMd5(bean.getSoureApkUrl()));
          } catch (OutOfMemoryError e) {
            Logger.logException("ApkCheckMd5Engine", e);
            // A failed hash leaves bean null, so nothing is stored for that app.
            bean = null;
          } catch (IOException e) {
            Logger.logException("ApkCheckMd5Engine", e);
            bean = null;
          }
          // force is false while running, so results pile up until saveMd5 has ten to write in
          // bulk.
          engine.saveMd5(!engine.running, bean);
        } else {
          engine.saveMd5(true, null);
        }
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        engine.lock.unlock();
      }
    }
  }

  private ApkMd5Engine()
  {
    this.notEmpty = this.lock.newCondition();
    if (!this.running)
    {
      this.running = true;
      this.worker = new Thread(new WifiUploadRunnable(this, (byte) 0));
      this.worker.start();
    }
  }

  public static synchronized ApkMd5Engine getInstance()
  {
    if (instance == null) {
      instance = new ApkMd5Engine();
      ignoredPackages = splitExcludedPackages(defaultExcludedPackages);
    }
    return instance;
  }

  public void enqueue(ListAppBean bean, boolean flag) {
    if (bean != null) {
      if (!flag) {
        this.lock.lock();
        this.checkedApps.add(bean);
        this.lock.unlock();
      }

      maxApkSize = AppMarketPrefs.getMaxPatchSize();
      // Checked after the checkedApps step, so an oversized app is still recorded there but never
      // hashed.
      if (bean.getOldSize() > maxApkSize)
      {
        return;
      }

      String str = bean.getPkname();
      boolean flag1 = false;
      if ((str == null) || (str.length() <= 0)) {
        flag1 = true;
      } else {
        this.lock.lock();
        for (int i = 0; i < this.pendingList.size(); i++) {
          ListAppBean temp = this.pendingList.get(i);
          // The match ignores case: with "com.a.b" queued, enqueuing "COM.A.B" is skipped.
          if ((temp != null) && (temp.getPkname().equalsIgnoreCase(str)))
          {
            flag1 = true;
            break;
          }
        }
        this.lock.unlock();
      }
      if (flag1) {
        return;
      }

      this.lock.lock();
      this.pendingList.add(bean);
      if (this.running)
      {
        this.notEmpty.signal();
      }
      this.lock.unlock();
    }
  }

  public void saveCheckedApps() {
    if ((this.checkedApps != null) && (this.checkedApps.size() > 0))
    {
      DbComptManager.getInstance().executeSql("AppMD5Adapter.INSERT_ALL_APP_MD5_ONETIME", this.checkedApps, SQLType.INSERT, "TABLE_NAME_MARKETMD5APPLIST");

      this.checkedApps.clear();
    }
  }

  public void addResult(ListAppBean bean)
  {
    if (this.md5ResultList != null)
      synchronized (this.md5ResultList) {
        this.md5ResultList.add(bean);
        // A new result cancels an earlier finishPending, so reporting waits for the next call.
        this.flushPending = false;
      }
  }

  private static HashSet<String> splitExcludedPackages(String packages)
  {
    if (TextUtils.isEmpty(packages)) {
      return null;
    }
    // Entries are trimmed and duplicates collapse: "a, b,a" gives {a, b}.
    HashSet set = new HashSet();
    String[] names = packages.split(",");
    for (int i = 0; i < names.length; i++)
    {
      set.add(names[i].trim());
    }
    return set;
  }

  private void saveMd5(boolean force, ListAppBean bean)
  {
    if (bean != null) {
      this.batchList.add(bean);
      // The hash goes to the first result entry whose package name matches exactly, with case
      // counting here, unlike in enqueue.
      if (this.md5ResultList != null)
        synchronized (this.md5ResultList) {
          if (this.md5ResultList.size() > 0)
            for (int i = 0; i < this.md5ResultList.size(); i++)
              if (this.md5ResultList.get(i).getPkname().equals(bean.getPkname())) {
                this.md5ResultList.get(i).setMD5(bean.getMD5());
                break;
              }
        }
    }
    // Example: nine apps are batched and a tenth arrives unforced, so all ten go in one bulk
    // insert. Forced calls instead write each batched app with its own statement.
    if ((!force) && (this.batchList.size() >= 10)) {
      DbComptManager.getInstance().executeSql("AppMD5Adapter.INSERT_OR_UPGRADE_MD5_ONETIME", this.batchList, SQLType.INSERT, "TABLE_NAME_MARKETMD5APPLIST");

      this.batchList.clear();
    } else if ((force) && (this.batchList.size() > 0)) {
      for (int i = 0; i < this.batchList.size(); i++) {
        DbComptManager.getInstance().executeSql("AppMD5Adapter.INSERT_OR_UPGRADE_MD5", this.batchList.get(i), SQLType.OTHER, "TABLE_NAME_MARKETMD5APPLIST");
      }

      this.batchList.clear();
    }

    // Results are reported only on forced calls after finishPending, and the list is cleared
    // whether or not reporting succeeds.
    if ((force) && (this.flushPending) && 
      (this.md5ResultList != null) && (this.md5ResultList.size() > 0))
      synchronized (this.md5ResultList) {
        flushResults();
        this.md5ResultList.clear();
      }
  }

  private String computeMd5(String filePath) throws OutOfMemoryError, IOException {
    if ((filePath == null) || (filePath.length() <= 0)) {
      // An empty path gives an empty hash without opening a file; a missing file throws from the
      // FileInputStream constructor to the caller.
      return "";
    }
    FileInputStream stream = new FileInputStream(filePath);
    try
    {
      // The digest is created once and reset before each later file.
      if (this.digest == null)
        this.digest = MessageDigest.getInstance("MD5");
      else {
        this.digest.reset();
      }
      byte[] buffer = new byte[20480];
      while (true) {
        int read = stream.read(buffer);
        if (read <= 0) {
          break;
        }
        this.digest.update(buffer, 0, read);
        try {
          // Pauses briefly after each chunk; an interrupt is logged and reading goes on.
          Thread.sleep(1L);
        } catch (InterruptedException e) {
          Logger.logException("ApkCheckMd5Engine", e);
        }
      }

      return StringUtil2.toHexString(this.digest.digest());
    } catch (NoSuchAlgorithmException e) {
      Logger.logException("ApkCheckMd5Engine", e);
      return "";
    } catch (OutOfMemoryError e) {
      Logger.logException("ApkCheckMd5Engine", e);
      throw e;
    }
    finally
    {
      stream.close();
    }
  }

  private void flushResults()
  {
    if ((this.md5ResultList != null) && (this.md5ResultList.size() > 0) && 
      (KInfocReporter.reportRomApps(this.md5ResultList)))
      AppUpgradeManager2.getInstance().markReported();
  }

  public void finishPending()
  {
    // While items are still queued, the worker's forced saveMd5 on the emptied queue does the
    // reporting instead.
    this.flushPending = true;

    if ((this.pendingList.size() <= 0) && (this.md5ResultList != null) && (this.md5ResultList.size() > 0))
    {
      synchronized (this.md5ResultList) {
        flushResults();
        this.md5ResultList.clear();
      }
    }
  }
}

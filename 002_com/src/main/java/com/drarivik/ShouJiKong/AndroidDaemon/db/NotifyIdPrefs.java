/*
 * Maps notification keys to random ids stored in a private SharedPreferences file, so the same key
 * gives the same id across runs. getOrCreateId and getId are synchronized on the singleton, so
 * generating and storing an id do not interleave.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import java.util.Map;
import java.util.Random;

public final class NotifyIdPrefs {
  /**
   * Every entry maps a key string to an int id.
   */
  private SharedPreferences prefs = null;
  private static NotifyIdPrefs instance;

  private NotifyIdPrefs() {
    prefs = DaemonApplication.context.getSharedPreferences("notifyDownloadPref",
        Context.MODE_PRIVATE);
  }

  public synchronized static NotifyIdPrefs getInstance() {
    if (null == instance) {
      instance = new NotifyIdPrefs();
    }

    return instance;
  }

  private int getIntPref(String key) {
    return prefs.getInt(key, 0);
  }

  /**
   * Example: the first call with 7 stores "7" with a fresh id such as 4021, and later calls return
   * 4021.
   */
  public final synchronized int getOrCreateId(int notifyId) {
    String strkey = String.valueOf(notifyId);
    int id;
    if (prefs.contains(strkey)) {
      id = getIntPref(strkey);
    } else {
      id = generateUniqueId();
      prefs.edit().putInt(strkey, Integer.valueOf(id)).commit();
    }
    return id;
  }

  public final synchronized int getId(int notifyId) {
    // Unlike getOrCreateId, an unknown key gives 0 and stores nothing.
    return getIntPref(String.valueOf(notifyId));
  }

  private int generateUniqueId() {
    Random random = new Random();

    Map<String, ?> idMap = null;
    try {
      idMap = this.prefs.getAll();
    } catch (Exception e) {
      Logger.error("NotificationDownloadPref", "" + e.toString());
    }

    int id;
    if ((idMap == null) || (idMap.size() == 0)) {
      // nextInt(9488) + 512 gives ids from 512 to 9999 inclusive.
      id = random.nextInt(9488) + 512;
      return id;
    }

    // retry until the id is unused; after too many tries the stored ids are cleared
    int tries = -1;
    // tries counts the retries after the first draw, so there are at most 101 draws. When the
    // count reaches 100, the whole file is cleared, which drops every stored mapping;
    // getOrCreateId then stores only the new id.
    do {
      id = random.nextInt(9488) + 512;
      tries++;
    } while (idMap.values().contains(id) && tries < 100);

    if (tries == 100)
      this.prefs.edit().clear().commit();
    return id;
  }
}

/*
 * Passes download progress broadcasts on to listeners held in a static synchronized list. The
 * extras of each broadcast are read once and handed to every listener in the order it was
 * registered.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadAppReceiver extends BroadcastReceiver {
  private static final String TAG = DownloadAppReceiver.class.getSimpleName();

  /**
   * The list is static, so registrations outlive any receiver instance; a listener gets callbacks
   * until it is removed.
   */
  private static List<DownloadProgressListener2> listeners = Collections
      .synchronizedList(new ArrayList<DownloadProgressListener2>());

  public static void addListener(DownloadProgressListener2 listener) {
    // The contains check keeps a listener from being registered twice. The check and the add are
    // two separate locked calls, not one.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public static void removeListener(DownloadProgressListener2 listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    // Broadcasts without extras are ignored.
    if (bundle != null) {
      // A missing progress or download_status extra reads as 0, a missing id stays -1, and a
      // missing pkname stays null.
      int progress = bundle.getInt("progress");
      String packageName = null;
      int id = -1;
      if (bundle.containsKey("id")) {
        id = bundle.getInt("id");
      }
      if (bundle.containsKey("pkname"))
        packageName = bundle.getString("pkname");
      int status = bundle.getInt("download_status");
      // Iterates a copy taken under the list's lock, so listeners may be added or removed meanwhile,
      // including from within a callback.
      for (DownloadProgressListener2 listener : new ArrayList<DownloadProgressListener2>(listeners)) {
        listener.progressListener(progress, packageName, id, status);
      }
    }
  }
}

/*
 * Callback that receives the progress, package name, id and status read from each download
 * broadcast.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.boardcast;

public interface DownloadProgressListener2 {
  public void progressListener(int progress, String paramString, int pkId, int status);
}

/*
 * Long-polls a push server on its own thread for notice messages on a set of channels. run builds
 * the request URL from the upper-cased channel names and takes a starting Last-Modified value from
 * a cached record or, failing that, from a server-time request. pullMessages then repeats
 * conditional GETs until cancelled. When a response carries a later date, lastModified and etag
 * advance and are saved through saveCachedRecord, and readResponse splits the body into JSON
 * records that parseMessages filters into PushRecord objects for the listener. Stale responses and
 * errors make the loop sleep before it retries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.ModelPersister;
import com.drarivik.ShouJiKong.AndroidDaemon.db.PushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.AppCacheModel;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.IDBModel;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.NoticeDateRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushPullThread extends Thread {
  /**
   * Channel names as given. run upper-cases them to build the URL path, but isChannelSubscribed
   * compares against them unchanged.
   */
  private String[] channels;

  /**
   * Time-sync progress: -1 before a request, 2 while a request is in flight, 0 on success, 1 on
   * failure. The request callback writes it while syncServerTime polls it.
   */
  volatile int syncState;

  /**
   * HTTP date string sent as If-Modified-Since. It stays empty until loaded from cache or synced,
   * and afterwards changes only when the server reports a strictly later date.
   */
  volatile String lastModified;

  /**
   * Sent as If-None-Match. It is replaced together with lastModified and stored as the cached
   * record's content.
   */
  private String etag;

  /**
   * Receives state changes and parsed messages. While it is null, both notifyState and
   * dispatchMessage do nothing.
   */
  private PushConnectionListener listener;

  /**
   * Checked at the top of each loop pass and again after the response code arrives. Setting it
   * does not cut short a sleep or a blocked read.
   */
  private volatile boolean isCancelled;

  private PushConnection subscribeListener;

  /**
   * Only tags log lines so concurrent instances can be told apart.
   */
  int threadId;

  /**
   * The constructor's listener argument is stored in subscribeListener, not in listener, so
   * callers must call setListener before start to receive callbacks.
   */
  public PushPullThread(final String[] channels,
      final PushConnection listener) {
    syncState = -1;
    lastModified = "";
    etag = "";
    threadId = 0;
    this.channels = null;
    isCancelled = false;
    this.listener = null;
    subscribeListener = null;
    threadId = hashCode();
    this.channels = channels;
    subscribeListener = listener;
  }

  /**
   * Looks up the record whose title is the URL. It returns null for a null or empty URL, on an
   * IOException, or when the stored summary (the saved Last-Modified) is empty. Callers read the
   * summary as lastModified and the content as the etag.
   */
  private static AppCacheModel loadCachedRecord(final String url) {
    AppCacheModel l = null;
    if ((url != null) && (url.length() > 0)) {
      l = new AppCacheModel();
      l.setTitle(url);
      try {
        ModelPersister.getInstance();
        ModelPersister.load(l, IDBModel.InputType.Input_From_File);
        if ((l.getSummary() == null) || (l.getSummary().length() <= 0)) {
          l = null;
        }
      } catch (IOException e) {
        Logger.logException("PullMsgThread", e);
        l = null;
      }
    }
    return l;
  }

  /**
   * Persists lastModified as the summary and the etag as the content, keyed by URL. It writes
   * nothing and returns false when lastModified is null or blank, or when saving throws.
   */
  private static boolean saveCachedRecord(final String url, final String lastModified,
      final String data) {
    boolean ret = false;
    if ((lastModified != null) && (lastModified.trim().length() > 0)) {
      AppCacheModel l = new AppCacheModel();
      l.setInputType(IDBModel.InputType.Input_From_File);
      l.setTitle(url);
      l.setData(null);
      l.setContent(data);
      l.setSummary(lastModified);
      try {
        ModelPersister.getInstance();
        ret = ModelPersister.save(l);
      } catch (IOException e) {
        Logger.logException("PullMsgThread", e);
        ret = false;
      }
    }
    return ret;
  }

  public final void setListener(final PushConnectionListener listener) {
    this.listener = listener;
  }

  public final boolean isCancelled() {
    return isCancelled;
  }

  public final void setCancelled(final boolean b) {
    isCancelled = b;
  }

  /**
   * The shown code reports 1 when run starts and -1 when polling cannot start or stops on a URL or
   * protocol error.
   */
  private void notifyState(final int state) {
    if (listener != null) {
      listener.onStateChanged(state);
    }
  }

  public final void run() {
    notifyState(1);
    if ((channels != null) && (channels.length != 0)) {
      // Each channel adds an upper-cased path segment, so channels {"a","b"} give ".../lp/A/B".
      StringBuffer sb = new StringBuffer("http://notice.pushserver.example/lp");
      for (String channel : channels) {
        sb.append("/" + channel.toUpperCase());
      }
      String url = sb.toString();
      // A start date is needed only when none is held yet. The cache is tried first so a restart
      // skips the server-time round trip.
      if ((lastModified == null) || (lastModified.trim().length() <= 0)) {
        final AppCacheModel model = loadCachedRecord(url);
        if (model != null) {
          lastModified = model.getSummary();
          etag = model.getContent();
        } else {
          // syncServerTime can give up after its retries with lastModified still empty, and then
          // run reports -1 below. A successful sync is saved right away with an empty etag.
          syncServerTime();
          etag = "";
          if ((lastModified != null) && (lastModified.trim().length() > 0)) {
            saveCachedRecord(url, lastModified, etag);
          }
        }
      }
      if ((lastModified != null) && (lastModified.trim().length() != 0)) {
        pullMessages(url);
        // subscribeListener is used only here, to log that polling has ended.
        if (subscribeListener != null) {
          Logger.info("SubscribeClient", "Push service canceled!");
        }
      } else {
        notifyState(-1);
      }
    }
  }

  /**
   * Returns true on every path. Only cancellation, a malformed URL or a protocol exception end the
   * loop; every other outcome sleeps and polls again.
   */
  private boolean pullMessages(String urlString) {
    HttpURLConnection conn = null;
    InputStream inputStream = null;
    while ((!isCancelled)) {
      try {
        URL url = new URL(urlString);
        conn = ProxyConnector.open(url);
        // 1800000 ms is 30 minutes, which lets the server hold the request open until something
        // changes.
        conn.setConnectTimeout(1800000);
        conn.setReadTimeout(1800000);
        conn.addRequestProperty("If-Modified-Since", lastModified);
        conn.addRequestProperty("If-None-Match", etag);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "application/json");

        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Transfer-Encoding", "binary");
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        Logger.info(
            "PullMsgThread",
            String.format(
                "Request url: %s; LastModify: %s; ETAG: %s in thread: %d",
                urlString, lastModified, etag, threadId));
        final long startMillis = System.currentTimeMillis();
        // Blocks until the server answers or the read timeout expires, which is why cancellation
        // is checked again right after.
        int httpCode = conn.getResponseCode();
        if (isCancelled) {
          throw new IOException("cancelled!");
        }
        // Whole seconds the server held the request; a reply after 150400 ms gives 150.
        long holdSeconds = (System.currentTimeMillis() - startMillis) / 1000;
        Logger.info("PullMsgThread", String.format("Response Code: %d; Keep Alive: %d(s) in thread: %d", httpCode, holdSeconds, threadId));

        /** 2：检查是否存在新数据 **/
        String newLastModified = conn.getHeaderField("Last-Modified");
        String newEtag = conn.getHeaderField("Etag");
        boolean isNewerDate = false;
        if ((newLastModified != null) && (newLastModified.trim().length() > 0)) {
          Logger.info("PullMsgThread",
              String.format("Store last-modify: %s; etag: %s in thread: %d",
                  newLastModified, newEtag, threadId));
          // parseHttpDate yields 0 for a blank or unparsable value. A held date that does not
          // parse therefore counts as older than any parsable new date.
          long newTime = parseHttpDate(newLastModified);
          long oldTime = parseHttpDate(lastModified);
          if (newTime > oldTime) {
            isNewerDate = true;
            lastModified = newLastModified;
            etag = newEtag;
            // When the new date cannot be saved, the data file mapped to this URL is deleted so a
            // stale cached record is not loaded later.
            if (!saveCachedRecord(urlString, lastModified, etag)) {
              StorageFiles.getInstance();
              String dataFile = StorageFiles.getDataFilePath(urlString);
              if ((dataFile != null) && (dataFile.length() > 0)) {
                File file = new File(dataFile);
                file.delete();
              }
            }
          }
        }
        // This check runs before the status check, so any reply without a later Last-Modified ends
        // in the wait path whatever its code.
        if (!isNewerDate) {
          throw new WaitException();
        }

        // A newer date with a non-200 code retries sooner only if the server held the request for
        // at least 120 s. For example, a 90 s hold goes to the wait path and a 150 s hold to the
        // continue path.
        if (httpCode != 200) {
          // 维持时间太短
          if (holdSeconds < 120L) {
            Logger.info("PullMsgThread", "Hold time tool short!");
            throw new WaitException();
          }
          Logger.info("PullMsgThread", "Hold time continue!");
          throw new ContinueException();
        }

        /** 3：读取响应报文内容 **/
        inputStream = conn.getInputStream();
        // True only when at least one PushRecord was parsed from the body.
        boolean ret1 = readResponse(inputStream);
        // Closing here and nulling the references keeps the finally block from closing them a
        // second time.
        if (inputStream != null) {
          inputStream.close();
          inputStream = null;
        }
        if (conn != null) {
          conn.disconnect();
          conn = null;
        }
        if (!ret1) {
          // 内容无效时等待一段时间后再次请求
          throw new WaitException();
        }

      } catch (MalformedURLException e) {
        Logger.errorWithThrowable("PullMsgThread",
            "MalformedURLException in thread: " + threadId, e);
        notifyState(-1);
        return true;
      } catch (ClientProtocolException e) {
        Logger.errorWithThrowable("PullMsgThread",
            "ClientProtocolException in thread: " + threadId, e);
        notifyState(-1);
        return true;
      } catch (ConnectException e) {
        Logger.error("PullMsgThread", "ConnectException, resend request after 300(s) in thread: " + threadId);
        sleepSeconds(300);
      } catch (ConnectTimeoutException e) {
        Logger.error("PullMsgThread", "ConnectTimeoutException, resend request after 300(s) in thread: " + threadId);
        sleepSeconds(300);
      } catch (WaitException e) {
        Logger.error(
            "PullMsgThread",
            "WaitException, resend request after 900(s) in thread: "
                + threadId);
        sleepSeconds(300);
      } catch (ContinueException e) {
        Logger.error(
            "PullMsgThread",
            "ContinueException, resend request after 5s in thread: "
                + threadId);
        sleepSeconds(60);
      } catch (IOException e) {
        Logger.error("PullMsgThread", "IOException in thread: " + threadId);
        sleepSeconds(60);
      } catch (Exception e) {
        Logger.error("PullMsgThread", "Exception in thread: " + threadId);
        sleepSeconds(60);
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
            inputStream = null;
          }
          if (conn != null) {
            conn.disconnect();
            conn = null;
          }
        } catch (Exception ex) {
          Logger.debug("PullMsgThread", "" + ex.toString());
        }
      }
    }
    return true;
  }

  /**
   * Reads the whole body to end of stream and decodes it as UTF-8 before splitting it into
   * records. It returns false for a null stream or when no record yields a message.
   */
  private boolean readResponse(InputStream is) throws IOException {
    boolean ret = false;
    if (is == null)
      return ret;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int length;
    while ((length = is.read(buffer)) >= 0) {
      baos.write(buffer, 0, length);
    }
    baos.flush();
    String content = new String(baos.toByteArray(), "UTF-8");

    /** 3：记录并输出日志 **/
    Logger.info("PullMsgThread", String.format("Response Content: %s in thread: %d", content, threadId));
    baos.close();

    /** 4：解析内容 **/
    List<PushRecord> messages = new ArrayList<PushRecord>();

    String msg;

    boolean isFirst = true;

    // 按 {"id": 将内容逐条截取为单个消息
    while ((content != null) && (content.length() > 0)) {
      msg = null;
      // Each marker is looked up from the start of the remaining content, so all four must occur
      // in id, channel, time, text order for a slice to be taken.
      int i1 = content.indexOf("{\"id\":");
      int i2 = content.indexOf("\"channel\":");
      int i3 = content.indexOf("\"time\":");
      int i4 = content.indexOf("\"text\":");
      if ((i1 >= 0) && (i2 >= 0) && (i3 >= 0) && (i4 >= 0)) {
        if ((i1 < i2) && (i2 < i3) && (i3 < i4)) {
          // The slice ends one character before the next "{"id":" found after "text", which drops
          // the separator. In {"id":1,...},{"id":2,...} the first slice is {"id":1,...} without
          // the comma. The last record runs to the end of the content.
          int i5 = content.indexOf("{\"id\":", i4);
          if (i5 < 0) {
            msg = content.substring(i1);
          } else {
            msg = content.substring(i1, i5 - 1);
          }
        }
      }
      // Stops at the first part of the content that does not match the marker pattern, leaving the
      // rest unparsed.
      if ((msg == null) || (msg.length() <= 0) || (content.indexOf(msg) < 0)) {
        break;
      }
      parseMessages(msg, isFirst, messages);
      // Cuts the remaining content just past the processed slice so the next pass finds the
      // following record.
      content = content.substring(content.indexOf(msg) + msg.length());
      isFirst = false;
    }

    if (messages.size() > 0) {
      ret = true;
    } else {
      Logger.error("PullMsgThread", "Content is Invalid, ignored");
    }
    return ret;
  }

  /**
   * Exact, case-sensitive match against the configured channel names. It is false when either side
   * is null or empty.
   */
  private boolean isChannelSubscribed(String channel) {
    boolean ret = false;
    if ((channel != null) && (channel.length() > 0) && (channels != null)
        && (channels.length > 0)) {
      for (String item : channels) {
        if ((item != null) && (item.length() > 0) && item.equals(channel)) {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }

  /**
   * A record is used only if its channel is subscribed and its time is later than the last push
   * stored in PushPrefs. The stored time is updated before the text items are read, so a record is
   * not processed twice. Each item becomes a PushRecord that is added to the list and dispatched
   * at once. A JSONException logs the source and skips the rest of that record, but items already
   * dispatched stay dispatched.
   */
  private void parseMessages(String src, boolean isFirst,
      List<PushRecord> messages) {
    if ((src != null) && (src.length() > 0)) {
      try {
        JSONObject record = new JSONObject(src);
        if ((record.isNull("channel") == false)
            && isChannelSubscribed(record.getString("channel"))) {
          if (record.isNull("time") == false) {
            long pushTime = parseHttpDate(record.getString("time"));
            if (PushPrefs.isNewerThanLastPush(pushTime)) {
              PushPrefs.setLastPushMsgTime(pushTime);
              JSONArray items = null;
              if (record.isNull("text") == false) {
                items = record.getJSONArray("text");
              }
              if (items == null) {
                Logger.error("PullMsgThread", "not data:" + src);
              } else {
                for (int i = 0; i < items.length(); i++) {
                  PushRecord message = new PushRecord();
                  JSONObject item = items.getJSONObject(i);
                  // Item keys map to differently named setters, for example action to type and
                  // minVersion to status. A missing or null key leaves that field unset.
                  if (item.isNull("action") == false) {
                    message.setType(item.getInt("action"));
                  }
                  if (item.isNull("minVersion") == false) {
                    message.setStatus(item.getInt("minVersion"));
                  }
                  if (item.isNull("maxVersion") == false) {
                    message.setPriority(item.getInt("maxVersion"));
                  }
                  if (item.isNull("notice") == false) {
                    message.setTitle(item.getString("notice"));
                  }
                  if (item.isNull("startTime") == false) {
                    message.setStartTime(item.getLong("startTime"));
                  }
                  if (item.isNull("endTime") == false) {
                    message.setExpireTime(item.getLong("endTime"));
                  }
                  if (item.isNull("displayType") == false) {
                    message.setCode(item.getInt("displayType"));
                  }
                  if (item.isNull("title") == false) {
                    message.setContent(item.getString("title"));
                  }
                  if (item.isNull("message") == false) {
                    message.setUrl(item.getString("message"));
                  }
                  if (item.isNull("insertType") == false) {
                    message.setRetries(item.getInt("insertType"));
                  }
                  if (item.isNull("pushTime") == false) {
                    message.setCreateTime(item.getLong("pushTime"));
                  }
                  messages.add(message);

                  dispatchMessage(message);
                }
              }
            }
          }
        }
      } catch (JSONException e) {
        Logger.error("PullMsgThread", "JSON exception:" + src);
      }
    }
  }

  /** 生成世界标准时间格式(GMT) **/
  private static String formatHttpDate(final long time) {
    java.util.Date theTime = null;
    if (time > 0) {
      theTime = new java.util.Date(time);
    } else {
      theTime = new java.util.Date();
    }
    String date = null;
    try {
      java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(
          "EEE, dd MMM y HH':'mm':'ss 'GMT'", java.util.Locale.ENGLISH);
      fmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
      date = fmt.format(theTime);
    } catch (Exception e) {

    }
    return date;
  }

  /** 解析世界标准时间格式(GMT) **/
  private static long parseHttpDate(String time) {
    long ret = 0;
    if ((time != null) && (time.trim().length() > 0)) {
      try {
        java.util.Date theTime = new java.text.SimpleDateFormat(
            "EEE, dd MMM y HH':'mm':'ss 'GMT'", java.util.Locale.ENGLISH)
            .parse(time);
        ret = theTime.getTime();
      } catch (ParseException e) {
        Logger.error("PullMsgThread", "String time convert error!");
      }
    }
    return ret;
  }

  /** 同步服务器时间 **/
  private void syncServerTime() {
    final int retry_count = 5;
    final int wait_seconds = 3;
    final int retry_count2 = 10;
    final int wait_seconds2 = 30;
    int retry = 0;
    // Resetting to -1 makes the first pass send a request.
    syncState = -1;
    while (true) {
      // A new request goes out only when none is in flight and none has succeeded yet, that is,
      // after a failure.
      if ((syncState != 2) && (syncState != 0)) {
        syncState = 2;
        new NoticeDateRequest().send(new HttpCallback() {
          @Override
          public void onResult(int errorCode, Response response) {
            if ((Response.ResponseCode.Succeed == response.getResponseCode()) && (response.getData() != null)) {
              final long time = (Long) response.getData();
              Logger.debug("PullMsgThread", "onresult time:" + time);
              if (time > 0) {
                // The server time is in seconds, so 1700000000 becomes 1700000000000 ms before
                // formatting.
                lastModified = formatHttpDate(time * 1000);
              }
              if ((lastModified != null)
                  && (lastModified.trim().length() > 0)) {
                Logger.info("PullMsgThread",
                    String.format(
                        "Get the current datetime: %s from push server in thread: %d",
                        lastModified, threadId));
                syncState = 0;
              } else {
                syncState = 1;
              }
            } else {
              syncState = 1;
            }
          }

          @Override
          public void onStateChange(int state, int action, long receivedSize,
              long totalSize) {
          }
        }, 0, null);
      }

      if (syncState == 2) {
        sleepSeconds(wait_seconds);
        continue;
      } else if (syncState == 1) {
        retry++;
        if (retry < retry_count) {
          sleepSeconds(wait_seconds);
          continue;
        } else if (retry < retry_count2) {
          sleepSeconds(wait_seconds2);
          continue;
        } else {
          break;
        }
      } else if (syncState == 0) {
        break;
      }
    }
  }

  private void dispatchMessage(PushRecord record) {
    if (listener != null) {
      listener.onMessage(record);
    }
  }

  /**
   * An interruption or any other exception is swallowed, so the sleep simply ends early and the
   * caller carries on.
   */
  private static void sleepSeconds(final int seconds) {
    try {
      Thread.sleep(seconds * 1000);
    } catch (Exception e) {
    }
  }
}

/*
 * Buffers analytics rows per table in memory and sends them as combined packets. addReport appends
 * an entry under the entries lock. It then calls flush once the buffered rows reach 20, or once 30
 * minutes have passed since the last flush time stored in AppMarketPrefs. flush packs each row
 * through InfocClient, strips the shared header bytes and concatenates the row bodies into chunks
 * just over 3072 bytes, which it hands to InfocClient.sendData. Without Wi-Fi each row is sent on
 * its own instead. The buffer is cleared and the flush time recorded after every flush.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportBatcher {
	/**
	 * The row count, not the entry count, at which addReport flushes. It is also the initial
	 * capacity of entries.
	 */
	private final static int MAX_ITEM = 20;

	private final ArrayList<ReportEntry> entries = new ArrayList<ReportEntry>(
			MAX_ITEM);
	
	private static ReportBatcher instance;

	public static ReportBatcher getInstance() {
		if (instance == null) {
			synchronized (ReportBatcher.class) {
				if (instance == null) {
					instance = new ReportBatcher();
				}
			}
		}
		return instance;
	}
	
	private ReportBatcher() {
	}
	
	/**
	 * Cached byte length of header plus common data, taken from the client on the first flush.
	 * While it is 0 or less, rows go out one by one through reportNow.
	 */
	private int publicDataSize = 0;
	
	/**
	 * items must be a String or an ArrayList of strings; anything else returns false without
	 * buffering. ReportEntry drops null and empty strings, but the entry is still added.
	 */
	public final boolean addReport(String tableName, Object items) {
		boolean committed = false;
		if (!TextUtils.isEmpty(tableName) && items != null) {
			final ReportEntry entry = new ReportEntry();
			entry.setTableName(tableName);
			if (items instanceof String) {
				entry.addItem((String) items);
			} else if (items instanceof ArrayList<?>) {
				entry.addItems((ArrayList<String>) items);
			} else {
				return committed;
			}

			boolean batch = true;
			synchronized (entries) {
				entries.add(entry);
				// 距上次提交缓存超过30分钟时直接提交
				boolean cacheExpired = System.currentTimeMillis() - AppMarketPrefs.getLastSubmitCacheTime() >= 1800000L;
				if(!cacheExpired)
				{
					int numOfItems = 0;
					for (ReportEntry re : entries) {
						if (re != null) {
							numOfItems += re.getItemCount();
						}
					}
					// Example: entries holding 12 and 8 rows give 20, which reaches MAX_ITEM and
					// triggers a flush, while 19 rows would stay buffered.
					batch = numOfItems >= MAX_ITEM;
				}
			}
			// flush runs after the lock is released here and takes the entries lock itself.
			if (batch) {
				committed = flush();
			}
		}
		return committed;
	}

	public final boolean flush() {
		boolean committed = false;
		final Context context = DaemonApplication.appContext;
		InfocClient client = InfocClient.getInstance(context);
		if (client != null) {
			if(publicDataSize <= 0)
			{
				// Computed only once it succeeds; a result of 0 or less is asked for again on the
				// next flush.
				publicDataSize = client.getHeadAndPublicDataSize(client.commonData, client.publicDataSize, client.filesDir);
			}
			
			boolean ret = false;
			int count = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = null;
			
			synchronized (entries) {
				for (final ReportEntry iter : entries) {
					if (iter != null) {
						ArrayList<String> sd = iter.getItems();
						if (sd != null && !sd.isEmpty()) {
							final String tableName = iter.getTableName();
							if (!TextUtils.isEmpty(tableName)) {

								boolean isWifiConnected = NetworkUtil.isWifiConnected(context);
								// Without Wi-Fi every row of this entry goes out singly via
								// reportSingle. ret is reset, so this entry alone does not make
								// the flush count as committed.
								if(!isWifiConnected){
									for (String item : sd) {
										ret = client.reportSingle(tableName, item, false);
									}
									ret = false;
									continue;
								}
								
								String item;
								for (Iterator<String> itor = sd.iterator(); itor
										.hasNext();) {
									item = itor.next();
									
									if(publicDataSize > 0)
									{
										data = client.getData(tableName, item, client.commonData, client.publicDataSize, client.filesDir);
										if(data != null)
										{
											// Each packed row begins with the header and public
											// data, and only the bytes after publicDataSize are
											// kept. For example, a 900-byte packet with a 600-byte
											// header adds 300 bytes.
											final int len = data.length - publicDataSize;
											if(len > 0){
												baos.write(data, publicDataSize, len);
												count++;
												if(baos != null && baos.size() > 3072)
												{
													// count resets with the buffer, so each chunk
													// reports exactly the rows it holds.
													client.sendData(count, baos.toByteArray());
													count = 0;
													baos.reset();

													ret = true;
												}
											}
										}
									}
									else
									{
										client.reportNow(tableName, item, false);
									}
								}
							}
						}
					}
				}
				
				// Whatever is left, at most 3072 bytes, is sent as a final chunk.
				if (baos != null && baos.size() > 0 )
				{
					client.sendData(count, baos.toByteArray());
					ret = true;
				}
				
				if(baos != null){
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
				
				committed = ret;
				// All entries are dropped after the pass, including rows whose packing returned
				// null.
				entries.clear();
			}
			
			//markLastSubmitCacheTime
			{
				// Recording the flush time restarts the 30-minute window that addReport checks.
				AppMarketPrefs.markLastSubmitCacheTime();
			}
		}
		return committed;
	}


}

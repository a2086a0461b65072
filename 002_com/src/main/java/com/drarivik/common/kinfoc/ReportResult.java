/*
 * Parses the upload server's text reply into a result code and a server time.
 */
package com.drarivik.common.kinfoc;

import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * 
 * 表示上传接口返回的结果
 * */
public final class ReportResult {
	/**
	 * 返回结果（1：成功）
	 */
	public int result = 0;
	/**
	 * 服务器返回时间
	 */
	public long time = 0;

	/**
	 * Expects the CRLF-separated lines "[common]", "result=N" and "time=T". A wrong first, second
	 * or third line yields null, and so does an empty body. Fewer than three lines yields an
	 * object with result 0. A number that fails to parse is logged and leaves its field at 0.
	 */
	static ReportResult parse(String content) {
		ReportResult value = null;
		if (!TextUtils.isEmpty(content)) {
			String[] lines = content.split("\r\n");
			ReportResult rr = new ReportResult();
			final String log = "KHttpPoster";
			if (lines != null && lines.length >= 3) {
				String value_string = null;
				final int distance = "result=".length();
				if (lines[0].equals("[common]")
						&& lines[1].startsWith("result=")) {
					value_string = lines[1].substring(distance).trim();
					try {
						rr.result = Integer.parseInt(value_string);
					} catch (NumberFormatException e) {
						Logger.logException(log, e);
					}
					if (lines[2].startsWith("time=")) {
						value_string = lines[2]
								.substring("time=".length()).trim();
						try {
							rr.time = Long.parseLong(value_string);
						} catch (NumberFormatException e) {
							Logger.logException(log, e);
						}
					} else {
						return value;
					}
				} else {
					return value;
				}
			}
			value = rr;
		}
		return value;
	}
}

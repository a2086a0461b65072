/*
 * Posts one report packet to a URL and tells the callback how the server answered. run builds a
 * fresh DefaultHttpClient with a single-connection manager, 15-second connect and read timeouts,
 * and http and https schemes. It posts the packet bytes, reads the text body and parses it with
 * ReportResult. The connection manager is shut down at the end of each run, so no client outlives
 * one post. The callback gets onProgress with the server time only when the parsed result equals
 * 1, and onReport for every other outcome, including exceptions and non-200 status.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpConnector;

final class HttpPoster implements Runnable {

	private final String url;

	private final ReportPacket payload;

	private final ReportCallback callback;

	final ReportExecutor owner;

	HttpPoster(ReportExecutor owner,ReportPacket payload, String url, ReportCallback callback) {
		this.owner = owner;
		this.url = url;
		this.payload = payload;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HttpClient httpclient = null;
		BufferedReader reader = null;
		ReportResult reportResult = null;
		boolean success = false;
		// 请求未正常完成（非200或出现异常）时为 false，此时需要中止请求
		boolean completed = true;
		
		int timeoutConnection = 15000;
		HttpParams sParams = null;
		SchemeRegistry supportedSchemes = null;
		ClientConnectionManager ccm = null;
		HttpPost httpPost = null;

		sParams = new BasicHttpParams();
		// Waiting for a connection from the manager is capped at 30 seconds, separate from the
		// connect and read timeouts set below.
		ConnManagerParams.setTimeout(sParams, 30000);

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(sParams, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.

		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(sParams, timeoutSocket);
		
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式 
		supportedSchemes = new SchemeRegistry(); 
		PlainSocketFactory psf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", psf, 80));
		
		// https connections go through HostnameSocketFactory, which writes the target host name
		// into the socket before TLS is layered on.
		HostnameSocketFactory hsf = new HostnameSocketFactory();
		supportedSchemes.register(new Scheme("https", hsf, 443));
		
		// 使用单连接管理器来创建HttpClient
		ccm = new SingleClientConnManager(sParams, supportedSchemes); 
		httpclient = new DefaultHttpClient(ccm, sParams);

		String urlpost = this.url;
	
		httpPost = new HttpPost(urlpost);

		HttpConnector.updateProxy(httpclient);
		
		StringBuilder responseBuilder = new StringBuilder();
		HttpResponse response = null;
		String responseText = "";
		try 
		{
			ByteArrayEntity entity = new ByteArrayEntity(payload.getPayload()) ;
			httpPost.setEntity(entity);

			Logger.debug("KInfoc", "Kinfoc post Length-->" + payload.getPayload().length);

			response = httpclient.execute(httpPost);// 执行请求
			// http返回出错
			if(response == null)
			{
				// A null response is turned into an exception so the catch block below logs it and
				// marks the request as not completed.
				throw new IOException();
			}
			else if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) 
			{
				int id = response.getStatusLine().getStatusCode();
				// On a non-200 status the body is never read and the request is aborted further
				// down. reportResult stays null, so the callback gets onReport.
				completed = false;
			}
			else
			{
				InputStream is = response.getEntity().getContent();
				
				InputStreamReader isr = new InputStreamReader(is);
				
				reader = new BufferedReader(isr);
				String szTemp = "";
				while ((szTemp = reader.readLine()) != null) 
				{
					// Lines are rejoined with CRLF because ReportResult.parse splits on exactly
					// that separator.
					responseBuilder.append(szTemp + "\r\n");
				}
				responseText = responseBuilder.toString();
				
				// 返回成功
				{
					// parse returns null for an empty or malformed body, which also sends the
					// callback down the onReport branch.
					reportResult = ReportResult.parse(responseText);
					if(reportResult != null) 
					{
						if(reportResult.result == 1) 
						{
							success = true;
						} 
						else 
						{
							success = false;
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Logger.logException("KHttpPoster", e);
			completed = false;
		}
		finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e1) {
					Logger.logException("KHttpPoster", e1);
				}
			}
		}

		// Aborting releases a request whose response was not consumed, before the connection
		// manager is shut down.
		if (!completed) {
			httpPost.abort();
		}
		ClientConnectionManager cm = httpclient.getConnectionManager();
		if (cm != null) {
			cm.shutdown();
		}
		if (callback != null) {
			// Example: a body of [common], result=1, time=123 on separate lines leads to
			// onProgress(123, payload). A body with result=0 leads to onReport(payload).
			if (reportResult != null && reportResult.result == 1) {
				callback.onProgress(reportResult.time, payload);
			} else {
				callback.onReport(payload);
			}
		}
		try {
			// Each run ends with a one-second pause that holds the thread running this task after
			// the callback has fired.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Logger.logException("KHttpPoster", e);
		}
	}
}

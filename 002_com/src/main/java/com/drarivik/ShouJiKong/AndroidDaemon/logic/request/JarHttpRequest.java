/*
 * Configures an HttpTask that fetches one URL and saves the raw response bytes to a file. Callers
 * set the URL and the output file through setUrl and setOutputFile before the task runs;
 * handleResponse then hands the received bytes to writeFile. The result is a Boolean that is true
 * only when the response flag was true, an output file was set, the body was non-empty and the
 * write completed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class JarHttpRequest extends HttpTask {

	// 访问的数据URL
	private String url = null;
	
	/**
	 * Destination for the downloaded bytes; while it is null, handleResponse returns false without
	 * reading the response data.
	 */
	private File outputFile = null;
	
	@Override
	public final boolean isReportEnabled()
	{
		return true;
	}
	
	@Override
	public final boolean isRawResult()
	{
		return true;
	}

	@Override
	public final int getRequestMethod()
	{
		return 0;
	}
	
	@Override
	public final int getTimeout()
	{
		return 30 * 1000;
	}
	
	@Override
	public final int getResultType()
	{
		return 2;
	}
	
	@Override
	public final String getUrl()
	{
		return this.url;
	}
	
	@Override
	public final String getPostBody()
	{
		return null;
	}
	
	@Override
	public final boolean isUseCache()
	{
		// Jar包下载不使用缓存
		return false;
	}
	
	@Override
	public final Object handleResponse(Response paramResponse, boolean paramBoolean) {
		boolean result = false;
		
		// Step 1. 正常返回
		if(paramBoolean && this.outputFile != null)
		{
			// Step 2. 数据不为空
			byte[] source = paramResponse.getData();
			if(source != null)
			{
				// 接收到返回数据，写入文件系统
				String outputFilePath = this.outputFile.getPath();
				// writeFile rejects an empty path or zero-length data without opening a stream, so
				// an empty body also yields false.
				result = JarHttpRequest.writeFile(outputFilePath, source);
			}
		}
		
		return Boolean.valueOf(result);
	}
	
	/**
	 * Writes the whole array in one call and flushes it. IOException and IllegalArgumentException
	 * are caught and leave the result false, while the finally block closes any opened stream; a
	 * failing close is only logged and does not turn a completed write back to false.
	 */
	private static boolean writeFile(String filePath, byte[] source)
	{
		boolean result = false;
		
		// Step 1. 路径和数据都不为空
		if(filePath != null && filePath.length() > 0 && source != null && source.length > 0)
		{
			OutputStream outputStream = null;
			
			try
			{
				outputStream = StorageFiles.openOutputStream(filePath);
				
				outputStream.write(source);
				outputStream.flush();
				
				result = true;
			}
			catch(IOException e)
			{
				Logger.logException("JarHttpService", e);
			} 
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(outputStream != null)
				{
					try
					{
						outputStream.close();
					}
					catch (IOException e)
					{
						Logger.logException("JarHttpService", e);
					}
				}
			}
		}
		
		return result;
	}
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	public final void setOutputFile(File file)
	{
		this.outputFile = file;
	}
	
	@Override
	public final int getPriority()
	{
		return 60 * 1000;
	}

}

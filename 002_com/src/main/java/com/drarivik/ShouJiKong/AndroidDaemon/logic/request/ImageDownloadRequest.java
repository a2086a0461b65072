/*
 * An HttpTask that fetches the set url with no post body, no cache and a raw result, using a
 * timeout value of 30000. On success it writes the response bytes to the set file through the
 * FileCache singleton, then returns the listener as the result object. Callers set url, file and
 * listener before the request runs.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoadListener;

import java.io.File;

public final class ImageDownloadRequest extends HttpTask
{
	private String url = null;
	private File file = null;
	private ImageLoadListener listener = null;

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
	public final int getRequestMethod()
	{
		return 0;
	}

	@Override
	public final int getTimeout()
	{
		return 30000;
	}

	@Override
	public final boolean isRawResult()
	{
		return true;
	}

	@Override
	public final boolean isUseCache()
	{
		return false;
	}

	@Override
	public final Object handleResponse(Response response, boolean success)
	{

		// The listener is returned on every path, whether the request succeeded, failed or had no
		// file set.
		if (success)
		{
			if (file != null)
			{

				byte[] data = response.getData();
				// A successful response with no data writes nothing.
				if (data != null)
				{
					com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.FileCache cache = com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.FileCache
							.getInstance();
					// The write goes through the shared FileCache instance and uses the file's
					// path string as the target.
					cache.writeFile(file.getPath(), data);
				}
			}
		}
		return listener;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setFile(File file)
	{
		this.file = file;
	}

	public final void setListener(ImageLoadListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final int getPriority()
	{
		return 60000;
	}

	@Override
	public final int getResultType()
	{
		return 2;
	}

	@Override
	public final boolean isReportEnabled()
	{
		return false;
	}

}

/*
 * Posts a caller-supplied body to the "apkListNewPatch.json" endpoint under the CDN API path and
 * turns the JSON reply into per-app scan results. The caller should call setApps before
 * requestWithBody, because handleResponse reads that list to decide which entries of the reply's
 * "data" object to parse. The result is a list of one-element lists, one per matched app, or null
 * when the request failed or the reply had no body.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppScanResult;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppPatchRequest extends HttpTask
{
	/**
	 * Set only by requestWithBody and handed back unchanged by getPostBody.
	 */
	private String requestBody = null;
	/**
	 * Package names from this list are the keys looked up in the reply; their order decides the
	 * order of the parsed results.
	 */
	private ArrayList<ListAppBean> apps = null;

	/**
	 * The body must be stored before send is called, since getPostBody reads this field; taskId is
	 * the id reported back to the callback.
	 */
	public final void requestWithBody(HttpCallback callback, int taskId,
			String data)
	{
		requestBody = data;
		this.send(callback, taskId, null);
	}

	@Override
	public final String getUrl()
	{
		return ApiUrls.cdnApiPath
				+ "apkListNewPatch.json";
	}

	@Override
	public final String getPostBody()
	{
		return requestBody;
	}

	@Override
	public final int getRequestMethod()
	{
		return 1;
	}

	@Override
	public final int getTimeout()
	{
		return 30000;
	}

	@Override
	public final boolean isUseCache()
	{
		return false;
	}

	/**
	 * Walks apps in order and looks up each package name as a key in "data"; an entry is kept only
	 * if its own "pkname" equals that key. Example: apps [a, b] and data {"b":{"pkname":"b"}} give
	 * [[result for b]], and a is skipped. A missing or null "data" gives an empty list; a
	 * JSONException returns whatever was built before the failing entry.
	 */
	private static ArrayList<ArrayList<AppScanResult>> parseAppPatches(
			String appsJson, ArrayList<ListAppBean> apps)
	{
		ArrayList<ArrayList<AppScanResult>> appPatched = new ArrayList<ArrayList<AppScanResult>>();
		try
		{
			JSONObject jFather;
			jFather = new JSONObject(appsJson);

			JSONObject joData = null;
			if (!jFather.isNull("data"))
			{
				joData = jFather.getJSONObject("data");
			}

			if (null == joData)
			{
				Logger.error("HttpManager", "not data:" + appsJson);
				// Returns an empty list, not null, so handleResponse reports a parsed but empty
				// result here.
				return appPatched;
			}

			for (int i = 0; i < apps.size(); i++)
			{
				String pkName = apps.get(i).getPkname();
				if (!joData.isNull(pkName))
				{
					JSONObject joTmp = joData.getJSONObject(pkName);
					AppScanResult app = new AppScanResult();
					ArrayList<AppScanResult> patchList = new ArrayList<AppScanResult>();
					if (!joTmp.isNull("pkname"))
					{
						app.setPkname(joTmp.getString("pkname"));
					}
					// Entries without "pkname", or whose "pkname" differs from the key they sit
					// under, are skipped silently.
					if (null != app.getPkname())
					{
						if (pkName.equals(app.getPkname()))
						{
							if (!joTmp.isNull("id"))
							{
								app.setId(joTmp.getInt("id"));
							}
							if (!joTmp.isNull("name"))
							{
								app.setName(joTmp.getString("name"));
							}
							if (!joTmp.isNull("lastUpdateTime"))
							{
								app.setLastUpdateTime(joTmp
										.getString("lastUpdateTime"));
							}
							if (!joTmp.isNull("version"))
							{
								app.setVersion(joTmp.getString("version"));
							}
							if (!joTmp.isNull("catalog"))
							{
								// "catalog" and "minsdkversion" are narrowed to short, so values
								// outside the short range wrap around.
								app.setCatalog((short) joTmp.getInt("catalog"));
							}
							if (!joTmp.isNull("size"))
							{
								app.setSize(joTmp.getInt("size"));
							}
							if (!joTmp.isNull("downloadUrl"))
							{
								app.setDownloadUrl(joTmp
										.getString("downloadUrl"));
							}
							if (!joTmp.isNull("logoUrl"))
							{
								app.setLogoUrl(joTmp.getString("logoUrl"));
							}
							if (!joTmp.isNull("updateInfo"))
							{
								app.setUpdateInfo(joTmp.getString("updateInfo"));
							}
							if (!joTmp.isNull("minsdkversion"))
							{
								app.setMinsdkversion((short) joTmp
										.getInt("minsdkversion"));
							}
							if (!joTmp.isNull("versionCode"))
							{
								app.setVersionCode(joTmp.getLong("versionCode"));
							}
							if (!joTmp.isNull("signatureSha1"))
							{
								app.setSignatureSha1(joTmp
										.getString("signatureSha1"));
							}
							if (!joTmp.isNull("officialSigSha1"))
							{
								app.setOfficialSigSha1(joTmp
										.getString("officialSigSha1"));
							}
							if (!joTmp.isNull("downloadRank"))
							{
								app.setDownloadRank(joTmp.getInt("downloadRank"));
							}
							if (!joTmp.isNull("marketName"))
							{
								app.setMarketName(joTmp.getString("marketName"));
							}
							// patch update
							if (!joTmp.isNull("patchLoadUrl"))
							{
								// The reply carries only a relative patch path, so a fixed host
								// prefix is prepended to it.
								app.setPatchLoadUrl("http://cdn.example/patch/"
										+ joTmp.getString("patchLoadUrl"));
							}
							if (!joTmp.isNull("patchSize"))
							{
								app.setPatchSize(joTmp.getInt("patchSize"));
							}
							if (!joTmp.isNull("fromMd5"))
							{
								app.setFromMD5(joTmp.getString("fromMd5"));
							}
							if (!joTmp.isNull("fromSize"))
							{
								app.setOldSize(joTmp.getInt("fromSize"));
							}
							if (!joTmp.isNull("maxPatchSize"))
							{
								app.setMaxPatchSize(joTmp.getInt("maxPatchSize"));
							}
							
							// The key is read with the spelling "descreption" and stored as the
							// short description; "subCatalog" is stored through setCount.
							if(!joTmp.isNull("descreption")){
								app.setShortDescription(joTmp.getString("descreption"));
							}
							if(!joTmp.isNull("subCatalog")){
								app.setCount(joTmp.getInt("subCatalog"));
							}
							// Runs for every matched app, even one whose entry had no
							// "maxPatchSize", so the stored preference ends up holding the last
							// matched app's value.
							AppMarketPrefs.setMaxPatchSizeMb(app
									.getMaxPatchSize());
							if (!joTmp.isNull("marketAppId"))
							{
								app.setmMarketAppId(joTmp.getInt("marketAppId"));
							}
							// Each inner list always holds exactly one result.
							patchList.add(app);
							appPatched.add(patchList);
						}
					}
				}
			}

		} catch (JSONException e)
		{
			Logger.error("HttpManager", "JSON exception:" + appsJson);
		}

		return appPatched;
	}

	@Override
	public final Object handleResponse(Response response, boolean success)
	{
		// Stays null when the request failed or the response had no data string.
		ArrayList<ArrayList<AppScanResult>> listPatched = null;
		if (success)
		{
			String data = response.getDataString();
			if (data == null)
			{
				Logger.error("HttpManager", "data is error!:"
						+ response.getDataString());
			} else
			{
				listPatched = parseAppPatches(data, apps);
			}
		}
		return listPatched;
	}

	public final void setApps(ArrayList<ListAppBean> apps)
	{
		this.apps = apps;
	}

	@Override
	public final int getPriority()
	{
		return 30000;
	}

	@Override
	public final int getResultType()
	{
		return 1;
	}

	@Override
	public final boolean isReportEnabled()
	{
		return true;
	}

}

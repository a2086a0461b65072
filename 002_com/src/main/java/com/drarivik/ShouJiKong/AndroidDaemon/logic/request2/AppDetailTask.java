/*
 * Fetches one app's detail record and turns it into an AppBean. getUrl picks the request address
 * from params: a positive numeric id gives a per-app JSON path, while id 0 falls back to a
 * package-name query with an optional signature hash. handleData passes the response text to
 * parseAppBean. parseAppBean copies each present, non-null field of the response's data object
 * onto the bean and appends related apps to the bean's children. getIsReportData answers true for
 * this task.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppDetailTask extends AppMessage {


    /**
     * Whatever type the caller passes, the constructor overwrites it with 1, the only case getUrl
     * and handleData handle in this class; path and params go to AppMessage unchanged.
     */
    public AppDetailTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
        this.type = 1;
    }


    @Override
    public final String getUrl() {
        String url = null;
        switch (type) {
            case 1:
                // A null or empty params map yields a null URL at once, while a non-empty map
                // without a usable id still goes on with appid 0.
                if (params != null && params.size() > 0) {
                    int appid = 0;
                    String pkname = null;
                    String sigSha1 = null;
                    Object tempAppId = params.get("id");
                    // Only an Integer id is accepted. A Long, a String such as "123" or a missing
                    // key leaves appid at 0 and so sends the request down the package-name path.
                    if (tempAppId != null && tempAppId instanceof Integer) {
                        appid = (Integer) params.get("id");
                    }

                    // Example: id 123 gives ApiUrls.cdnApiPath + "app/123.json". A negative id
                    // matches neither branch, so url stays null.
                    if (appid > 0) {
                        url = ApiUrls.cdnApiPath + "app/" +  appid + ".json";
                    } else if (appid == 0) {
                        // Both values are appended as given, with no encoding, and a missing
                        // pkname becomes the text null through string concatenation.
                        pkname = (String) params.get("pkname");
                        sigSha1 = (String) params.get("signaturesha1");
                        // When StringUtil2.isBlank judges the hash blank, the query carries only
                        // pkname, e.g. "app/0.json?pkname=com.example.x"; otherwise
                        // "&signaturesha1=" and the hash follow.
                        if (StringUtil2.isBlank(sigSha1)) {
                            url = ApiUrls.cdnApiPath + "app/" + appid +
                                    ".json?pkname=" + pkname;
                        } else {
                            url = ApiUrls.cdnApiPath + "app/" + appid +
                                    ".json?pkname=" + pkname + "&signaturesha1=" + sigSha1;
                        }
                    }

                } else {
                    return null;
                }
                break;
        }
        return url;
    }

    @Override
    public final Object handleData(String data) {
        Object rest = null;
        // Because the constructor fixes type at 1, this switch reaches parseAppBean; any other
        // type would return null.
        switch (type) {
            case 1:
                rest = parseAppBean(data);
                break;
        }
        return rest;
    }

    /**
     * Returns null for a null or empty body and for any JSONException. That covers a missing or
     * non-object data key and a value that getInt cannot convert, and in that case the partly
     * filled bean is dropped.
     */
    private static AppBean parseAppBean(String details) {
        if (null == details || 0 == details.length()) {
            return null;
        }
        AppBean app = new AppBean();
        try {
            JSONObject detailJson = new JSONObject(details);
            JSONObject app_detailJson = detailJson.getJSONObject("data");

            // Each field is copied only when isNull is false, that is, when the key exists and is
            // not JSON null, so absent fields keep whatever AppBean starts with.
            if (!app_detailJson.isNull("version"))
                app.setVersion(app_detailJson.getString("version"));
            if (!app_detailJson.isNull("marketName"))
                app.setMarketName(app_detailJson.getString("marketName"));
            if (!app_detailJson.isNull("subCatalog"))
                app.setSubCatalog(app_detailJson.getInt("subCatalog"));
            if (!app_detailJson.isNull("name"))
                app.setName(app_detailJson.getString("name"));
            if (!app_detailJson.isNull("size"))
                app.setSize(app_detailJson.getInt("size"));
            if (!app_detailJson.isNull("downloadUrl"))
                app.setDownloadUrl(app_detailJson.getString("downloadUrl"));
            if (!app_detailJson.isNull("logoUrl"))
                app.setLogoUrl(app_detailJson.getString("logoUrl"));
            if (!app_detailJson.isNull("logoThUrls"))
                app.setLogoThUrls(app_detailJson.getString("logoThUrls"));
            if (!app_detailJson.isNull("description"))
                app.setDescription(app_detailJson.getString("description"));
            if (!app_detailJson.isNull("updateInfo"))
                app.setUpdateInfo(app_detailJson.getString("updateInfo"));
            if (!app_detailJson.isNull("publisherShortName"))
                app.setPublisherShortName(app_detailJson.getString("publisherShortName"));
            if (!app_detailJson.isNull("minsdkversion"))
                app.setMinsdkversion(app_detailJson.getInt("minsdkversion"));
            if (!app_detailJson.isNull("osversion"))
                app.setOsversion(app_detailJson.getString("osversion"));
            if (!app_detailJson.isNull("lastUpdateTime"))
                app.setLastUpdateTime(app_detailJson.getString("lastUpdateTime"));
            if (!app_detailJson.isNull("detailUrl"))
                app.setDetailUrl(app_detailJson.getString("detailUrl"));
            if (!app_detailJson.isNull("downloadRank"))
                app.setDownloadRankInt(app_detailJson.getInt("downloadRank"));
            if (!app_detailJson.isNull("pageUrl"))
                app.setPageUrl(app_detailJson.getString("pageUrl"));
            if (!app_detailJson.isNull("shortDesc"))
                app.setShortDesc(app_detailJson.getString("shortDesc"));
            // The string is split on commas, e.g. "a.jpg,b.jpg" becomes a two-element array. The
            // three image-size lists further down split on semicolons instead.
            if (!app_detailJson.isNull("strImageUrls")) {
                app.setStrImageUrls(app_detailJson.getString("strImageUrls").split(","));
            }
            if (!app_detailJson.isNull("officeHomepage"))
                app.setOfficeHomepage(app_detailJson.getString("officeHomepage"));
            if (!app_detailJson.isNull("signatureSha1"))
                app.setSignatureSha1(app_detailJson.getString("signatureSha1"));
            if (!app_detailJson.isNull("officialSigSha1"))
                app.setOfficialSigSha1(app_detailJson.getString("officialSigSha1"));
            if (!app_detailJson.isNull("adActionTypes"))
                app.setAdActionTypes(app_detailJson.getString("adActionTypes"));
            if (!app_detailJson.isNull("adPopupTypes"))
                app.setAdPopupTypes(app_detailJson.getString("adPopupTypes"));
            if (!app_detailJson.isNull("adRisk"))
                app.setAdRisk(app_detailJson.getInt("adRisk"));
            if (!app_detailJson.isNull("virusKind"))
                app.setVirusKind(app_detailJson.getInt("virusKind"));
            if (!app_detailJson.isNull("versionCode"))
                app.setVersionCode(app_detailJson.getInt("versionCode"));
            if (!app_detailJson.isNull("virusBehaviors"))
                app.setVirusBehaviors(app_detailJson.getInt("virusBehaviors"));
            if (!app_detailJson.isNull("appId"))
                app.setAppId(app_detailJson.getInt("appId"));
            if (!app_detailJson.isNull("logo1url"))
                app.setLogo1url(app_detailJson.getString("logo1url"));
            if (!app_detailJson.isNull("pkname"))
                app.setPkname(app_detailJson.getString("pkname"));

            // tagAttribute is stored through setmAppKindId.
            if (!app_detailJson.isNull("tagAttribute"))
                app.setmAppKindId(app_detailJson.getString("tagAttribute"));


            if (!app_detailJson.isNull("smallImgUrls")) {
                app.setSmallImgUrls(app_detailJson.getString("smallImgUrls").split(";"));
            }
            // The response key is spelled middelImgUrls and feeds setMiddleImgUrls.
            if (!app_detailJson.isNull("middelImgUrls")) {
                app.setMiddleImgUrls(app_detailJson.getString("middelImgUrls").split(";"));
            }
            if (!app_detailJson.isNull("bigImgUrls")) {
                app.setBigImgUrls(app_detailJson.getString("bigImgUrls").split(";"));
            }


            if (!app_detailJson.isNull("marketAppId"))
                app.setmMarketAppId(app_detailJson.getInt("marketAppId"));
            if (!app_detailJson.isNull("subCatalogName"))
                app.setmSubCatalogName(app_detailJson.getString("subCatalogName"));
            // softDesc is read after description and goes to the same setter, so when both are
            // present softDesc is the value kept.
            if (!app_detailJson.isNull("softDesc"))
                app.setDescription(app_detailJson.getString("softDesc"));

            if (!app_detailJson.isNull("appRelativeList")) {
                JSONArray appRelativeArray = app_detailJson.getJSONArray("appRelativeList");
                // New entries are appended to the list the bean already holds, which is then set
                // back on the bean. An empty array skips setChildren entirely.
                ArrayList<ListAppBean> bottomAppBeansList = app.getChildren();

                // the query result is not used here
                DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

                if (appRelativeArray.length() > 0) {
                    for (int i = 0; i < appRelativeArray.length(); i++) {
                        // Positions for which opt returns null are skipped. Each remaining entry
                        // is cast to JSONObject and converted by parseListAppBean, keeping array
                        // order.
                        if (appRelativeArray.opt(i) != null) {
                            JSONObject appRelatedSourceJson = (JSONObject) appRelativeArray.opt(i);
                            if (appRelatedSourceJson != null) {
                                ListAppBean bottomAppBean = parseListAppBean(appRelatedSourceJson);
                                bottomAppBeansList.add(bottomAppBean);
                            }
                        }
                    }
                    app.setChildren(bottomAppBeansList);
                }
            }

        } catch (JSONException e) {
            return null;
        }
        return app;
    }

    /**
     * Returns true unconditionally for this task.
     */
    @Override
    public final boolean getIsReportData() {
        return true;
    }
}

/*
 * Builds the catalog-list request for a catalog number and turns the response into a list of
 * AppSummary items. Types 13 and 25 behave the same in getUrl, handleData and getIsUseCache. Any
 * other type gets a null URL, a null result and no caching. The type passed to the constructor is
 * kept as given.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogListTask extends AppMessage {

    public CatalogListTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
    }


    @Override
    public final String getUrl() {
        String url = null;
        switch (type) {
            // For either type the catalog defaults to 1 when params is null or holds no Integer
            // under catalog. Example: catalog 7 gives "catalog/catalog-list.json?catalog=7".
            case 13:
            case 25:
                if (null == params) {
                    url = ApiUrls.cdnApiPath + "catalog/catalog-list.json?catalog=" + 1;
                } else {
                    Object temp = params.get("catalog");
                    if (null != temp && temp instanceof Integer) {
                        url = ApiUrls.cdnApiPath +
                                "catalog/catalog-list.json?catalog="
                                + temp;
                    } else {
                        url = ApiUrls.cdnApiPath +
                                "catalog/catalog-list.json?catalog=" + 1;
                    }
                }

                break;
        }
        return url;
    }

    @Override
    public final Object handleData(String data) {
        Object rest = null;
        switch (type) {
            case 13:
            case 25:
                rest = parseCatalogList(data);
                break;
        }
        return rest;
    }

    /**
     * A null body returns null, and any other body gets a list even if parsing then fails.
     */
    private static List<AppSummary> parseCatalogList(String catalogListRes) {
        List<AppSummary> appSummarys = null;
        if (null != catalogListRes) {
            appSummarys = new ArrayList<AppSummary>();
            // A JSONException is swallowed, so the caller receives the items built before the
            // failure. An empty string or a missing data array yields an empty list, and a bad
            // entry at index 3 yields the first three items.
            try {
                JSONObject catalogJson = new JSONObject(catalogListRes);
                JSONArray catalogArray = catalogJson.getJSONArray("data");
                int catsize = catalogArray.length();
                for (int i = 0; i < catsize; i++) {
                    AppSummary appSummary = new AppSummary();
                    JSONObject appJson = catalogArray.getJSONObject(i);

                    // Fields are remapped: name goes to title, logoUrl to summary and logoThUrls
                    // to the icon URL.
                    if (!appJson.isNull("id")) {
                        appSummary.setId(appJson.getInt("id"));
                    }
                    if (!appJson.isNull("name")) {
                        appSummary.setTitle(appJson.getString("name"));
                    }
                    if (!appJson.isNull("logoUrl")) {
                        appSummary.setSummary(appJson.getString("logoUrl"));
                    }
                    if (!appJson.isNull("logoThUrls")) {
                        appSummary.setIconUrl(appJson.getString("logoThUrls"));
                    }

                    appSummarys.add(appSummary);
                }
            } catch (JSONException e) {
            }
        }
        return appSummarys;
    }

    /**
     * Caching is turned on for types 13 and 25 only.
     */
    @Override
    public final boolean getIsUseCache() {
        boolean isUserCache = false;
        switch (type) {
            case 13:
            case 25:
                isUserCache = true;
                break;
        }

        return isUserCache;
    }


}

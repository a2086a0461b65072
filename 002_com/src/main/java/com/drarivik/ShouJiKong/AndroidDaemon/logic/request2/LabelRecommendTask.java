/*
 * Requests label recommendations for a catalog and converts them into AppDetail objects. Types 17
 * and 26 are treated identically by getUrl, handleData and getIsUseCache. Any other type gives a
 * null URL, a null result and no caching. The response fields are stored through AppDetail setters
 * whose names differ from the JSON keys, so readers of the result must follow the same mapping.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelRecommendTask extends AppMessage {

    public LabelRecommendTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
    }

    @Override
    public final String getUrl() {

        String url = null;
        switch (type) {

            case 17:
            case 26:

                // catalog stays 0 when params is null or its catalog value is not an Integer.
                // Example: catalog 5 gives
                // "catalog/label-recommend-list.json?catalog=5&version=1", with version fixed at
                // 1.
                int catalog = 0;
                if (params != null) {
                    if (params.get("catalog") instanceof Integer) {
                        catalog = (Integer) params.get("catalog");
                    }
                }


                url = ApiUrls.cdnApiPath + "catalog/label-recommend-list.json?catalog=" + catalog + "&version=1";


                break;

        }
        return url;
    }

    @Override
    public final Object handleData(String data) {
        Object rest = null;
        switch (type) {

            case 17:
            case 26:

                rest = parseLabelRecommend(data);
                break;

        }
        return rest;
    }

    /**
     * Null or empty input returns null. A JSONException also returns null and discards the items
     * already parsed.
     */
    private static ArrayList<AppDetail> parseLabelRecommend(String labelExtentionJson) {
        ArrayList<AppDetail> labelExtentions = null;
        if (null != labelExtentionJson && 0 != labelExtentionJson.length()) {

            labelExtentions = new ArrayList<AppDetail>();

            try {

                JSONObject baseObj = new JSONObject(labelExtentionJson);
                JSONArray dataArr = baseObj.getJSONArray("data");

                for (int i = 0, len = dataArr.length(); i < len; i++) {
                    AppDetail labelExtension = new AppDetail();

                    JSONObject labelExtenstionObj = dataArr.getJSONObject(i);

                    // Mapping: id to id, name to package name, catalog to count, type to rank, hot
                    // (read as a boolean) to installed, and typeIdOrName to url.
                    if (!labelExtenstionObj.isNull("id")) {
                        labelExtension.setId(labelExtenstionObj.getInt("id"));
                    }
                    if (!labelExtenstionObj.isNull("name")) {
                        labelExtension.setPackageName(labelExtenstionObj.getString("name"));
                    }
                    if (!labelExtenstionObj.isNull("catalog")) {
                        labelExtension.setCount(labelExtenstionObj.getInt("catalog"));
                    }
                    if (!labelExtenstionObj.isNull("type")) {
                        labelExtension.setRank(labelExtenstionObj.getInt("type"));
                    }
                    if (!labelExtenstionObj.isNull("hot")) {
                        labelExtension.setInstalled(labelExtenstionObj.getBoolean("hot"));
                    }
                    if (!labelExtenstionObj.isNull("typeIdOrName")) {
                        labelExtension.setUrl(labelExtenstionObj.getString("typeIdOrName"));
                    }
                    labelExtentions.add(labelExtension);
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return labelExtentions;
    }

    @Override
    public final boolean getIsUseCache() {
        boolean isUseCache = false;
        switch (type) {

            case 17:
            case 26:
                isUseCache = true;
                break;
        }

        return isUseCache;
    }
}

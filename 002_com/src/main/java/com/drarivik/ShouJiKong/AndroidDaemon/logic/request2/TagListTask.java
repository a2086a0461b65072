/*
 * Requests one page of parent tags and converts it into AppListItem objects. getUrl adds page and
 * rows from params to a fixed path with tagType=1. parseTagParents maps each data entry to an item
 * and stores the response total on the first item. The constructor pins type to 14, though neither
 * method here reads it, and getIsUseCache answers true for every call.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagListTask extends AppMessage {


    public TagListTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
        this.type = 14;
    }


    @Override
    public final String getUrl() {
        String url = null;
        // Null or empty params return null, so at least one entry must be present even when
        // neither page nor rows is set.
        if (params != null && params.size() > 0) {
            StringBuffer buffer = new StringBuffer(ApiUrls.cdnApiPath);
            // page defaults to 1 and rows to 20 unless the params value is an Integer. Example:
            // page 3 alone gives "&page=3&rows=20".
            int page = 1;
            Object tempVal = params.get("page");
            if (tempVal instanceof Integer && tempVal != null) {
                page = (Integer) tempVal;
            }
            int rows = 20;
            tempVal = params.get("rows");
            if (tempVal instanceof Integer && tempVal != null) {
                rows = (Integer) tempVal;
            }

            buffer.append("tagapp/tag/mobile/labelortag-parent-list.json?tagType=1")
                    .append("&page=").append(page).append("&rows=").append(rows);
            url = buffer.toString();
        }
        return url;
    }

    @Override
    public final Object handleData(String data) {
        return parseTagParents(data);
    }

    /**
     * Null or empty input returns null. Any JSONException is swallowed and the list built so far
     * is returned, possibly empty. When no item is built, the total is not passed on.
     */
    private static List<AppListItem> parseTagParents(String nextPageJson) {
        List<AppListItem> list = null;
        if (null == nextPageJson || 0 == nextPageJson.length()) {
            return null;
        }
        list = new ArrayList<AppListItem>();
        try {
            JSONObject pageJson = new JSONObject(nextPageJson);
            JSONArray dataArray = null;
            int total = 0;


            // total is optional and defaults to 0.
            if (!pageJson.isNull("total"))
                total = pageJson.getInt("total");

            dataArray = pageJson.getJSONArray("data");

            for (int i = 0, len = dataArray.length(); i < len; i++) {
                AppListItem resJson = new AppListItem();
                JSONObject appJson = dataArray.getJSONObject(i);

                // Keys are remapped onto AppListItem setters: tagDesc to package name, catalog to
                // size, bigPics to the low icon, mediumPics to the mid icon, smallPics to the high
                // icon, pname to the extra-high icon and pid to priority.
                if (!appJson.isNull("id")) {
                    resJson.setId(appJson.getInt("id"));
                }
                if (!appJson.isNull("name")) {
                    resJson.setName(appJson.getString("name"));
                }
                if (!appJson.isNull("tagDesc")) {
                    resJson.setPackageName(appJson.getString("tagDesc"));
                }
                if (!appJson.isNull("catalog")) {
                    resJson.setSize(appJson.getInt("catalog"));
                }
                if (!appJson.isNull("bigPics")) {
                    resJson.setIconLow(appJson.getString("bigPics"));
                }
                if (!appJson.isNull("mediumPics")) {
                    resJson.setIconMid(appJson.getString("mediumPics"));
                }
                if (!appJson.isNull("smallPics")) {
                    resJson.setIconHigh(appJson.getString("smallPics"));
                }
                if (!appJson.isNull("pname")) {
                    resJson.setIconXHigh(appJson.getString("pname"));
                }
                if (!appJson.isNull("pid")) {
                    resJson.setPriority(appJson.getInt("pid"));
                }


                list.add(resJson);
            }
            // the total count is carried by the first item
            if (!list.isEmpty()) {
                list.get(0).setPosition(total);
            }

        } catch (JSONException e) {
        }
        return list;
    }

    @Override
    public final boolean getIsUseCache() {
        return true;
    }
}

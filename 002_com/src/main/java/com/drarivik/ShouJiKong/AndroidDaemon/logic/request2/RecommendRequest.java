/*
 * Requests a page of recommended apps from the CDN API and parses the reply into AppExtraInfo
 * objects. getUrl builds the path from the Integer params "id" and "rows". handleData reads the
 * top-level "data" array and copies each item's known keys into a new AppExtraInfo.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppExtraInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendRequest extends AppMessage {
    public RecommendRequest(int i, int i2, HashMap<String, Object> hashMap) {
        super(i, i2, hashMap);
        type = 28;
    }

    @Override
    public final String getUrl() {
        Map map = params;
        if (map == null) {
            return null;
        }
        // Both values must be present as Integers. A missing key becomes -1, which makes the
        // method return null, so -1 itself can never be requested.
        int intValue = map.containsKey("id") ? ((Integer) map.get("id")).intValue() : -1;
        int intValue2 = map.containsKey("rows") ? ((Integer) map.get("rows")).intValue() : -1;
        if (intValue == -1 || intValue2 == -1) {
            return null;
        }
        // For example, id 5 and rows 20 give cdnApiPath followed by "recommend/5/20.json".
        return new StringBuilder(ApiUrls.cdnApiPath).append("recommend/").append(intValue).append("/").append(intValue2).append(".json").toString();
    }

    @Override
    public final Object handleData(String content) {
        return parseRecommendList(content);
    }

    private static ArrayList<AppExtraInfo> parseRecommendList(String lastResponse) {
        // A null body, an unparseable body or a missing "data" array all return null; an empty
        // array returns an empty list.
        if (lastResponse == null) {
            return null;
        }
        
        ArrayList<AppExtraInfo> recommendList;
        try {
            JSONObject dataObject = new JSONObject(lastResponse);
            JSONArray data = dataObject.getJSONArray("data");
            int itemCount = data.length();
            recommendList = new ArrayList<AppExtraInfo>(itemCount);

            for (int i = 0; i < itemCount; i++) {
                // A bad item stops the loop without discarding earlier ones: items parsed before
                // it are returned and the failing item and all later ones are skipped.
                try {
                    AppExtraInfo appExtraInfo = new AppExtraInfo();

                    JSONObject jo = data.getJSONObject(i);
                    // isNull is true both for absent keys and for JSON null, so each setter runs
                    // only for keys that carry a value. getInt or getLong on a non-numeric value
                    // throws and ends the loop.
                    if (!jo.isNull("id")) {
                        appExtraInfo.setLevel(jo.getInt("id"));
                    }
                    if (!jo.isNull("catalog")) {
                        appExtraInfo.setFlags(jo.getInt("catalog"));
                    }
                    if (!jo.isNull("name")) {
                        appExtraInfo.setLabel(jo.getString("name"));
                    }
                    if (!jo.isNull("pkname")) {
                        appExtraInfo.setIconName(jo.getString("pkname"));
                    }
                    if (!jo.isNull("versionCode")) {
                        appExtraInfo.setTimestamp(jo.getLong("versionCode"));
                    }
                    if (!jo.isNull("signatureSha1")) {
                        appExtraInfo.setPackageHint(jo.getString("signatureSha1"));
                    }
                    if (!jo.isNull("logoUrl")) {
                        appExtraInfo.setSummary(jo.getString("logoUrl"));
                    }
                    if (!jo.isNull("logoThUrls")) {
                        appExtraInfo.setDetail(jo.getString("logoThUrls"));
                    }

                    recommendList.add(appExtraInfo);
                } catch (JSONException e) {
                    break;
                }
            }
        } catch (JSONException e) {
            recommendList = null;
        }

        return recommendList;
    }
}

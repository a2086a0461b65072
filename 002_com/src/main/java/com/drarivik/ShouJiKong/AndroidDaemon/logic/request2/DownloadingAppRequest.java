/*
 * Fetches the list of apps the server reports as downloading and turns it into ListAppBean objects
 * merged with local download state. The caller supplies the full endpoint in params under "url".
 * handleData reads result.data, queries the local downloading-app table once, and passes each
 * parsed bean plus that table through applyDownloadState before filtering it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadingAppRequest extends AppMessage {
    public DownloadingAppRequest(int i, int i2, HashMap<String, Object> hashMap) {
        super(i, i2, hashMap);
        type = 30;
    }

    @Override
    public final String getUrl() {
        // Returns null when no params were given or when there is no "url" entry; a non-String
        // value would fail the cast.
        Map map = params;
        if (map == null) {
            return null;
        }
        
        String url = (String) map.get("url");
        return url == null ? null : url.toString();
    }

    @Override
    public final Object handleData(String content) {
        return parseDownloadingList(content);
    }

    private static Object parseDownloadingList(String lastResponse) {
        ArrayList<ListAppBean> list = new ArrayList<ListAppBean>();
        int n = 0;
        
        try {
            JSONObject jsonObj = new JSONObject(lastResponse);
            
            if(!jsonObj.isNull("result")) {
                JSONObject resultObj = jsonObj.getJSONObject("result");
                if(resultObj.has("data")) {
                    JSONArray array = resultObj.getJSONArray("data");
                    // An empty data array is treated like a parse failure, so the caller gets null
                    // rather than an empty list. A missing result or data key instead yields an
                    // empty list.
                    if(array.length() == 0) {
                        n= -1;
                    } else {
                        // The table is queried once per response, not once per item, and every
                        // applyDownloadState call shares the same list.
                        Object obj = DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                        ArrayList localList = (ArrayList) obj;
                        
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject json = (JSONObject)array.opt(i);
                            ListAppBean bean = parseListAppBean(json);
                            applyDownloadState(localList, bean);
                            
                            String logoUrl = bean.getLogoUrl();
                            // A bean whose logo URL is set but lacks "http" is dropped; a null
                            // logo URL is kept.
                            if(logoUrl == null || logoUrl.contains("http")) {
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch(JSONException e) {
            n = -1;
        }
        
        if(n == -1) {
            return null;
        } else {
            return list;
        }
    }
}

/*
 * Builds request URLs and turns JSON responses into beans for app-list style requests, with the
 * inherited `type` code choosing the behaviour in every method. getUrl maps `type` plus the
 * inherited `params` map to an endpoint and query string, falling back to fixed first-page
 * defaults for most types when `params` is null. handleData parses the response for the same
 * `type` into a list of ListAppBean, a SparseArray of apps and tags, a SearchResultBean, or the
 * send-data map with the list attached. The parsing helpers query the downloading-app table once
 * per response and pass that result with each bean to applyDownloadState. getIsUseCache and
 * getIsReportData give per-type flags.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import android.util.SparseArray;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SearchResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TaskRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListRequest extends AppMessage
{
    /**
     * Passes all three arguments straight to the parent constructor; the `type` stored there
     * selects the branch in every switch below.
     */
    public AppListRequest(int type, int listtype, HashMap<String, Object> extra)
    {
        super(type, listtype, extra);
    }

    @Override
    public final boolean getIsUseCache()
    {
        switch (type)
        {
            case 3:
            case 4:
            case 18:
            case 20:
            case 21:
            case 22:
            case 29:
            case 11:
            case 12:
            case 38:
            case 39:
            case 40:
            case 15:  
                return true;

            case 5: 
                return false;
            case 37: 
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean getIsReportData()
    {
        // Only type 11 is marked for reporting; every other type returns false.
        switch (type)
        {
            case 11:// 打点
                return true;
            default:
                return false;
        }
    }

    @Override
    public final String getUrl()
    {
        // Stays null, and is returned as null, for any type without a case and for cases that get
        // a non-null but empty params map. For example, type 12 with an empty map yields null.
        String url = null;

        switch (type)
        {
            // A null map gives a fixed first page of 20. Otherwise "page" and "rows" must both be
            // present as Integer, or the unboxing throws. For page 2 and rows 20 the result ends
            // in "increment.json?&page=2&rows=20", with the "&" directly after "?".
            case 12: {// 增量

                if (params == null) {
                    url = ApiUrls.cdnApiPath + "increment.json?page=1&rows=20";
                    break;
                }

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "increment.json?";
                    String singleUrl = requestUrl + "&page=" + ((Integer) param.get("page")).intValue()
                            + "&rows=" + ((Integer) param.get("rows")).intValue();
                    url = singleUrl;

                }

                break;
            }
            // Same pattern as type 12 but on countdownload.json: null params give page 1 of 20,
            // otherwise "page" and "rows" are required Integers.
            case 15: {// 下载排行

                if (params == null) {
                    url = ApiUrls.cdnApiPath + "countdownload.json?page=1&rows=20";
                    break;
                }

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "countdownload.json?";
                    String singleUrl = requestUrl + "&page=" + ((Integer) param.get("page")).intValue()
                            + "&rows=" + ((Integer) param.get("rows")).intValue();
                    url = singleUrl;
                }
                break;
            }
            // Null params fall back to a fixed query on a path built separately from
            // buildSearchUrl; any non-null map, even an empty one, goes through buildSearchUrl.
            case 5: {// 搜索
                if (params == null) {
                    url = ApiUrls.cdnApiPath + "/s/search.json?page=1&rows=20&q=shoujiduba";
                    break;
                }
                url = buildSearchUrl(params);
                break;
            }

            case 20:
            // No null default here, so null or empty params leave url null. All five keys are
            // required Integers, and they are appended in the order catalog, subCatalog, page,
            // rows, sortType.
            case 21: {// 热门推荐

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "r/hot.json?";
                    String singleUrl = requestUrl + "catalog=" + ((Integer) param.get("catalog")).intValue()
                    		+ "&subCatalog=" + ((Integer) param.get("subCatalog")).intValue()
                            + "&page=" + ((Integer) param.get("page")).intValue() + "&rows="
                            + ((Integer) param.get("rows")).intValue() + "&sortType="
                            + ((Integer) param.get("sortType")).intValue();
                    url = singleUrl;
                }
                break;
            }
            // Same endpoint as type 12 but with catalog and subCatalog first; all four keys are
            // required Integers, and a null or empty map gives a null url.
            case 22: {// 增量

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "increment.json?";
                    String singleUrl = requestUrl + "catalog=" + ((Integer) param.get("catalog")).intValue()
                    		+ "&subCatalog=" + ((Integer) param.get("subCatalog")).intValue()
                            + "&page=" + ((Integer) param.get("page")).intValue() + "&rows="
                            + ((Integer) param.get("rows")).intValue();
                    url = singleUrl;
                }
                break;
            }
            case 18: {
                // Type 18 always yields a URL. Each value that is missing or not an Integer
                // becomes 0, so params holding only tagId=7 give
                // "tagId=7&tagType=0&page=0&rows=0".
                int tagId = 0, tagType = 0, page = 0, rows = 0;
                if (params != null) {
                    tagId = (params.get("tagId") instanceof Integer) ? (Integer) params.get("tagId") : 0;
                    tagType = (params.get("tagType") instanceof Integer) ? (Integer) params.get("tagType") : 0;
                    page = (params.get("page") instanceof Integer) ? (Integer) params.get("page") : 0;
                    rows = (params.get("rows") instanceof Integer) ? (Integer) params.get("rows") : 0;
                }
                url = new StringBuffer(ApiUrls.cdnApiPath + "catalog/labelortag-app-list.json?")
                        .append("tagId=").append(tagId).append("&tagType=").append(tagType)
                        .append("&page=").append(page).append("&rows=").append(rows).toString();
                break;
            }
            case 29:
            case 4:
            case 3: { // Top list

                if (params == null) {
                    // Default catalog is 120 for type 29, 1 for type 4 and 2 for type 3.
                    String subfix = (type == 29) ? "120" : (type == 4) ? "1" : "2";
                    url = ApiUrls.cdnApiPath + "rankMonthTop.json?catalog=" + subfix + "&page=1&rows=20";
                    break;
                }

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "rankMonthTop.json?";
                    String singleUrl = requestUrl + "catalog=" + ((Integer) param.get("catalog")).intValue()
                            + "&page=" + ((Integer) param.get("page")).intValue() + "&rows="
                            + ((Integer) param.get("rows")).intValue();
                    // subCatalog must be an Integer when present, while sortType is concatenated
                    // as whatever object it is, so a String value is accepted too.
                    if (param.containsKey("subCatalog")) {
                        singleUrl += "&subCatalog=" + ((Integer) param.get("subCatalog")).intValue();
                    }
                    if (param.containsKey("sortType")) {
                        singleUrl += "&sortType=" + param.get("sortType");
                    }
                    url = singleUrl;
                }
                break;
            }
            case 11:
            // Types 11 and 37 share the timeline endpoint; the null default asks for type=0.
            case 37: {// 应用时代

                if (params == null) {
                    url = ApiUrls.cdnApiPath + "mobile/app-timeline-list.json?page=1&rows=20"
                            + "&type=" + 0;
                    break;
                }

                Map<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    String requestUrl = ApiUrls.cdnApiPath + "mobile/app-timeline-list.json?";
                    String singleUrl = requestUrl + "&page=" + ((Integer) param.get("page")).intValue()
                            + "&rows=" + ((Integer) param.get("rows")).intValue();

                    // The optional "type" must be an Integer; "strDate" is cast to String and
                    // appended without URL encoding.
                    if (param.containsKey("type")) {
                        singleUrl += "&type=" + ((Integer) param.get("type")).intValue();
                    }
                    if (param.containsKey("strDate")) {
                        singleUrl += "&strDate=" + ((String) param.get("strDate"));
                    }
                    url = singleUrl;
                }
                break;
            }

            // Types 38 and 39 differ only in cataLog, 1 versus 2, both in the null default and in
            // the flag passed to buildRecListUrl.
            case 38: {
                if (params == null) {
                    url = ApiUrls.cdnApiPath + "mobile/appReclist.json?page=1&rows=20&cataLog=1";
                    break;
                }
                url = buildRecListUrl(params, true);
                break;
            }
            case 39: {
                if (params == null) {
                    url = ApiUrls.cdnApiPath + "mobile/appReclist.json?page=1&rows=20&cataLog=2";
                    break;
                }
                url = buildRecListUrl(params, false);
                break;
            }

            case 40: {// 相关应用
                // A non-empty map without "id" returns null at once; "id" must be a String. For id
                // "abc" the URL ends "app/getAppRelative/abc.json". A null or empty map also
                // leaves url null.
                HashMap<String, Object> param = params;
                if (param != null && param.size() > 0) {
                    if (!param.containsKey("id")) {
                        return null;
                    }
                    String id = (String) param.get("id");
                    url = ApiUrls.cdnApiPath + "app/getAppRelative/" + id + ".json";
                    break;
                }

                break;
            }
        }

        return url;
    }

    /**
     * The stored data-source preference picks searchTapp.json or search.json. The query "q" is
     * always URL-encoded as UTF-8, so "a b" becomes "q=a+b". The optional keys page, rows, noAds,
     * official and noResultSupport are then appended in that fixed order, each only when present
     * and each read as an Integer.
     */
    private static String buildSearchUrl(Map<String, Object> param)
    {
        if (null == param) {
            return null;
        }

        boolean isUseTapp = AppMarketPrefs.pickDataSource();
        StringBuffer buffer = new StringBuffer(ApiUrls.cdnApiPath);
        buffer.append("s/");
        if(isUseTapp)
        {
            buffer.append("searchTapp.json?q=");
        }
        else
        {
            buffer.append("search.json?q=");
        }
        try
        {
            buffer.append(URLEncoder.encode((String) param.get("q"), "utf-8"));
            if (param.containsKey("page")) {
                int page = (Integer) param.get("page");
                buffer.append("&page=");
                buffer.append(page);
            }
            if (param.containsKey("rows")) {
                int rows = (Integer) param.get("rows");
                buffer.append("&rows=");
                buffer.append(rows);
            }

            if (param.containsKey("noAds")) {
                int rows = (Integer) param.get("noAds");
                buffer.append("&noAds=");
                buffer.append(rows);
            }

            if (param.containsKey("official")) {
                int rows = (Integer) param.get("official");
                buffer.append("&official=");
                buffer.append(rows);
            }
            if (param.containsKey("noResultSupport")) {
                int noResultSupport = (Integer) param.get("noResultSupport");
                buffer.append("&noResultSupport=");
                buffer.append(noResultSupport);
            }
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        }

        return buffer.toString();
    }
    
    /**
     * Returns null for a null or empty map. Otherwise "page" and "rows" are required Integers, and
     * the path already ends in "&", so page 1 of 20 gives "cataLog=1&&page=1&rows=20". The
     * optional "type" and "strDate" are appended as in getUrl's timeline case.
     */
    private static String buildRecListUrl(HashMap<String, Object> params, boolean bFlag)
    {
        String url = null;

        if (params != null && params.size() > 0) {
            String upPath = null;
            if (bFlag) {
                upPath = "mobile/appReclist.json?cataLog=1&";
            }
            else {
                upPath = "mobile/appReclist.json?cataLog=2&";
            }
            String path = ApiUrls.cdnApiPath + upPath;
            String urlString = path + "&page=" + ((Integer) params.get("page")).intValue()
                    + "&rows=" + ((Integer) params.get("rows")).intValue();

            if (params.containsKey("type")) {
                urlString += "&type=" + ((Integer) params.get("type")).intValue();
            }
            if (params.containsKey("strDate")) {
                urlString += "&strDate=" + ((String) params.get("strDate"));
            }
            url = urlString;
        }
        return url;
    }
    
    @Override
    public final Object handleData(String result)
    {
        Object sendData = null;
        switch (type)
        {
            case 3:
            case 4:
            case 18:
            case 20:
            case 21:
            case 22:
            case 29:
            case 12:
            case 11:
            case 37: {// 应用时代

                sendData = parseAppList(result, false);
                break;
            }
            case 38:
            case 39: {
                sendData = parseAppsAndTags(result);
                break;
            }
            case 40: {// 相关应用

                // Related-app parsing also copies the top-level "softDesc" onto the first kept
                // bean.
                List<ListAppBean> list = parseAppList(result, true);
                if (list != null) {
                    // The list is returned inside the send-data map under "result". If that map is
                    // null or empty, the method returns null even though parsing succeeded.
                    HashMap<String, Object> param = getSendData();
                    if(param != null && param.size()>0)
                    {
                        param.put("result", list);
                        sendData = param;
                    }
                }
                break;
            }

            case 5: {// 搜索软件
                sendData = parseSearchResult(result);
                break;
            }
            case 15: {// 下载排行

                sendData = parseAppList(result,false);
                break;
            }
        }
        
        return sendData;
    }

    /**
     * Returns null when the JSON fails to parse or "data" is an empty array, and an empty list
     * when "data" is absent or null. The top-level "total" is copied onto every bean, and
     * "searchResult" is applied only when present and zero or more.
     */
    private static List<ListAppBean> parseAppList(String strMsgContent, boolean isRelation)
    {
        List<ListAppBean> list = null;
        try
        {
            list = new ArrayList<ListAppBean>();
            JSONObject jsonObject = new JSONObject(strMsgContent);

            // 总数
            int total = !jsonObject.isNull("total") ? jsonObject.getInt("total") : 0;
            int searchResult = -1;
            if (jsonObject.has("searchResult")) {
                searchResult = jsonObject.getInt("searchResult");
            }

            if (!jsonObject.isNull("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    return null;
                }
                else {
                    // 本地下载列表
                    ArrayList downloadingAppList = null;
                    // The downloading-app list is queried once, before the loop, and shared by
                    // every bean in this response.
                    downloadingAppList = (ArrayList) DbComptManager.getInstance().executeSql(
                            "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY,
                            "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Holes in the array are skipped; each remaining element is cast to
                        // JSONObject before it is turned into a bean.
                        if (jsonArray.opt(i) == null) {
                            continue;
                        }

                        JSONObject json = (JSONObject) jsonArray.opt(i);
                        if (json != null) {
                            ListAppBean appBean = parseListAppBean(json);
                            appBean.setTotalNum(total);
                            applyDownloadState(downloadingAppList, appBean);
                            // A bean is kept only if its logo URL is null or contains "http", so
                            // an entry with a relative logo path is dropped while its neighbours
                            // remain.
                            if(appBean.getLogoUrl() == null || appBean.getLogoUrl().contains("http"))
                            {//只保存正确的图片地址
                                if (searchResult >= 0) {
                                    appBean.setSearchResult(searchResult);
                                }
                                list.add(appBean);
                            }
                        }
                    }
                }// if (jsonArray.length() == 0)
            }
            
            // Applies only when at least one bean survived the logo filter, and only to the first
            // of them.
            if (isRelation && !jsonObject.isNull("softDesc")) {
                if (list.size() > 0) {
                    list.get(0).setDescription(jsonObject.getString("softDesc"));
                }
            }
        }
        catch (JSONException ex)
        {
            // Any JSONException, including one partway through the loop, discards the beans
            // already collected and returns null.
            list = null;
        }
        return list;
    }
    
    /**
     * The result always holds the apps under key 1 (possibly an empty list) and holds the tags
     * under key 2 only when at least one tag was kept. The method returns null if the body fails
     * to parse, if "data" is an empty array, or if "handTagd" is an empty array.
     */
    private static SparseArray<Object> parseAppsAndTags(String strMsgContent)
    {
        SparseArray<Object> result = null;
        try {
            result = new SparseArray<Object>();
            List<ListAppBean> appList = new ArrayList<ListAppBean>();
            List<TaskRecord> tagList = null;
            JSONObject jsonObject = new JSONObject(strMsgContent);

            // 总数
            int total = !jsonObject.isNull("total") ? jsonObject.getInt("total") : 0;

            if (!jsonObject.isNull("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() == 0) {
                    return null;
                }

                // 本地下载列表
                ArrayList downloadingAppList = null;
                downloadingAppList = (ArrayList) DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.opt(i) == null) {
                        continue;
                    }

                    JSONObject json = (JSONObject) jsonArray.opt(i);
                    if (json != null) {
                        ListAppBean appBean = parseListAppBean(json);
                        appBean.setTotalNum(total);

                        // The download state is merged before the logo filter, matching the order
                        // in parseAppList.
                        applyDownloadState(downloadingAppList, appBean);
                        if(appBean.getLogoUrl() == null || appBean.getLogoUrl().contains("http"))
                        {//只保存正确的图片地址
                            appList.add(appBean);
                        }
                    }
                }
            }
            
            result.append(1, appList);
            
            if (!jsonObject.isNull("handTagd")) {
                JSONArray jsonArray = jsonObject.getJSONArray("handTagd");
                if (jsonArray.length() == 0) {
                    return null;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.opt(i) == null) {
                        continue;
                    }

                    JSONObject json = (JSONObject) jsonArray.opt(i);
                    if (json != null) {
                        // Tag fields are carried in TaskRecord slots: id in state, name in path,
                        // smallPics in md5, pname in url and pid in progress.
                        TaskRecord tagRecod = new TaskRecord();
                        
                        if (!json.isNull("id")) {
                            tagRecod.state = json.getInt("id");
                        }
                        if (!json.isNull("name")) {
                            tagRecod.path = json.getString("name");
                        }
                        if (!json.isNull("smallPics")) {
                            tagRecod.md5 = json.getString("smallPics");
                        }
                        if (!json.isNull("pname")) {
                            tagRecod.url = json.getString("pname");
                        }
                        if (!json.isNull("pid")) {
                            tagRecod.progress = json.getInt("pid");
                        }
                        
                        // skip entries without an id
                        if (tagRecod.state == -1) {
                            continue;
                        }
                        
                        // Created lazily, so when no tag survives tagList stays null and key 2 is
                        // never added.
                        if (tagList == null) {
                            tagList = new ArrayList<TaskRecord>();
                        }
                        
                        tagList.add(tagRecod);
                    }
                }
            }
            
            if (tagList != null) {
                result.append(2, tagList);
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }
    
    /**
     * Never returns null. On a JSONException the bean keeps whatever was set before the failure,
     * for example a total with no apps. The body is parsed twice: once here for the counts and
     * suggestions, and again inside parseAppList for the apps.
     */
    private SearchResultBean parseSearchResult(String strMsgContent)
    {
        SearchResultBean searchResultBean = new SearchResultBean();

        try
        {
            JSONObject jsonObject = new JSONObject(strMsgContent);
            // 搜索结果
            int searchCount = !jsonObject.isNull("total") ? jsonObject.getInt("total") : 0;
            searchResultBean.setTotalCount(searchCount);

            // "resultType" defaults to 0 when the key is absent, while "total" also falls back to
            // 0 when its value is null.
            int resultType = jsonObject.has("resultType") ? jsonObject.getInt("resultType") : 0;
            searchResultBean.setResultType(resultType);
            // 拼写建议
            if (!jsonObject.isNull("spellSuggestions")) {
                JSONArray jsonArray = jsonObject.getJSONArray("spellSuggestions");
                if (jsonArray.length() > 0) {
                    ArrayList<String> spellSuggestions = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each suggestion is cast to String, so a non-string element would throw
                        // ClassCastException, which the catch below does not handle.
                        spellSuggestions.add((String) jsonArray.opt(i));
                    }
                    searchResultBean.setKeywords(spellSuggestions);
                }
            }

            // 搜索结果
            ArrayList<ListAppBean> softwares = (ArrayList<ListAppBean>) parseAppList(strMsgContent, false);
            if (softwares != null && softwares.size() > 0) {
                searchResultBean.setApps(softwares);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return searchResultBean;
    }

}

/*
 * Requests the full catalog tree and flattens it into one list of CatalogBean entries, game
 * categories first and normal-app categories after. The constructor pins type to 2, the only case
 * getUrl and handleData act on. The URL has no query parameters, so params is not read.
 * parseCatalogTree splits the data array into the two groups by pid and hands each group's catalog
 * array to parseCatalogBeans. It then marks the first bean of each group with a title type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.CatalogBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.CatalogBean.AppType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.CatalogBean.TitleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogTreeTask extends AppMessage {

    /**
     * The type argument is replaced by 2 regardless of what the caller passes.
     */
    public CatalogTreeTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
        this.type = 2;
    }

    @Override
    public final String getUrl() {
        String url = null;
        switch (type) {
            case 2:
                url = ApiUrls.cdnApiPath + "catalog/catalog-list.json";

                break;
        }
        return url;
    }

    @Override
    public final Object handleData(String data) {
        Object rest = null;
        switch (type) {
            case 2:
                rest = parseCatalogTree(data);
                break;
        }
        return rest;
    }

    /**
     * Null or empty input returns null. So does any JSONException, including a group without an
     * integer pid or without a catalog array.
     */
    private static List<CatalogBean> parseCatalogTree(String catalogTree) {
        if (null == catalogTree || 0 == catalogTree.length()) {
            return null;
        }
        List<CatalogBean> catalogBeans = new ArrayList<CatalogBean>();
        List<CatalogBean> normalCatalogBeans = new ArrayList<CatalogBean>();
        List<CatalogBean> gameCatalogBeans = new ArrayList<CatalogBean>();
        try {
            JSONObject catalogTreeObject = new JSONObject(catalogTree);
            JSONArray dataArray = catalogTreeObject.getJSONArray("data");
            // Groups whose pid is neither 1 nor 2 are skipped, and so are entries that are not
            // JSON objects. If a pid repeats, the later group replaces the earlier one rather than
            // adding to it.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                Object obj = dataArray.get(i);
                if (null != obj && obj instanceof JSONObject) {
                    JSONObject appTypeObject = (JSONObject) obj;
                    int type = appTypeObject.getInt("pid");
                    if (type == 1) {
                        JSONArray normalApptypeArray = appTypeObject.getJSONArray("catalog");
                        // parseCatalogBeans returns null for an empty array, hence the null checks
                        // here and below.
                        normalCatalogBeans = parseCatalogBeans(normalApptypeArray, type);
                        if (normalCatalogBeans != null && normalCatalogBeans.size() > 0) {
                            // Only the first bean of the group is tagged, marking where the
                            // normal-app section starts.
                            normalCatalogBeans.get(0).setTitleType(TitleType.TITLE_NORMAL_APP_TYPE);
                        }
                    } else if (type == 2) {
                        JSONArray gameApptypeArray = appTypeObject.getJSONArray("catalog");
                        gameCatalogBeans = parseCatalogBeans(gameApptypeArray, type);
                        if (gameCatalogBeans != null && gameCatalogBeans.size() > 0) {
                            gameCatalogBeans.get(0).setTitleType(TitleType.TITLE_GAME_APP_TYPE);
                        }
                    }
                }
            }
            // Games are added before normal apps whatever their order in the response. Example:
            // data [{pid 1, catalog [a, b]}, {pid 2, catalog [c]}] gives [c, a, b], with c tagged
            // as the game title and a as the normal title.
            if (gameCatalogBeans != null) {
                catalogBeans.addAll(gameCatalogBeans);
            }
            if (normalCatalogBeans != null) {
                catalogBeans.addAll(normalCatalogBeans);
            }

        } catch (JSONException e) {
            return null;
        }
        return catalogBeans;
    }

    /**
     * Returns null for a null or empty array and for any JSONException. Otherwise it returns one
     * bean per JSON-object entry, in array order.
     */
    private static List<CatalogBean> parseCatalogBeans(JSONArray catalogBeans, int catalogType) {
        List<CatalogBean> catalogList = new ArrayList<CatalogBean>();
        try {
            if (null == catalogBeans || 0 == catalogBeans.length()) {
                return null;
            }
            for (int i = 0; i < catalogBeans.length(); i++) {
                Object obj = catalogBeans.get(i);
                if (null != obj && obj instanceof JSONObject) {
                    JSONObject catalogObject = (JSONObject) obj;
                    CatalogBean catalogBean = new CatalogBean();
                    if (!catalogObject.isNull("id")) {
                        catalogBean.setCatalogId(catalogObject.getInt("id"));
                    }
                    if (!catalogObject.isNull("name")) {
                        catalogBean.setName(catalogObject.getString("name"));
                    }
                    if (!catalogObject.isNull("logoUrl")) {
                        // logoUrl is stored through setTitle.
                        catalogBean.setTitle(catalogObject.getString("logoUrl"));
                    }
                    // catalogType 1 maps to the normal app type and 2 to the game type. Any other
                    // value leaves setAppType uncalled.
                    if (catalogType == 1) {
                        catalogBean.setAppType(AppType.NORMAL_APP_TYPE);
                    } else if (catalogType == 2) {
                        catalogBean.setAppType(AppType.GAME_APP_TYPE);
                    }
                    catalogList.add(catalogBean);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return catalogList;
    }

    /**
     * Caching is requested for every instance of this task.
     */
    @Override
    public final boolean getIsUseCache() {
        return true;
    }

}

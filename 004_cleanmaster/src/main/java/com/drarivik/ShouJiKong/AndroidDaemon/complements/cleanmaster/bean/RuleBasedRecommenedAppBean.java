/*
 * Models one recommendation: a rule id and description paired with a single app, built either from
 * an existing app bean or by parsing a JSON object. The JSON constructor reads "ruleId", "des" and
 * the first element of the "app" array, and hands that element to parseAsListAppBean, which copies
 * each recognised key into a fresh ListAppBean. Keys that are missing or JSON null leave their
 * field at its default. A JSONException ends parsing, keeping whatever was set before it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleBasedRecommenedAppBean {
    
    /**
     * Set to non-null by the direct constructor; after JSON parsing it stays null when "app" is
     * absent, the array is empty, or parseAsListAppBean fails.
     */
    private ListAppBean mAppBean;
    
    /**
     * JSON key names read by the JSONObject constructor.
     */
    public final static String RULE_ID = "ruleId";
    public final static String DESCRIPTION = "des";
    public final static String APP = "app";
    
    /**
     * Stays 0 unless "ruleId" is present in the JSON or setRuleId is called; the direct
     * constructor never sets it.
     */
    private int mRuleId;
    private String mDescription;
    
    public RuleBasedRecommenedAppBean(ListAppBean appBean) {
        // Rejecting null guarantees that beans built this way always carry an app.
        if (appBean == null) {
            throw new IllegalArgumentException();
        }
        mAppBean = appBean;
    }
    
    /**
     * object must be non-null, because only JSONException is caught here.
     */
    public RuleBasedRecommenedAppBean(JSONObject object) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the field instead of throwing.
            if (!object.isNull(RULE_ID)) {
                setRuleId(object.getInt(RULE_ID));
            }
            if (!object.isNull(DESCRIPTION)) {
                setDescription(object.getString(DESCRIPTION));
            }
            if (!object.isNull(APP)) {
                JSONArray appArray = object.getJSONArray(APP);
                // With an empty array the app is left null, and any extra elements after index 0
                // are ignored.
                if (appArray.length() > 0) {
                    //Only grab the first one.
                    JSONObject appObject = appArray.getJSONObject(0);
                    // May return null, so mAppBean can be null even when the array has an element.
                    ListAppBean appBean = parseAsListAppBean(appObject);
                    mAppBean = appBean;
                }
            }
        } catch (JSONException e) {
            
        }
    }
    
    public int getRuleId() {
        return mRuleId;
    }

    public String getDescription() {
        return mDescription;
    }

    public ListAppBean getAppBean() {
        return mAppBean;
    }

    public void setRuleId(int ruleId) {
        this.mRuleId = ruleId;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    /**
     * Every value is read with getString and numeric ones are converted with valueOf, so "id":"42"
     * becomes 42. A value that does not parse, such as "abc", throws NumberFormatException, and
     * the catch below then discards the whole bean rather than just that field.
     */
    private static ListAppBean parseAsListAppBean(JSONObject appObject) {
        ListAppBean bean = new ListAppBean();
        try {
            if (!appObject.isNull("id")) {
                bean.setId(Integer.valueOf(appObject.getString("id")));
            }
            if (!appObject.isNull("name")) {
                bean.setName(appObject.getString("name"));
            }
            if (!appObject.isNull("logoUrl")) {
                bean.setLogoUrl(appObject.getString("logoUrl"));
            }
            if (!appObject.isNull("version")) {
                bean.setVersion(appObject.getString("version"));
            }
            if (!appObject.isNull("catalog")) {
                bean.setCatalog(Integer.valueOf(appObject.getString("catalog")));
            }
            if (!appObject.isNull("downloadUrl")) {
                bean.setDownloadUrl(appObject.getString("downloadUrl"));
            }
            if (!appObject.isNull("versionCode")) {
                // Parsed as a Long, so a version code above the int range, such as "3000000000",
                // is accepted.
                bean.setVersioncode(Long.valueOf(appObject.getString("versionCode")));
            }
            if (!appObject.isNull("pkname")) {
                bean.setPkname(appObject.getString("pkname"));
            }
            if (!appObject.isNull("lastUpdateTime")) {
                bean.setLastUpdateTime(appObject.getString("lastUpdateTime"));
            }
            if (!appObject.isNull("downloadRank")) {
                bean.setDownloadRankInt(Integer.valueOf(appObject.getString("downloadRank")));
            }
            if (!appObject.isNull("signatureSha1")) {
                bean.setSignatureSha1(appObject.getString("signatureSha1"));
            }
            if (!appObject.isNull("officialSigSha1")) {
                bean.setOfficialSigSha1(appObject.getString("officialSigSha1"));
            }
            if (!appObject.isNull("adActionTypes")) {
                bean.setAdActionTypes(appObject.getString("adActionTypes"));
            }
            if (!appObject.isNull("adPopupTypes")) {
                bean.setAdPopupTypes(appObject.getString("adPopupTypes"));
            }
            if (!appObject.isNull("virusKind")) {
                bean.setVirusKind(Integer.valueOf(appObject.getString("virusKind")));
            }
            if (!appObject.isNull("size")) {
                bean.setSize(Long.valueOf(appObject.getString("size")));
            }
            if (!appObject.isNull("marketName")) {
                bean.setMarketname(appObject.getString("marketName"));
            }
            appObject.isNull("scSta");
            if (!appObject.isNull("logoThUrls")) {
                bean.setLogoThUrls(appObject.getString("logoThUrls"));
            }
            if (!appObject.isNull("marketAppId")) {
                bean.setmMarketAppId(Integer.valueOf(appObject.getString("marketAppId")));
            }
            if (!appObject.isNull("minsdkversion")) {
                // Short.valueOf accepts only -32768..32767; a larger value throws and nulls the
                // bean.
                bean.setmMinsdkVersion(Short.valueOf(appObject.getString("minsdkversion")));
            }
            appObject.isNull("specName");
            if (!appObject.isNull("appDesc")) {
                // "appDesc" fills the app's own description, which is separate from this class's
                // "des" value.
                bean.setDescription(appObject.getString("appDesc"));
            }
            appObject.isNull("isReplace");
            if (!appObject.isNull("rank")) {
                // "rank" feeds the app-used rank, not the download rank set from "downloadRank"
                // above.
                bean.setAppUsedRank(Integer.valueOf(appObject.getString("rank")));
            }
        } catch (Exception e) {
            // Any failure, parse errors included, returns null instead of a partly filled bean.
            bean = null;
        }
        return bean;
    }
}

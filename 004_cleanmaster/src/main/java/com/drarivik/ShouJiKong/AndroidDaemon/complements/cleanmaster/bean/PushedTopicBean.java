/*
 * Describes one pushed topic: logo and data URLs, parameter names, notice, title and rank. It is
 * either built empty and filled through setters, or built from a JSON object. The JSON constructor
 * reads each key only when it is present and non-null, and it swallows any JSONException. A bad
 * value therefore leaves that field and every field read after it at their defaults. The id never
 * comes from JSON and stays -1 unless set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushedTopicBean {

    public static final String LOGO_URL = "logoUrl";
    public static final String DATA_URL = "dataPath";
    public static final String PARAMETERS = "parameters";
    public static final String NOTICE = "notice";
    public static final String TITLE = "title";
    public static final String RANK = "rank";
    private int mId = -1;
    private String mLogoUrl;
    private String mDataUrl;
    private String mParameters;
    private String mNotice;
    private String mTitle;
    private int mRank;

    public PushedTopicBean() {

    }

    public PushedTopicBean(JSONObject json) {
        try {
            if (!json.isNull(LOGO_URL)) {
                mLogoUrl = json.getString(LOGO_URL);
            }
            if (!json.isNull(DATA_URL)) {
                mDataUrl = json.getString(DATA_URL);
            }
            if (!json.isNull(PARAMETERS)) {
                // An empty parameters array makes parseParameters throw. That aborts the rest of
                // the constructor, so notice, title and rank stay unset.
                mParameters = parseParameters(json);
            }
            if (!json.isNull(NOTICE)) {
                mNotice = json.getString(NOTICE);
            }
            if (!json.isNull(TITLE)) {
                mTitle = json.getString(TITLE);
            }
            if (!json.isNull(RANK)) {
                mRank = json.getInt(RANK);
            }
        } catch (JSONException e) {

        }
    }

    private String parseParameters(JSONObject json) throws JSONException {
        JSONArray jsonArray = json
                .getJSONArray(PushedTopicBean.PARAMETERS);
        // Only the first object of the array is used, and its key names are joined, not its
        // values: {"a":1,"b":2} yields "[a,b]" when iterated in that order. Empty key names are
        // skipped, so all-empty keys give "[]". An object with no keys gives "" because the
        // opening bracket is only added inside the loop.
        JSONObject object = jsonArray.getJSONObject(0);
        Iterator<String> keys = object.keys();
        StringBuilder builder = null;
        if (keys != null) {
            builder = new StringBuilder();
            boolean isAppend = false;
            while (keys.hasNext()) {
                if (builder.length() < 1) {
                    // 作标志用
                    builder.append("[");
                }
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    if (isAppend) {
                        builder.append(",");
                    }
                    builder.append(key);
                    isAppend = true;
                }
            }
            if (builder.length() > 0) {
                builder.append("]");
            }
        }
        if (builder != null) {
            return builder.toString();
        }
        return null;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    public String getParameters() {
        return mParameters;
    }

    public String getNotice() {
        return mNotice;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getRank() {
        return mRank;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.mDataUrl = dataUrl;
    }

    public void setParameters(String param) {
        this.mParameters = param;
    }

    public void setNotice(String notice) {
        this.mNotice = notice;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }
}

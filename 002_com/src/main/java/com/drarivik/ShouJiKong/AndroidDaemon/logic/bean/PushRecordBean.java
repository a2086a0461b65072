/*
 * Holds one push message record: ids and counters, a title and notice stored as plain text, the
 * raw message text, an icon URL, version bounds, and several show, push and read times. setMessage
 * takes the icon URL from the message JSON, and setTitle and setNotice strip HTML as they store.
 * toListBean turns the record into a PushRecordListBean for list display and, for one range of
 * types, parses the message JSON into app download fields. markClicked must be called before
 * toListBean for the clicked state to appear in the converted bean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import android.text.Html;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IPushRecordBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRecordBean implements IPushRecordBean, Serializable {
    private int id;
    private int visible;
    private String title;
    private String message;// JSON 字符串
    private String iconUrl;
    /**
     * Defaults to 1; toListBean reads it as the message type, and the range 10201 to 10300 gets
     * app download fields.
     */
    private int type = 1;
    private int number;
    private long timestamp;
    private int minVersion;// 最小版本号
    private int maxVersion;// 最大支持版本号
    private String notice = "";
    private int insertType;
    private long showTime = 0;
    private long endShowTime = 0;
    private long pushTime = 0;
    private int displayUsage = -1;
    private boolean isupdate = false;
    /**
     * Set only by markClicked; clone does not copy it, so a clone starts unclicked.
     */
    private boolean clicked = false; // 点击标记
    private long isreadTime = 0; // 标识消息的阅读时间

    public PushRecordBean() {
    }
    
    /**
     * Copies every field except clicked, assigning directly so the HTML conversion and JSON
     * parsing in the setters do not run again.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PushRecordBean p = new PushRecordBean();
        p.id = this.id;
        p.number = this.number;
        p.title = this.title;
        p.message = this.message;
        p.type = this.type;
        p.timestamp = this.timestamp;
        p.visible = this.visible;
        p.maxVersion = this.maxVersion;
        p.minVersion = this.minVersion;
        p.notice = this.notice;
        p.insertType = this.insertType;
        p.showTime = this.showTime;
        p.iconUrl = this.iconUrl;
        p.isreadTime = this.isreadTime;
        p.displayUsage = this.displayUsage;
        p.endShowTime = this.endShowTime;
        p.isupdate = this.isupdate;
        p.pushTime = this.pushTime;
        
        return p;
    }

    public final void markClicked(){
        clicked = true;
    }

    @Override
    public long getPushTime() {
        return pushTime;
    }

    @Override
    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public boolean isIsupdate() {
        return isupdate;
    }

    @Override
    public void setIsupdate(boolean isupdate) {
        this.isupdate = isupdate;
    }

    @Override
    public long getEndShowTime() {
        return endShowTime;
    }

    @Override
    public void setEndShowTime(long endShowTime) {
        this.endShowTime = endShowTime;
    }

    @Override
    public int getDisplayUsage() {
        return displayUsage;
    }

    @Override
    public void setDisplayUsage(int displayUsage) {
        this.displayUsage = displayUsage;
    }

    @Override
    public long getIsreadTime() {
        return isreadTime;
    }

    @Override
    public void setIsreadTime(long isreadTime) {
        this.isreadTime = isreadTime;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public long getShowTime() {
        return showTime;
    }

    @Override
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public int getInsertType() {
        return insertType;
    }

    @Override
    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    @Override
    public int getMinVersion() {
        return minVersion;
    }

    @Override
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    @Override
    public int getMaxVersion() {
        return maxVersion;
    }

    @Override
    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    @Override
    public String getNotice() {
        return notice;
    }

    /**
     * Html.fromHtml turns markup and entities into plain text before storing, e.g. "a &amp;
     * <b>b</b>" becomes "a & b". A null argument is ignored, so the previous notice, initially "",
     * stays.
     */
    @Override
    public void setNotice(String notice) {
        if (null != notice) {
            this.notice = Html.fromHtml(notice).toString();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Same HTML-to-text conversion as setNotice; null leaves the title unchanged, and title starts
     * as null.
     */
    @Override
    public void setTitle(String title) {
        if (null != title) {
            this.title = Html.fromHtml(title).toString();
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * The message is kept as given, also when it is no JSON. A null message is stored as null.
     * The icon URL is replaced only when the message parses and its logoUrl is present and not
     * null.
     */
    @Override
    public void setMessage(String message) {
        this.message = message;
        try {
            if (null != message) {
                JSONObject jsObject = new JSONObject(message);
                if (!jsObject.isNull("logoUrl")) {
                    this.setIconUrl(jsObject.getString("logoUrl"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getVisible() {
        return visible;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Creates an active PushRecordListBean and copies fields across under different names. visible
     * becomes number, title becomes notice and notice becomes title, and number becomes
     * insertType. endShowTime becomes showTime, isreadTime startTime, timestamp endTime and
     * pushTime stamp. type becomes minVersion, minVersion rank and maxVersion priority. A
     * JSONException stops the conversion where it occurs, and the bean is returned with whatever
     * had been set up to then.
     */
    public final PushRecordListBean toListBean() {
        PushRecordListBean bean = new PushRecordListBean();
        try {
            bean.markActive();
            bean.setNumber(this.getVisible());
            bean.setNotice(this.getTitle());
            bean.setTitle(this.getNotice());
            bean.setInsertType(this.getNumber());
            // The list bean's setMessage only stores the text; the icon URL is passed separately
            // through setLogoThUrls.
            bean.setMessage(this.getMessage());

            bean.setShowTime(this.getEndShowTime());
            bean.setStartTime(this.getIsreadTime());
            bean.setEndTime(this.getTimestamp());
            bean.setMinVersion(this.getType());
            bean.setDisplayUsage(this.getDisplayUsage());
            bean.setLogoThUrls(this.getIconUrl());
            bean.setStamp(this.getPushTime());
            bean.setRank(this.getMinVersion());
            bean.setPriority(this.getMaxVersion());

            int msgtype = getType();
            String msg = getMessage();
            long timestamp = getTimestamp();
            // Types 10201 to 10300 inclusive carry app data in the message. The download type
            // shows the clicked flag: -2 before markClicked, 3 after.
            if (10201 <= msgtype && msgtype <= 10300) {
                if (!clicked) {
                    bean.setDownLoadType(-2);
                } else {
                    bean.setDownLoadType(3);
                }
                // Each key is copied only when present and not JSON null, so missing keys leave
                // the list bean's defaults, and appName falls back to this record's title. A value
                // that cannot be read as the requested type throws JSONException and ends the
                // conversion.
                if (msg != null) {
                    JSONObject jsObj = new JSONObject(msg);
                    if (!jsObj.isNull("size")) {
                        bean.setSize(jsObj.getInt("size"));
                    }
                    if (!jsObj.isNull("pkname")) {
                        bean.setPkname(jsObj.getString("pkname"));
                    }
                    if (!jsObj.isNull("appName")) {
                        bean.setName(jsObj.getString("appName"));
                    } else {
                        bean.setName(this.getTitle());
                    }
                    if (!jsObj.isNull("signatureSha1")) {
                        bean.setSignatureSha1(jsObj.getString("signatureSha1"));
                    }
                    if (!jsObj.isNull("officialSigSha1")) {
                        bean.setOfficialSigSha1(jsObj.getString("officialSigSha1"));
                    }
                    if (!jsObj.isNull("downloadUrl")) {
                        bean.setDownloadUrl(jsObj.getString("downloadUrl"));
                    }
                    if (!jsObj.isNull("versionCode")) {
                        bean.setVersioncode(jsObj.getLong("versionCode"));
                    }
                    if (!jsObj.isNull("minsdkversion")) {
                        bean.setmMinsdkVersion((short) jsObj.getInt("minsdkversion"));
                    }
                    if (!jsObj.isNull("marketAppId")) {
                        bean.setmMarketAppId(jsObj.getInt("marketAppId"));
                    }
                    if (!jsObj.isNull("catalogId")) {
                        bean.setCatalog(jsObj.getInt("catalogId"));
                    }
                    if (!jsObj.isNull("appId")) {
                        bean.setId(jsObj.getInt("appId"));
                    }

                }
                // Takes the low 16 bits of the timestamp, so the result lies between
                // Integer.MAX_VALUE − 65535 and Integer.MAX_VALUE. Example: 70,000 & 0xFFFF =
                // 4,464, giving 2,147,483,647 − 4,464 = 2,147,479,183. A zero or negative
                // timestamp leaves visible at -1.
                if (timestamp > 0) {
                    bean.setVisible((Integer.MAX_VALUE - (int) (timestamp & 0xFFFF)));
                }
            } else if (msgtype == 10303) {
                if (timestamp > 0) {
                    bean.setId((Integer.MAX_VALUE - (int) (timestamp & 0xFFFF)));
                }
                bean.setDownLoadType(9);
            } else {
                if (timestamp > 0) {
                    bean.setId((Integer.MAX_VALUE - (int) (timestamp & 0xFFFF)));
                }
                bean.setDownLoadType(9);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return bean;
    }
}

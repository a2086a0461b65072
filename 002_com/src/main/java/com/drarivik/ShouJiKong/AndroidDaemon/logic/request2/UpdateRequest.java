/*
 * Asks the update service whether a newer build exists and parses the reply into an UpgradeInfo
 * holding the version, download URL, checksum, force flag and pop-up texts. The type is not set
 * here. getUrl, handleData and getIsUseCache act only for types 8, 23 and 24 and return null or
 * false for any other type. buildUrl turns params into a query string, and parseUpdate fills the
 * UpgradeInfo field by field, choosing which text groups to read from sType. Every response is
 * marked for reporting.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;

import org.json.JSONObject;

public final class UpdateRequest extends AppMessage {
    public UpdateRequest(int i, int i2, HashMap<String, Object> hashMap) {
        super(i, i2, hashMap);
    }

    @Override
    public final String getUrl() {
        switch (type) {
            case 8:
            case 23:
            case 24:
                return buildUrl(params);
            default:
                return null;
        }
    }

    /**
     * The "id" pair is written straight after '?'. Each later key adds '&' first, in the fixed
     * order vCode, cCode, vType, reqType. For example, id "a b" with vCode 3 gives
     * "...autoUpdate.json?id=a+b&vCode=3".
     */
    private static String buildUrl(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        StringBuilder draft = new StringBuilder();
        draft.append("https://update.example/app/api/autoUpdate.json?");
        try {
            String value = (String) params.get("id");
            if (value != null) {
                value = URLEncoder.encode(value, "utf-8");
                draft.append("id=");
                draft.append(value);
            }
            if (params.containsKey("vCode")) {
                // vCode, vType and reqType must be Integers. A wrong type or a null value throws,
                // and the empty catch returns whatever was appended up to that point.
                int t = (Integer) params.get("vCode");
                draft.append('&');
                draft.append("vCode=");
                draft.append(t);
            }

            if (params.containsKey("cCode")) {
                // This overload encodes with the platform default charset, whereas id is encoded
                // explicitly as UTF-8.
                value = URLEncoder.encode((String) params.get("cCode"));
                draft.append('&');
                draft.append("cCode=");
                draft.append(value);
            }

            if (params.containsKey("vType")) {
                int t = (Integer) params.get("vType");
                draft.append('&');
                draft.append("vType=");
                draft.append(t);
            }
            
            if (params.containsKey("reqType")) {
            	int t = (Integer) params.get("reqType");
            	draft.append('&');
            	draft.append("reqType=");
            	draft.append(t);
            }
            
        } catch (Exception e) {}
        return draft.toString();
    }

    @Override
    public final Object handleData(String content) {
        switch (type) {
            case 8:
            case 23:
            case 24:
                return parseUpdate(content);
            default:
                return null;
        }
    }
    
    private static UpgradeInfo parseUpdate(String content) {
    	// The object is created before parsing, so a result is always returned. On any exception,
    	// fields set up to that point remain and the rest keep their defaults.
    	UpgradeInfo upe = new UpgradeInfo();
    	try {
    		JSONObject  dataObject = new JSONObject(content).getJSONObject("data");
    		if (!dataObject.isNull("versionName"))
    			upe.setVersionName(dataObject.getString("versionName"));
    		if (!dataObject.isNull("versionCode"))
    			upe.setVersionCode(dataObject.getInt("versionCode"));
    		if (!dataObject.isNull("apkUrl"))
    			upe.setApkUrl(dataObject.getString("apkUrl"));
    		if (!dataObject.isNull("crc"))
    			upe.setCrc(dataObject.getString("crc"));
    		if (!dataObject.isNull("upForce"))
    			upe.setUpForce(dataObject.getInt("upForce"));
    		// sType selects which groups of pop-up texts are read
    		int m = 0;
    		if (!dataObject.isNull("sType")) {
    			m = dataObject.getInt("sType");
    			upe.setStatus(m);
    		}
    		
    		if (m == 1 || m == 3) {
    			if (!dataObject.isNull("bTitle"))
    				upe.setPopTitle(dataObject.getString("bTitle"));
    			if (!dataObject.isNull("bSmallTips"))
        			upe.setPopContent(dataObject.getString("bSmallTips"));
        		if (!dataObject.isNull("bPopText"))
        			upe.setPopText(dataObject.getString("bPopText"));
    		}
    		
    		// Within this group the pr button texts are read after the pt ones and use the same
    		// setters, so when both are present the pr values win.
    		if (m == 2 || m == 3) {
    			if (!dataObject.isNull("ptTitle"))
        			upe.setPopDetailSource(dataObject.getString("ptTitle"));
        		if (!dataObject.isNull("ptPopText"))
        			upe.setDisplayText(dataObject.getString("ptPopText"));
        		if (!dataObject.isNull("ptlBtnText"))
        			upe.setPopHeader(dataObject.getString("ptlBtnText"));
        		if (!dataObject.isNull("ptrBtnText"))
        			upe.setPopFooter(dataObject.getString("ptrBtnText"));
        		if (!dataObject.isNull("prTitle"))
        			upe.setPopLabel(dataObject.getString("prTitle"));
        		if (!dataObject.isNull("prPopText"))
        			upe.setPopLink(dataObject.getString("prPopText"));
        		if (!dataObject.isNull("prlBtnText"))
        			upe.setPopHeader(dataObject.getString("prlBtnText"));
        		if (!dataObject.isNull("prrBtnText"))
        			upe.setPopFooter(dataObject.getString("prrBtnText"));
    		}
    		
    		// This chain is separate from the two checks above. For example, sType 3 reads both
    		// the b group and the pt/pr group but none of the mt/mr keys.
    		if (m == 11 || m == 13) {
    			if (!dataObject.isNull("mtTitle"))
        			upe.setPopDetailSource(dataObject.getString("mtTitle"));
        		if (!dataObject.isNull("mtPopText"))
        			upe.setDisplayText(dataObject.getString("mtPopText"));
        		if (!dataObject.isNull("mtlBtnText"))
        			upe.setPopHeader(dataObject.getString("mtlBtnText"));
        		if (!dataObject.isNull("mtrBtnText"))
        			upe.setPopFooter(dataObject.getString("mtrBtnText"));
        		if (!dataObject.isNull("mrTitle"))
        			upe.setPopLabel(dataObject.getString("mrTitle"));
        		if (!dataObject.isNull("mrPopText"))
        			upe.setPopLink(dataObject.getString("mrPopText"));
        		if (!dataObject.isNull("mrlBtnText"))
        			upe.setPopHeader(dataObject.getString("mrlBtnText"));
        		if (!dataObject.isNull("mrrBtnText"))
        			upe.setPopFooter(dataObject.getString("mrrBtnText"));
    		} else if (m == 12 || m == 13) {
    			if (!dataObject.isNull("mutTitle"))
        			upe.setPopDetailSource(dataObject.getString("mutTitle"));
        		if (!dataObject.isNull("mutPopText"))
        			upe.setDisplayText(dataObject.getString("mutPopText"));
        		if (!dataObject.isNull("mutlBtnText"))
        			upe.setPopHeader(dataObject.getString("mutlBtnText"));
        		if (!dataObject.isNull("mutrBtnText"))
        			upe.setPopFooter(dataObject.getString("mutrBtnText"));
        		if (!dataObject.isNull("murTitle"))
        			upe.setPopLabel(dataObject.getString("murTitle"));
        		if (!dataObject.isNull("murPopText"))
        			upe.setPopLink(dataObject.getString("murPopText"));
        		if (!dataObject.isNull("murlBtnText"))
        			upe.setPopHeader(dataObject.getString("murlBtnText"));
        		if (!dataObject.isNull("murrBtnText"))
        			upe.setPopFooter(dataObject.getString("murrBtnText"));
    		}
    		
    	} catch (Exception e) {
    	}
    	return upe;
    }
    
    @Override
    public final boolean getIsUseCache() {
        // Caching is enabled for the same three types that produce a URL and a parsed result.
        switch (type) {
            case 8:
            case 23:
            case 24:
                return true;
            default:
                return false;
        }
    }

	@Override
	public final boolean getIsReportData() {
		// Every response is reported, whatever the type.
		return true;
	}
}

/*
 * Fetches a device benchmark score for this phone's brand and model and keeps it in preferences
 * for a day. As an AppMsg it supplies the POST URL and form body, and its handleData turns the
 * reply into a map holding "code", and optionally "score" and "beatpercent". That reply is either
 * XML or a DES-encrypted XML string. getHardWareCheck (blocking) and getHardwareCheckAsync
 * (callback) first consult HardwareInfoCache and only send a request when the stored data is a day
 * old and a network is available. Callers receive the map wrapped in HardwareCheckResult.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DesCrypt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HardwareCheckService extends AppMsg
{
    private static final String TAG = "HardwareCheckService";

    private static final String POST_URL = "http://api.antutu.net/i/api/sdk/threesearch?lang=%s";
    private static final String SECRET = "YOUR_API_SECRET";
    private static final String LANG = "EN";
    private String mBrand = null;
    private String mModel = null;
    
    public HardwareCheckService(int view, int action, HashMap<String, Object> dic){
        super(view, action, dic);
        // Spaces in brand and model become "|" before getBody URL-encodes them, so a model such as
        // "Pixel 7" is sent as "Pixel|7", encoded as "Pixel%7C7".
        mBrand = android.os.Build.BRAND.replaceAll(" ", "|");;   
        mModel = android.os.Build.MODEL.replaceAll(" ", "|");
    }    
    
    // DES key: last 8 chars of hex(secret) followed by the XOR of its chars
    private static String deriveKey() {
        // The key is the hex digits of the secret's bytes with the decimal XOR of all its chars
        // appended, cut to the final 8 characters. When the XOR value has three digits, only five
        // hex digits remain in the key.
        String _Secret = SECRET;

        if(_Secret!="") {
            int out = 0;
            for (char c : _Secret.toCharArray())
                out ^= c;
            String key= byte2hex(_Secret.getBytes()) + out;
            return key.substring(key.length()-8);
        }
        return "00000000";
    }
    
    /**
     * Each byte becomes two lowercase hex digits, with sign-extended negatives masked to their low
     * byte by %02x, so the output is always twice the byte count long.
     */
    private static String byte2hex(byte[] bytes) { 
        String res= "";
        for (byte byt : bytes)
            res+= String.format("%02x", byt);
        return res;
    }
    
    /**
     * Returns null only for a null or blank payload. A payload that fails to decrypt or parse
     * yields an empty map without "code", which HardwareCheckResult reports as invalid.
     */
    private static HashMap<String, Object> parseXMLHasModel (String context) throws ParserConfigurationException
    {
        HashMap<String, Object> netResult = new HashMap<String, Object>();
        HashMap<String, Object> result = new HashMap<String, Object>();

        String xml = context;
        // responses without markup are DES-encrypted
        if (xml.indexOf("<") == -1) { 
            String key = deriveKey();
            DesCrypt crypt = new DesCrypt(key);
            try {
                xml = crypt.decrypt(xml); 
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (xml != null && xml.trim().length() > 0) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE declarations makes a reply carrying one fail to parse instead
                // of expanding its entities. Parsers that lack this feature simply continue
                // without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            try {
                Document doc = builder.parse(new InputSource(new StringReader(xml)));
                Element root = doc.getDocumentElement();
                String errcode = "200";
                // An <error> root yields a map with only its code attribute. If that attribute is
                // missing, getNamedItem returns null and the resulting exception is swallowed
                // below, leaving an empty map.
                if (root.getNodeName().equals("error")) {
                	errcode = root.getAttributes().getNamedItem("code").getNodeValue();
                    result.put("code", errcode);
                    return result;
                } else {
                	result.put("code", errcode);
                }
                NodeList collegeNodes = root.getChildNodes();
                if (null != collegeNodes) {
                    int i;
                    for (i = 0; i < collegeNodes.getLength(); i++) {
                        String NodeName, NodeValue;
                        Node college = collegeNodes.item(i);
                        if ((null != college) && (college.getNodeType() == Node.ELEMENT_NODE)) {
                            HashMap<String, Object> itemResult = new HashMap<String, Object>();
                            // Every attribute of a <result> child is copied, but a later <result>
                            // element replaces an earlier one in netResult, so only the last one
                            // counts.
                            if (college.getNodeName().equals("result")) { 
                                int j;
                                for (j = 0; j < college.getAttributes().getLength(); j++) {
                                    NodeName = college.getAttributes().item(j).getNodeName();
                                    NodeValue = college.getAttributes().item(j).getNodeValue();
                                    itemResult.put(NodeName, NodeValue);
                                }
                                netResult.put("result", itemResult);
                            }
                            itemResult = new HashMap<String, Object>();
                            if (college.getNodeName().equals("hardinfo")) { 
                                int j;
                                for (j = 0; j < college.getAttributes().getLength(); j++) {
                                    NodeName = college.getAttributes().item(j).getNodeName();
                                    NodeValue = college.getAttributes().item(j).getNodeValue();
                                    itemResult.put(NodeName, NodeValue);
                                }
                                netResult.put("hardinfo", itemResult);
                            }
                        }
                    }
                    if (netResult != null) {
                        Object nodeTmp = netResult.get("result");
                        if (nodeTmp != null && nodeTmp instanceof HashMap<?, ?>) {
                            String score = null;
                            String beatpercent = null;
                            HashMap<?, ?> nodeTmpMap = (HashMap<?, ?>) nodeTmp;
                            // Only avg_score and beatpercent reach the caller, renamed so that
                            // avg_score becomes "score". Values stay strings, exactly as the
                            // attributes held them.
                            score = (String) nodeTmpMap.get("avg_score");
                            beatpercent = (String) nodeTmpMap.get("beatpercent");
                            if (score != null) {
                                result.put("score", score);
                            }
                            if (beatpercent != null) {
                                result.put("beatpercent", beatpercent);
                            }
                        }
                    }
                }
            } catch (SAXException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
        }
        else {
            result = null;
        }

        return result;
    }
    
    /**
     * Blocks on sendSyn when the cache is stale. Even if that request fails, the final unchecked
     * read returns whatever was stored earlier, and returns null only when no code was ever saved.
     */
    public static HashMap<String, Object> getHardWareCheck() {
        HashMap<String, Object> cache = HardwareInfoCache.get(true);
        if (cache == null) {
            Object obj = ComptApplication.getInstance().sendSyn(0, AppMsgActionId.GET_M_HARDWARECHECK, null);
            if (obj instanceof HashMap<?, ?>) {
                HashMap<String, Object> result = (HashMap<String, Object>) obj;
                try {
                    // Saving resets the one-day timer whenever any map comes back, including an
                    // error map that holds only a code.
                    HardwareInfoCache.put(result);
                } catch (Exception ex) {}
            }
            cache = HardwareInfoCache.get(false);
        }
        return cache;
    }
    
    /**
     * A null listener makes this a no-op. On a fresh cache, the listener is called at once on the
     * caller's thread with success true.
     */
    public static void getHardwareCheckAsync(final HttpDataListener listener) {
        if (listener != null) {
            HashMap<String, Object> cache = HardwareInfoCache.get(true); 
            if (cache == null) {
                ComptApplication.getInstance().send(0, new HttpDataListener() {
                    @Override
                    public void onStateChange(int state, int dstViewID, int dstActionID,
                            long currentLen, long totalLen) {
                    }

                    @Override
                    public void onResult(int dstViewID, int dstActionID, boolean issuccess, Object data) {
                        if (issuccess && data instanceof HashMap<?, ?>) {
                            HashMap<String, Object> result = (HashMap<String, Object>) data;
                            try {
                                // put overwrites only the keys present in the new map. An error
                                // reply therefore stores its code but leaves the previous score
                                // and beatpercent in place, and isValid then reports false for
                                // them.
                                HardwareInfoCache.put(result);
                            } catch (Exception ex) {}

                            HashMap<String, Object> rawResult = HardwareInfoCache.get(false);
                            // Success is reported only when the store holds a non-empty code after
                            // saving. The data is wrapped so listeners never see the raw map.
                            listener.onResult(0, AppMsgActionId.GET_M_HARDWARECHECK, rawResult != null, rawResult != null ? new HardwareCheckResult(rawResult) : null);
                        } 
                        else {
                            listener.onResult(0, AppMsgActionId.GET_M_HARDWARECHECK, false, null);
                        }
                    }
                }, AppMsgActionId.GET_M_HARDWARECHECK, null); 
            }
            else {
                listener.onResult(0, AppMsgActionId.GET_M_HARDWARECHECK, true, new HardwareCheckResult(cache)); 
            }
        }           
    }
    
    public static class HardwareCheckResult 
    {
        private static final String STATUS_CODE = "code";
        private static final String STATUS_VALID = "200";
        private static final String SCORE = "score";
        private static final String BEAT_PERCENT = "beatpercent";
        
        private HashMap<String, Object> mRawData = null;
        /**
         * A null map is replaced by an empty one, so every getter below returns its default rather
         * than throwing.
         */
        public HardwareCheckResult(HashMap<String, Object> rawData) {
            if (rawData == null) {
                mRawData = new HashMap<String, Object>();
            }
            else {
                mRawData = rawData;
            }
        }
        
        public boolean isValid() {
            Object value = mRawData.get(STATUS_CODE);
            // The comparison ignores case and uses toString, so both the string "200" and any
            // object printing as 200 count as valid.
            return value != null && STATUS_VALID.equalsIgnoreCase(value.toString());
        }
        
        public long getScore() {
            long score = 0;
            Object value = mRawData.get(SCORE);
            if (value != null) {
                try {
                    // A missing or non-integral value, such as "1234.5", leaves the score at 0.
                    score = Long.parseLong(value.toString());
                }
                catch (NumberFormatException ex) {
                }
            }
            return score;
        }
        
        public String getBeatPercent() {
            String percent = "";
            Object value = mRawData.get(BEAT_PERCENT);
            if (value != null) {
                // Every '%' is removed, so "87%" becomes "87". A missing value gives an empty
                // string.
                percent = value.toString().replace("%", "");
            }
            return percent;
        }
    }
    
    /**
     * Persists the last parsed result in ExamPrefs under the keys score, beatpercent, code and
     * lasttime, the last being the save time in milliseconds.
     */
    private static class HardwareInfoCache
    {
        /**
         * 24*3600*1000 is 86,400,000 ms, which fits in int arithmetic before widening to long.
         */
        private static final long ONE_DAY_TIME = 24*3600*1000;

        public static HashMap<String, Object> get(boolean isCheckDelay) {

            // With the check on, data at least a day old reads as a miss only while a network is
            // available. Offline, stale values are still returned, since they cannot be refreshed.
            if (isCheckDelay) {
                long currentTime = System.currentTimeMillis();
                long lastTime = ExamPrefs.getLong("lasttime");
                boolean isNeedUpdateData = (currentTime - lastTime) >= ONE_DAY_TIME;
                if (isNeedUpdateData && ComptApplication.getInstance().isNetworkAvailable()) {
                    return null;
                }
            }    
            
            HashMap<String, Object> result = new HashMap<String, Object>(); 
            String score         = ExamPrefs.getString("score");
            String beatpercent   = ExamPrefs.getString("beatpercent");
            String code          = ExamPrefs.getString("code");
            // An empty or missing code means nothing usable was ever stored, so the whole entry
            // reads as absent even if a score exists.
            if (!StringUtil.isNullOrEmpty(code)) {
                result.put("code", code);
                if (!StringUtil.isNullOrEmpty(score)) {
                    result.put("score", score);
                }

                if (!StringUtil.isNullOrEmpty(beatpercent)) { 
                    result.put("beatpercent", beatpercent);  
                }
            }
            else {
                result = null;
            }                
            return result;
        }

        public static void put(HashMap<String, Object> info) {
            // The timestamp is written before the values and regardless of which values are
            // present, so an empty map still postpones the next fetch by a day.
            long lasttime = System.currentTimeMillis();
            ExamPrefs.putLong("lasttime", lasttime);

            Object o_score   = info.get("score");
            // Only String values are stored, which matches what parseXMLHasModel produces. Any
            // other type leaves the earlier preference unchanged.
            if (o_score != null && o_score instanceof String) {
                ExamPrefs.putString("score", (String)o_score);    
            } 

            Object o_beatpercent = info.get("beatpercent");
            if (o_beatpercent != null && o_beatpercent instanceof String) {
                ExamPrefs.putString("beatpercent", (String)o_beatpercent);
            }
            
            Object o_code   = info.get("code");
            if (o_code != null && o_code instanceof String) {
                ExamPrefs.putString("code", (String)o_code);
            }
        }    
    }
    
    @Override
    public String getUrl() {
        // LANG fills the lang query parameter of the fixed endpoint.
        return String.format(POST_URL, LANG);
    }

    @Override
    public int getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public int getContentType() {
        return 0;
    }

    @Override
    public String getBody() {
        String body = null;
        try {
            String secret = SECRET;
            // Sends a form-encoded body with the secret, brand and model, each UTF-8 URL-encoded.
            // If encoding throws, the body stays null.
            body = String.format("_secret=%s&brand=%s&model=%s", URLEncoder.encode(secret, "utf-8"), URLEncoder.encode(mBrand, "utf-8"), URLEncoder.encode(mModel, "utf-8"));
        } catch (UnsupportedEncodingException e) {}
        return body;
    }

    @Override
    public boolean getIsUseCache() {
        return false;
    }

    @Override
    public Object handleData(String data) {
        HashMap<String, Object> map = null;
        // A null response yields null. A ParserConfigurationException also ends as null, so the
        // sync and async callers both see a non-map result and do not store anything.
        if (data!=null) {
            try {
                map = HardwareCheckService.parseXMLHasModel(data);
            } catch (ParserConfigurationException e) {
            }
        }
        
        return map;
    }

    @Override
    public boolean getIsReportData() {
        return false;
    }
}

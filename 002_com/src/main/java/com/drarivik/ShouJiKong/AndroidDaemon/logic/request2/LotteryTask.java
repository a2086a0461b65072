/*
 * Sends a lottery request whose query string is built from every params entry, and reads the reply
 * into a string map. The constructor sets type to 33, but neither getUrl nor handleData looks at
 * it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LotteryTask extends AppMessage {


    public LotteryTask(int path, int type, HashMap<String, Object> params) {
        super(path, type, params);
        this.type = 33;
    }

    @Override
    public final String getUrl() {
        Map<String, Object> params = this.params;
        String url = null;
        // Null or empty params give a null URL.
        if (null != params && 0 < params.size()) {
            // Each entry becomes key=value&, with String.valueOf for values and no encoding.
            // HashMap iteration order decides the parameter order. The trailing ampersand is then
            // removed, e.g. {uid=5} gives "...lottery?uid=5".
            StringBuffer buffer = new StringBuffer("http://app.market.example/event/lottery?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                buffer.append(entry.getKey()).append("=")
                        .append(String.valueOf(entry.getValue())).append("&");
            }
            if (buffer.length() > 1) {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            url = buffer.toString();
        }

        return url;
    }

    @Override
    public final Object handleData(String data) {
        return parseLottery(data);
    }

    /**
     * Never returns null. Null input yields an empty map, and on a JSONException the trace is
     * printed and the keys read so far are returned. The integer lottery value is stored as its
     * decimal string.
     */
    private static Object parseLottery(String jsonString) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (jsonString == null) {
            return map;
        }
        try {
            JSONObject lotteryObject = new JSONObject(jsonString);
            if (lotteryObject.has("lottery")) {
                map.put("lottery", String.valueOf(lotteryObject.getInt("lottery")));
            }
            if (lotteryObject.has("title")) {
                map.put("title", lotteryObject.getString("title"));
            }

            if (lotteryObject.has("message")) {
                map.put("message", lotteryObject.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
}

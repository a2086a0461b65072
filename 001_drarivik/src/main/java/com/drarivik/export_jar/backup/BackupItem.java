/*
 * Contract for data kinds that are counted, exported to JSON, and restored from JSON.
 */
package com.drarivik.export_jar.backup;

import org.json.JSONObject;

public interface BackupItem {

    public int getCount();
    
    public JSONObject backup();

    public JSONObject restore(JSONObject dataObj);
}

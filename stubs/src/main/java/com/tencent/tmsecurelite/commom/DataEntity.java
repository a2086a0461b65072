package com.tencent.tmsecurelite.commom;

import org.json.JSONObject;

/** Stand-in for the phone-security SDK's record: named values (such as "CacheSize") of one app. */
public class DataEntity extends JSONObject {
}

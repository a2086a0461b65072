/*
 * Adds a duration to MediaInfo and appends it to the parent's JSON under the key duration.
 */
package com.drarivik.export_jar.media.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo extends MediaInfo {
	
	long duration = 0 ; 
	
	@Override
	public JSONObject ToJson() {
		JSONObject jsonObjInfo = null;
		
		try
		{
			// put returns the same object it was called on, so the parent's keys and duration end
			// up in one JSONObject.
			jsonObjInfo = super.ToJson().put("duration", duration);
		} catch (JSONException e1)
		{
		}
		
		return jsonObjInfo ; 
	};

	public long getDuratio() {
		return duration;
	}

	public void setDuratio(long duratio) {
		this.duration = duratio;
	}


}

/*
 * Static pass-throughs that let plugins report statistics through the host: StatReporter for
 * ordinary user actions, StatUtils for events flagged for immediate reporting, and
 * ConnectionStatReporter and PhotoBackupStatReporter for raw byte payloads.
 */
package com.tencent.assistant.plugin;

import com.tencent.assistant.st.ConnectionStatReporter;
import com.tencent.assistant.st.PhotoBackupStatReporter;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.StatUtils;

import java.util.Map;

public class PluginStatHelper {
	
	public static void logUserAction(int hostEventId, int pageId,String cmd,int hostSourceSceneSlot,byte hostActionFlag, Map hostInfo){
		StatReporter.getInstance().report(hostEventId, pageId, cmd, hostSourceSceneSlot, hostActionFlag, hostInfo);
	}
	
	public static void logUserAction(int hostEventId, int pageId,String cmd,int hostSourceSceneSlot,byte hostActionFlag, Map hostInfo, byte[] data){
		StatReporter.getInstance().report(hostEventId, pageId, cmd, hostSourceSceneSlot, hostActionFlag, hostInfo, data);
	}
	
	public static void logUserActionImmediatly(int hostEventId, int pageId,String cmd,int hostSourceSceneSlot, long timestamp, String hostInfo, byte[] data){
		// The caller's timestamp replaces the event time, the payload goes in extraData, and
		// reportNow is set before the event goes to StatUtils.
		StatEvent event = new StatEvent(hostEventId, pageId, cmd, hostSourceSceneSlot, hostInfo);
		event.time = timestamp;
		event.extraData = data;
		event.reportNow = true;
		StatUtils.report(6, event);
	}
	
	public static void logConnectionTypeAction(byte[] data){
		ConnectionStatReporter.getInstance().report(data);
	}
	
	public static void logPhotoBackupTypeAction(byte[] data){
		PhotoBackupStatReporter.getInstance().report(data);
	}

}

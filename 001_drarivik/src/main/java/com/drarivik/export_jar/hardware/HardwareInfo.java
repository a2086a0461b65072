package com.drarivik.export_jar.hardware;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.cpu.DeviceInfo;
import com.drarivik.export_jar.framework.server.tcp.CTcpSocketWrapper;

import java.net.Socket;

import org.json.JSONObject;

/**
 * Hardware info of the old protocol (40961): the device, CPU, memory, storage and battery as
 * DeviceInfo reads them, in one packet under the request's code.
 */
public final class HardwareInfo {

    public static boolean send(Context context, Socket socket) {
        try {
            JSONObject json = new JSONObject();
            json.put("brand", DeviceInfo.getBrand());
            json.put("model", DeviceInfo.getModel());
            json.put("os_version", DeviceInfo.getOsVersion());
            json.put("sdk", DeviceInfo.getSdkVersion());
            json.put("kernel_version", DeviceInfo.getKernelVersion());
            json.put("screen_resolution", DeviceInfo.getScreenResolution(context));
            json.put("cpu_name", DeviceInfo.getCpuName());
            json.put("cpu_count", DeviceInfo.getCpuCount());
            json.put("cpu_max_freq", DeviceInfo.getCpuMaxFreq());
            json.put("total_memory", DeviceInfo.getTotalMemory());
            json.put("available_memory", DeviceInfo.getAvailableMemory(context));
            json.put("external_storage_state", DeviceInfo.getExternalStorageState());
            json.put("battery", DeviceInfo.getBatteryInfo().toJson());
            return CTcpSocketWrapper.sendJson(socket, 40961, json) == 0;
        } catch (Exception e) {
            Logger.error("HardwareInfo", e.toString());
            return false;
        }
    }
}

/*
 * Builds a RequestPacket describing the device, chosen by the task type: basic info, storage info,
 * or app, image and audio sizes. execute stores the caller's context in a field before handing off
 * to the base class. queryData passes that field, not its own context argument, to the packet
 * readers. Any other type falls back to the base class result.
 */
package com.drarivik.export_jar.datamanager;

import android.content.Context;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.cpu.DeviceInfo;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.framework.callback.DataTask;
import com.drarivik.export_jar.packet.PacketSender;
import com.drarivik.export_jar.packet.RequestPacket;

import java.io.IOException;
import java.net.Socket;

/**
 * 设备状态管理类.
 *
 */
public final class DeviceStatusManager extends DataTask {
    /**
     * the context.
     */
    private Context context;

    @Override
    public final Object queryData(Object protocol, Context targetContext) {
        // Type 1 gives basic info, 0 gives storage and 3 gives media sizes.
        switch (getType()) {
            case 1:
                return readBasicInfo(context);
            case 0:
                return readStorageInfo(context);
            case 3:
                return readMediaInfo(context);
            default:
                return super.queryData(protocol, targetContext);
        }
    }

    /**
     * Returns null when context is null or packet creation throws IOException, which is only
     * printed.
     */
    private static RequestPacket readStorageInfo(Context context) {
        RequestPacket packet = null;
        try {
            if (context != null) {
                packet = PacketSender.createStoragePacket(context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * context is only checked for null and is not passed on; the null cases are the same as for
     * readStorageInfo.
     */
    private static RequestPacket readBasicInfo(Context context) {
        RequestPacket packet = null;
        try {
            if (context != null) {
                packet = PacketSender.createBasicPacket();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return packet;
    }

    /**
     * Fills a fresh packet with app sizes (true for internal, false for external storage), then
     * image and audio sizes from DeviceInfo.
     */
    private RequestPacket readMediaInfo(Context context) {
        if (context == null) {
            return null;
        }
        RequestPacket packet = new RequestPacket();
        packet.internalAppSize = context == null ?
                        0L : AppHelper.getInstalledAppSize(context, true); // 内部app存储size
        packet.externalAppSize = context == null ? 0L : AppHelper.getInstalledAppSize(context, false); // 外部app存储size
        packet.internalImageSize = DeviceInfo.getInternalImageSize(context);
        packet.externalImageSize = DeviceInfo.getExternalImageSize(context);
        packet.internalAudioSize = DeviceInfo.getInternalAudioSize(context);
        packet.externalAudioSize = DeviceInfo.getExternalAudioSize(context);
        return packet;
    }

    @Override
    public final void execute(Context targetContext,
                         DataCallback callback,
                         Object protocol,
                         Socket socket, int t1, int t2) {
        // Set before delegating, so the field already holds this context when the base class
        // proceeds.
        context = targetContext;
        super.execute(targetContext, callback, protocol, socket, t1, t2);
    }
}

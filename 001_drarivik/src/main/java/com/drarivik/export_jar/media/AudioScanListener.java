package com.drarivik.export_jar.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Vector;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.media.bean.AudioInfo;

import org.json.JSONException;

/**
 * Turns the ids found by a MediaFileScanner into audio records and pushes them with option 1,
 * which sends them under the "json" key.
 */
public final class AudioScanListener implements ScanListener {

    private int scanType = 0;
    private Context context = null;

    public AudioScanListener(final int type, final Context context) {
        this.scanType = type;
        this.context = context;
    }

    @Override
    public final void onScanFinished(final MediaFileScanner paramMediaFileScanner) {
        // 添加音频文件
        final Vector<Long> _tmpIds = paramMediaFileScanner.getIds();
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < _tmpIds.size(); i++) {
            final String id = _tmpIds.get(i).toString();
            // Going through Integer.parseInt throws NumberFormatException for ids beyond the int
            // range, and that exception is not caught here. Negative ids are skipped.
            final int nId = Integer.parseInt(id);
            if (nId >= 0)
                ids.add(nId);
        }
        // Nothing is sent when no usable ids remain, or when the lookup returns null or an empty
        // list.
        if (ids.size() > 0) {
            final ArrayList<AudioInfo> audioInfos = AudioMediaManager.queryAudioInfos(ids, this.context);
            if (audioInfos != null && audioInfos.size() > 0)
                try {
                    AudioMediaManager.sendAudioMessage(
                            24610, audioInfos, 1);
                } catch (final JSONException e) {
                    Logger.debug("AddAudioScanListener", e.toString());
                }
        }
    }
}

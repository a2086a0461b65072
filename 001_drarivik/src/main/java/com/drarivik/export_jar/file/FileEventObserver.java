/*
 * Reacts to file-system changes under the watched path, and only after startWatching() has been
 * called on it. A move into or out of the path, a creation or a deletion is logged and sends one
 * FileAdapter request that uses the stored context and code 20485. Every other event type is
 * ignored.
 */
package com.drarivik.export_jar.file;

import android.content.Context;
import android.os.FileObserver;

import com.drarivik.export_jar.adapter.FileAdapter;
import com.drarivik.export_jar.common.log.Logger;

public final class FileEventObserver extends FileObserver {

    private Context context = null;

    public FileEventObserver(String strPath, Context context) {
        super(strPath);
        this.context = context;
    }

    @Override
    public final void onEvent(int event, String path) {
        switch (event) {
        case FileObserver.MOVED_FROM:
        case FileObserver.MOVED_TO:
        case FileObserver.CREATE:
        case FileObserver.DELETE:
            Logger.debug("fileobserver", "registerFilePath event:" + event + " path:" + path);

            // Each matching event sends its own request, so changing several files sends several
            // requests.
            FileAdapter.getInstance().handleRequest(context, null, null, 0, 20485);
            break;
        default:
            break;
        }
    }
}

package com.drarivik.common.kinfoc;

public class KInfocClientNative {

    static final String LIB_NAME = "kinfoc";
    /**
     * Stays false when the native library fails to load; the native methods below would then fail
     * when called.
     */
    static boolean mInited = false;
    static {
        initLibrary();
    }

    private static void initLibrary() {
        try {
            System.loadLibrary(LIB_NAME);
            mInited = true;
        } catch (Throwable e) {
            mInited = false;
        }
    }

    native byte[] getAllData(byte[] dataText, int fileNameMode, String fileName, int hasMore, String version);

    native byte[] getData(String dataText, String tableID, String machineID, int fileNameMode, String fileName);

    native int getHeadAndPublicDataSize(String machineID, int fileNameMode, String fileName);

    native byte[] getOneData(String machineID, String tableID, String tableType);

    /**
     * 重新加载数据
     */
    native void reLoadData(String fileName);
}

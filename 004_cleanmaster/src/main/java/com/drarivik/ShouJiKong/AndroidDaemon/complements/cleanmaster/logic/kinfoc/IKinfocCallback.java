/*
 * Declares submitData, which takes a parameter string, a charset and a UTF-8 flag, plus four state
 * queries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc;

public interface IKinfocCallback {
    void submitData(String kinfocParam, String charset, boolean isUTF8);

    int getFromPath();

    void setSourceFromCleanMaster();

    boolean isGetRoot();

    String getIsConnectPC();
}

/*
 * Mutable holder for one parsed log setting: a level name plus flags for printing to logcat and
 * writing to the log file, both false until set. LogConfigHandler fills it, and
 * Logger.loadSettings copies its flags into its own static switches.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common.log;

public final class LogConfigItem {
    private String name = null;
    private boolean printEnabled = false;
    private boolean writeEnabled = false;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isPrintEnabled() {
        return printEnabled;
    }

    public final void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public final boolean isWriteEnabled() {
        return writeEnabled;
    }

    public final void setWriteEnabled(boolean writeEnabled) {
        this.writeEnabled = writeEnabled;
    }

}

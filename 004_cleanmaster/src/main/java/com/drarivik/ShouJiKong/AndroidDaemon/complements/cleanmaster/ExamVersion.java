/*
 * Holds the component version and the lowest host callback version it supports.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

public final class ExamVersion {
    public final static int COMPT_VERSION = 8;
    public final static int SUPPORT_MAIN_VERSION = 3020586;
}

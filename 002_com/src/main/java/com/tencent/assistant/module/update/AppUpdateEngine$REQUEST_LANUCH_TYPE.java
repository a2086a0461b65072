package com.tencent.assistant.module.update;

/**
 * Reason for an update launch request, passed to LaunchRequestTask.
 */
public enum AppUpdateEngine$REQUEST_LANUCH_TYPE {
    TYPE_COMMON_UPDATE,
    TYPE_APP_UNINSTALL
}

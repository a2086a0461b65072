package com.tencent.assistant.utils.installuninstall;

/** Told of the installs of InstallUninstallHelper. */
public interface InstallCallback {
}

package com.tencent.assistant.module.callback;

/** The listener an InstalledAppModule report is registered with (the download page's). */
public interface InstallEventListener {
}

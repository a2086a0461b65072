package com.tencent.assistant.module;

/** Asks the market server for one app's details; the answer goes to AppInfoCallback. */
public class AppInfoHelper {
}

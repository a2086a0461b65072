package com.tencent.assistant.plugin;

/** The signed-in user as a plugin's user-state report carries it. */
public class UserLoginInfo {
}

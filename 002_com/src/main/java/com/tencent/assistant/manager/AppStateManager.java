package com.tencent.assistant.manager;

public class AppStateManager {
}

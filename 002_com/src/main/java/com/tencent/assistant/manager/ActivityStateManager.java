package com.tencent.assistant.manager;

public class ActivityStateManager {
}

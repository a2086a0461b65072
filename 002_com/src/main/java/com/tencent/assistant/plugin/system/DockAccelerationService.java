package com.tencent.assistant.plugin.system;

public class DockAccelerationService {
}

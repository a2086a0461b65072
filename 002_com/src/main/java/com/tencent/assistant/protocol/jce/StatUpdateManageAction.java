package com.tencent.assistant.protocol.jce;

public class StatUpdateManageAction {
}

package com.tencent.assistant.model;

public class AppItem {
}

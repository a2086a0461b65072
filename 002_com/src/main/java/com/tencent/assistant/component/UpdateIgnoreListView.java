package com.tencent.assistant.component;

public class UpdateIgnoreListView {
}

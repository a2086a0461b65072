package com.tencent.assistant.module.callback;

public class FeedbackDataListener {
}

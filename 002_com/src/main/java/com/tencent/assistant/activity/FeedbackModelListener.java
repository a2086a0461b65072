package com.tencent.assistant.activity;

public class FeedbackModelListener {
}

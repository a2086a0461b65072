package com.tencent.assistant.activity;

public class FeedbackSendClickListener {
}

package com.tencent.assistant.adapter;

public class FeedbackViewHolder {
}

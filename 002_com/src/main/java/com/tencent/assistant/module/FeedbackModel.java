package com.tencent.assistant.module;

public class FeedbackModel {
}

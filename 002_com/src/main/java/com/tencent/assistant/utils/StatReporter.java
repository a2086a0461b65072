package com.tencent.assistant.utils;

public class StatReporter {
}

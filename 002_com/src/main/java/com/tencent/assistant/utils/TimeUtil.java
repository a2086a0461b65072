package com.tencent.assistant.utils;

public class TimeUtil {
}

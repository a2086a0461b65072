package com.tencent.assistant.adapter;

public class PictureAdapter {
}

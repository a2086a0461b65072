package com.tencent.assistant.activity.pictureprocessor;

public class PicturePageChangeListener {
}

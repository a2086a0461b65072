package com.tencent.assistant.activity.pictureprocessor;

public class PictureClickListener {
}

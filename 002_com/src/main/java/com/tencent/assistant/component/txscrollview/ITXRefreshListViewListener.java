package com.tencent.assistant.component.txscrollview;

public class ITXRefreshListViewListener {
}

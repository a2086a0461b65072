package com.tencent.assistant.manager;

/** A screen's listener that ActivityStateManager holds while the screen is in front. */
public interface PackageChangeListener extends NetworkChangeListener {
}

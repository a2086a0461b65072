package com.tencent.assistant.module.listener;

/** A page told when the user's feedback list changed (the listener AppStateManager takes). */
public interface AppChangeListener extends com.tencent.assistant.module.callback.AppChangeListener {
}

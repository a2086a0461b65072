package com.tencent.assistant.localres.callback;

import com.tencent.assistant.localres.listener.ApkChangeListener;

/** A screen told by LocalResManager when the phone's installed apps change. */
public interface LocalResListener extends ApkChangeListener {
}

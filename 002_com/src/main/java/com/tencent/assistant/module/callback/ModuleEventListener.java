package com.tencent.assistant.module.callback;

/** Told of a module's events; the main screen holds one and is asked nothing of it. */
public interface ModuleEventListener {
}

/*
 * Routes the base update engine's request callbacks to abstract plugin callbacks, so plugin
 * subclasses implement onPluginRequestSuccessed and onPluginRequestFailed; send and cancel only
 * delegate to the base engine.
 */
package com.tencent.assistant.plugin;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.BaseUpdateEngine;

public abstract class PluginBaseModuleEngine extends BaseUpdateEngine {

    @Override
    protected int send(JceStruct jce) {
        return super.send(jce);
    }

    @Override
    protected boolean cancel(int seq) {
        return super.cancel(seq);
    }

    protected abstract void onPluginRequestSuccessed(int sq, JceStruct request, JceStruct response);

    protected abstract void onPluginRequestFailed(int sq, int errCode, JceStruct request, JceStruct response);

    @Override
    protected void onRequestSuccessed(int i, JceStruct request, JceStruct response) {
        onPluginRequestSuccessed(i, request, response);
    }

    @Override
    protected void onRequestFailed(int i, int i1, JceStruct request, JceStruct response) {
        onPluginRequestFailed(i, i1, request, response);
    }
}

package com.tencent.assistant.component.invalidater;

/**
 * The invalidater a list's adapter hands its rows' update messages to: invalidateOnUi applies each
 * on the main thread once the list is ready (not flinging).
 */
public abstract class CommonViewInvalidater extends RankCommonViewInvalidater {
}

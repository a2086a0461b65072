package com.drarivik.export_jar.framework.file;

import java.util.Vector;

/**
 * 删除完成之后的 回调
 */
public interface MediaDeleteListener {
    /**
     * 删除完成之后的
     * @param deletedIds 被删除的ids
     * @param isFinished true成功 false失败
     */
	public void onFinished(Vector<String> deletedIds, boolean isFinished);
}

/*
 * Serializable base with no members; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.drarivik.export_jar.framework.file;

import java.io.Serializable;

/**
 * 处理队列中的元素，所有带操作的队列元素需要继承这个类，可以参看ImageInfo，VideoInfo
 */
public class BaseQueue implements Serializable {

	private static final long serialVersionUID = -2149375829191414299L;

}

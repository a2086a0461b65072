/*
 * Empty Serializable base type shared by this package's MediaInfo and its subclasses; the fixed
 * serialVersionUID keeps the stream class identity from being computed from the class shape.
 */
package com.drarivik.export_jar.protocol;

import java.io.Serializable;

public class BaseQueue implements Serializable {

	private static final long serialVersionUID = -2149375829191414299L;

}

/*
 * IOException subtype with no message, told apart only by its type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import java.io.IOException;

class ContinueException extends IOException {
	public ContinueException() {
		super();
	}
}

/*
 * IOException subtype with no message, told apart only by its type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import java.io.IOException;

class WaitException extends IOException {
	public WaitException() {
		super();
	}
}

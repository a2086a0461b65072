package com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog;

/**
 * Builds a DialogConfig with a title, a message and two buttons.
 */
public class DialogInfoBuilder {
	/**
	 * build returns this same instance, so setters called after build change a config already
	 * handed out.
	 */
	private final DialogConfig config = new DialogConfig();

	public DialogInfoBuilder setTitle(String title) {
		config.title = title;
		return this;
	}

	public DialogInfoBuilder setMessage(String message) {
		config.message = message;
		return this;
	}

	public DialogInfoBuilder setLeftButton(String text) {
		config.leftText = text;
		return this;
	}

	public DialogInfoBuilder setRightButton(String text) {
		config.rightText = text;
		return this;
	}

	/**
	 * No field is required; unset texts stay null.
	 */
	public DialogConfig build() {
		return config;
	}
}

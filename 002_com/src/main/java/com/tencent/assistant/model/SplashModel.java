package com.tencent.assistant.model;

/** A splash picture the server offered; its id (0 or less for the built-in one). */
public class SplashModel {
	private final long id;

	/**
	 * The id is final and has no setter, so a model never changes after construction.
	 */
	public SplashModel(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}

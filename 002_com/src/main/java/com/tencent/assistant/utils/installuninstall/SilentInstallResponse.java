package com.tencent.assistant.utils.installuninstall;

/** What a root install answered ("Success", or "Failure" with the reason). */
public class SilentInstallResponse {
	/**
	 * Stays "" until an install sets it.
	 */
	public String resultStr = "";
}

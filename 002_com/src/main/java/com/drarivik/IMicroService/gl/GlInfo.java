package com.drarivik.IMicroService.gl;

/**
 * What the phone's graphics report for the hardware exam: the GL strings the probe read, and the
 * screen size given as "width x height" that stands in for the GL version.
 */
public final class GlInfo {

	/**
	 * Set apart from the probe; if never set, describe shows "(null)".
	 */
	private static String versionOverride;
	private static String vendor;
	private static String renderer;

	private GlInfo() {
	}

	public static void setVersionOverride(String version) {
		versionOverride = version;
	}

	static void set(String glVendor, String glRenderer) {
		vendor = glVendor;
		renderer = glRenderer;
	}

	/** "vendor renderer (version)", or null before a probe. */
	public static String describe() {
		// Only vendor decides null; a null renderer prints as "null".
		return vendor == null ? null : vendor + " " + renderer + " (" + versionOverride + ")";
	}
}

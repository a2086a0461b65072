package com.tencent.assistant.login.utils;

/** Bit flags of the sign-in kinds. */
public class Bit {

	public static boolean has(int value, int flag) {
		// True when any bit of flag is set in value, not necessarily all of them.
		return (value & flag) != 0;
	}
}

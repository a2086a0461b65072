package com.jg;

/** Stand-in for the code-review annotation library: the kinds of check a reviewed class went through. */
public enum EType {
	JSEXECUTECHECK, ACTIVITYCHECK
}

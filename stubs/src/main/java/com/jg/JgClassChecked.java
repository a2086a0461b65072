package com.jg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the code-review annotation library: marks a class as reviewed; it does nothing at run time. */
@Retention(RetentionPolicy.SOURCE)
public @interface JgClassChecked {
	int author();

	String fComment();

	String lastDate();

	int level();

	int reviewer();

	EType[] vComment();
}

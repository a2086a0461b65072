/*
 * Raw comparator ordering decimal strings by numeric value, ascending; non-numeric strings throw
 * NumberFormatException.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
	
	public final int compare(Object obj1, Object obj2) {
		int retValue = 0;
		
		long arg1 = Long.parseLong((String) obj1);
		long arg2 = Long.parseLong((String) obj2);
		
		if (arg1 > arg2) {
			retValue = 1;
		} else if (arg1 != arg2 && arg1 < arg2 ) {
			retValue = -1;
		}
		return retValue;
	}
}

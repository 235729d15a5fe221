/*
 * Blank-string check that counts whitespace-only input as empty.
 */
package com.easemob.applib.utils;

public class StringUtils {

	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

/*
 * Treats only null and the zero-length string as empty; a string of spaces such as " " is not
 * empty.
 */
package com.privolix.ui.widget;

public class StringHelper {
	//判断字符串是否为空
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}
}

/* SHELL: to be written for real */
package com.privolix.ui.widget;

public class NetUtils {
	public static String formUrlGetString(String url, java.util.Map<String, String> params, String method) { return null; }
}

/*
 * Static checks used around push tags and networking: tag and alias validation by a whole-string
 * regex, a blank-string test, and an online test that relies on NetWorkUtil returning -1 when
 * offline.
 */
package com.dralezo.baby.utils;

import android.content.Context;

/**
 * 类描述：推送相关的校验
 */
public class ExampleUtil {

	/**
	 * 别名与标签只允许字母、数字、下划线、汉字及 @!#$&*+=.|
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
	}

	public static boolean isConnected(Context context) {
		return NetWorkUtil.getAPNType(context) != -1;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

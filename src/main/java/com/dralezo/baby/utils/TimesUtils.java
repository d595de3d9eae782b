/*
 * Formats epoch milliseconds as a year-month-day string, using the device's default time zone.
 */
package com.dralezo.baby.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：时间格式化
 */
public class TimesUtils {

	/**
	 * 毫秒时间转为 yyyy-MM-dd
	 */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}

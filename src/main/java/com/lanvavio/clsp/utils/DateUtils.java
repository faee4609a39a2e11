/*
 * Formats epoch milliseconds as a yyyy-MM-dd date in the default time zone. A new SimpleDateFormat
 * is made on every call, so nothing mutable is shared between callers.
 */
package com.lanvavio.clsp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

	// 毫秒时间 → yyyy-MM-dd
	public static String getDateToStringSmall(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}

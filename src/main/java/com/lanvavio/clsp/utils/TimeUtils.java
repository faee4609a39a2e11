/*
 * Decides whether a yyyy-MM-dd date lies more than 90 days before today. It compares the parsed
 * date, which is midnight of that day, with local midnight 90 days back.
 */
package com.lanvavio.clsp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间判断
 */
public class TimeUtils {

	/**
	 * 日期（yyyy-MM-dd）是否早于今天90天以上；无法解析时为false
	 */
	public static boolean is90Older(String date) {
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return false;
		}
		Calendar limit = Calendar.getInstance();
		limit.set(Calendar.HOUR_OF_DAY, 0);
		limit.set(Calendar.MINUTE, 0);
		limit.set(Calendar.SECOND, 0);
		limit.set(Calendar.MILLISECOND, 0);
		// If today is day N, the limit is midnight of day N-90. A date of exactly day N-90 equals
		// the limit, is not before it, and returns false; day N-91 returns true.
		limit.add(Calendar.DAY_OF_MONTH, -90);
		return d.before(limit.getTime());
	}
}

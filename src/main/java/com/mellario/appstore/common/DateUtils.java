package com.mellario.appstore.common;

import org.apache.commons.lang.time.DateFormatUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with one fixed locale, so logs and requests look the same on every device.
 */
public class DateUtils {

	/** Locale for every date format of the plug-in. */
	public static final Locale DEFAULT_DATE_LOCALE = Locale.CHINA;

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Log timestamps, to the millisecond. */
	public static final String LONG_DATE_FORMAT_MILLI = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String convertDate2String(Date date, String pattern) {
		return DateFormatUtils.format(date, pattern, DEFAULT_DATE_LOCALE);
	}

	/**
	 * The current time in the given pattern.
	 */
	public static String getCurrentStringDate(String pattern) {
		return convertDate2String(new Date(), pattern);
	}

	/**
	 * A time in milliseconds since 1970, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getStringDate(long time) {
		return convertDate2String(new Date(time), DEFAULT_DATE_FORMAT);
	}
}

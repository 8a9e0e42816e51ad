/*
 * Keeps one shared year, month and day as strings: getDate moves from today by days, months or
 * years and stores the result, and the three getters return it until the next getDate call. The
 * fields are static, so a getDate from one screen changes what every other caller reads.
 * getFirstDay and getLastDay work from the Date they are given and give the start and end
 * timestamps of its month.
 */
package com.sysazo.manage.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 首页和订单列表的查询时段：由getDate算出，再用getYear、getMonth、getDay取出文字
 */
public class DateUtil {

	private static String year;
	private static String month;
	private static String day;

	static {
		// Fills the fields with today when the class loads, so the getters never return null
		// before the first getDate.
		getDate(0, 0);
	}

	/**
	 * 从今天起推移number个时段，type为0按日、1按月、2按年；number为负数时向前推
	 */
	public static void getDate(int type, int number) {
		Calendar calendar = Calendar.getInstance();
		// A type other than 0, 1 or 2 moves nothing and stores today.
		switch (type) {
			case 0:
				calendar.add(Calendar.DAY_OF_MONTH, number);
				break;
			case 1:
				// Calendar clamps month moves: one month back from 31 March gives the last day of
				// February.
				calendar.add(Calendar.MONTH, number);
				break;
			case 2:
				calendar.add(Calendar.YEAR, number);
				break;
		}
		year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1, and twoDigits pads 3 to "03".
		month = twoDigits(calendar.get(Calendar.MONTH) + 1);
		day = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 年，例如"2024"
	 */
	public static String getYear() {
		return year;
	}

	/**
	 * 月，两位，例如"03"
	 */
	public static String getMonth() {
		return month;
	}

	/**
	 * 日，两位，例如"09"
	 */
	public static String getDay() {
		return day;
	}

	/**
	 * date所在月的第一天，格式yyyy-MM-dd 00:00:00
	 */
	public static String getFirstDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()) + " 00:00:00";
	}

	/**
	 * date所在月的最后一天，格式yyyy-MM-dd 23:59:59
	 */
	public static String getLastDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// getActualMaximum gives 28, 29, 30 or 31 for that date's month and year.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()) + " 23:59:59";
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}

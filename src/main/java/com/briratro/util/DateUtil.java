/*
 * Date helpers that format and parse epoch milliseconds with SimpleDateFormat in the default
 * locale, and build day boundaries and ranges with Calendar in the default time zone. Most
 * formatters go through format, which makes a new formatter per call and uses the device time zone
 * unless one is passed. getDateTimeNowServer tries SntpClient first and falls back to the device
 * clock.
 */
package com.briratro.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
	public DateUtil() {

	}

	public static String getDateTimeTextInLocalFormat(Date localDate) {
		return format("yyyy-MM-dd HH:mm", localDate, null);
	}

	/**
	 * Inverse of getDateTimeTextInLocalFormat in the default time zone; throws ParseException when
	 * the text does not match, and seconds are lost in a round trip since the pattern stops at
	 * minutes.
	 */
	public static long getDateTimeMillisFromLocalFormat(String formattedDate)
			throws ParseException {
		Locale locale = Locale.getDefault();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				locale);
		return dateFormat.parse(formattedDate).getTime();
	}

	public static long getSFDateTimeInMillis(String dateTime, String timeZoneId) {
		Date date;
		try {
			Locale locale = Locale.getDefault();
			// An unknown zone id gives GMT, per TimeZone.getTimeZone.
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss", locale);
			sdf.setTimeZone(tz);
			// Text is read from its start, so trailing characters such as fractional seconds are
			// ignored.
			date = sdf.parse(dateTime);
		} catch (ParseException e) {
			// Unparseable input yields the current time rather than an error.
			date = new Date();
		}
		return date.getTime();
	}

	public static long getSFDateTimeInMillis(String dateTime) {
		return getSFDateTimeInMillis(dateTime, "UTC");
	}

	public static String getSFDateTimeInText(long milli) {
		return format("yyyy-MM-dd HH:mm:ss Z", new Date(milli), null);
	}

	public static String getHumanReadableDateTime(long milli) {
		return format("yyyy-MM-dd hh:mm a", new Date(milli), null);
	}

	public static String getHumanReadableDate(long milli) {
		// Day and month names come from the default locale.
		return format("EEEE, MMMM d, yyyy", new Date(milli), null);
	}

	public static String getHumanReadableDateWithoutDay(long milli) {
		return format("MMM d, yyyy", new Date(milli), null);
	}

	public static String getFullHumanReadableDateWithoutDay(long milli) {
		return format("MMMM d, yyyy", new Date(milli), null);
	}

	public static String getSFTimeFormat(long milli) {
		// 12-hour clock with the locale's AM/PM marker.
		return format("hh:mm a", new Date(milli), null);
	}

	public static String getSFDateInText(long milli) {
		return format("yyyy-MM-dd", new Date(milli), null);
	}

	public static long getBeginningToday() {
		Calendar calendar = Calendar.getInstance();
		// Clearing every field down to milliseconds gives local midnight at the start of today.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	public static String getBeginningTodayText() {
		return Long.toString(getBeginningToday());
	}

	public static String getBeginningOfDayText(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// month is Calendar's zero-based month, and out-of-range days roll into the next month
		// since Calendar is lenient by default.
		calendar.set(year, month, day, 0, 0, 0);

		return Long.toString(calendar.getTimeInMillis());
	}

	public static String getEndOfDayText(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 23, 59, 59);

		return Long.toString(calendar.getTimeInMillis());
	}

	public static long getDateTimeNowLocal() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	public static long getDateTimeNowServer() {
		SntpClient timeClient = new SntpClient();
		// Uses the server time only when the SNTP request succeeds.
		if (timeClient.requestTime(10000)) {
			return timeClient.getNtpTime();
		} else {
			return getDateTimeNowLocal();
		}
	}

	public static long getEndOfToday() {
		Calendar c = Calendar.getInstance();

		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		return c.getTimeInMillis();
	}

	public static String getEndOfTodayText() {
		return Long.toString(getEndOfToday());
	}

	public static String getTodayInText() {
		return format("yyyy-MM-dd", new Date(), null);
	}

	public static String getSFDateTimeNowGMT() {
		long currDateTime = getDateTimeNowServer();
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		local.setTimeInMillis(currDateTime);

		return format("yyyy-MM-dd'T'HH:mm:ss.SSSZ", local.getTime(), null);
	}

	public static String getFormattedDateTimeUTC(Calendar date) {
		// The formatter is set to UTC so the literal Z suffix matches the printed time.
		return format("yyyy-MM-dd'T'HH:mm:ss'Z'", date.getTime(),
				TimeZone.getTimeZone("UTC"));
	}

	public static long getFromDateInMillis(Context context) {
		Calendar fromDate = Calendar.getInstance();
		fromDate.set(Calendar.HOUR_OF_DAY, 0);
		fromDate.set(Calendar.MINUTE, 0);
		fromDate.set(Calendar.SECOND, 0);
		fromDate.set(Calendar.MILLISECOND, 0);
		// Going back two months clamps the day to that month's length.
		fromDate.add(Calendar.MONTH, -2);
		return fromDate.getTimeInMillis();
	}

	public static long getToDateInMillis(Context context) {
		Calendar toDate = Calendar.getInstance();
		toDate.set(Calendar.HOUR_OF_DAY, 23);
		toDate.set(Calendar.MINUTE, 59);
		toDate.set(Calendar.SECOND, 59);
		// Moves forward two months from today's end of day, clamping the day the same way.
		toDate.add(Calendar.MONTH, 2);
		return toDate.getTimeInMillis();
	}

	public static boolean isSameDay(long date1, long date2) {
		Calendar d1 = Calendar.getInstance();
		d1.setTimeInMillis(date1);
		Calendar d2 = Calendar.getInstance();
		d2.setTimeInMillis(date2);

		// Compares day of year and year in the default time zone.
		if ((d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR))
				&& (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR))) {
			return true;
		}
		return false;
	}

	/**
	 * Formats a date with the provided format and time zone. The default time
	 * zone will be used if tz parameter is null.
	 * 
	 * @param format
	 *            format of date
	 * @param dt
	 *            date to be formatted; null formats the current date
	 * @param tz
	 *            time zone of formatting. null will use default timezone of
	 *            device.
	 */
	public static String format(String format, Date dt, TimeZone tz) {
		Locale locale = Locale.getDefault();
		// A new formatter per call means no SimpleDateFormat instance is shared between calls or
		// threads.
		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
		if (dt == null)
			dt = new Date();
		if (tz != null) {
			formatter.setTimeZone(tz);
		}
		return formatter.format(dt);
	}

	public static String getHumanReadableElapsedTime(long i) {
		// Days come from whole hours and each smaller unit is the remainder, e.g. 90061000 ms
		// gives 1 day, 1 hour, 1 minute, 1 second.
		long days = TimeUnit.MILLISECONDS.toHours(i) / 24;
		long hours = TimeUnit.MILLISECONDS.toHours(i) % 24;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(i) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(i) % 60;

		StringBuilder time = new StringBuilder();
		if (days > 0) {
			time.append(days);
			time.append(" day");
			if (days != 1)
				time.append("s");
			time.append(", ");
		}
		if (hours > 0 || days > 0) {
			time.append(hours);
			time.append(" hour");
			if (hours != 1)
				time.append("s");
			time.append(", ");
		}
		if (minutes > 0 || hours > 0 || days > 0) {
			time.append(minutes);
			time.append(" minute");
			if (minutes != 1)
				time.append("s");
		}
		// Seconds appear only below one day, so 90061000 ms prints 1 day, 1 hour, 1 minute, 65000
		// ms prints 1 minute, 5 seconds and 0 prints 0 seconds.
		if (days == 0) {
			if (minutes > 0 || hours > 0)
				time.append(", ");
			time.append(seconds);
			time.append(" second");
			if (seconds != 1)
				time.append("s");
		}
		return time.toString();
	}

	public static String getElapsedTime(long i) {
		// Hours wrap at 24 and each part is zero-padded to two digits, so 3723000 ms gives
		// 01:02:03 and 25 hours gives 01:00:00.
		long hours = TimeUnit.MILLISECONDS.toHours(i) % 24;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(i) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(i) % 60;

		StringBuilder time = new StringBuilder();
		if (hours < 10)
			time.append("0");
		time.append(hours);
		time.append(":");
		if (minutes < 10)
			time.append("0");
		time.append(minutes);
		time.append(":");
		if (seconds < 10)
			time.append("0");
		time.append(seconds);
		return time.toString();
	}

	public static boolean isSameTime(long tMicro, long sMicro) {
		boolean isSame = isSameDay(tMicro, sMicro);
		if (isSame) {
			Calendar tCal = Calendar.getInstance();
			tCal.setTimeInMillis(tMicro);
			Calendar sCal = Calendar.getInstance();
			sCal.setTimeInMillis(sMicro);
			// Same day, hour and minute count as the same time; seconds are ignored.
			if (tCal.get(Calendar.HOUR_OF_DAY) != sCal.get(Calendar.HOUR_OF_DAY)
					|| tCal.get(Calendar.MINUTE) != sCal.get(Calendar.MINUTE))
				isSame = false;
		}
		return isSame;
	}
}

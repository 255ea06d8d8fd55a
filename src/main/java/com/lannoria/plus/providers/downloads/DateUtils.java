/*
 * Formats a duration given in seconds as comma-separated day, hour, minute and second counts,
 * largest unit first.
 */
package com.lannoria.plus.providers.downloads;

public class DateUtils {

	private static long doDuration(StringBuilder buff, long value, long over, String suffix) {
		long res = 0;
		// Returns the seconds this unit consumed, which the caller subtracts; e.g. 3661 gives "1
		// hour" (3600 used), then "1 minute", then "1 second".
		if (value >= over) {
			value /= over;
			res = value * over;
			if (buff.length() > 0)
				buff.append(", ");
			buff.append(value);
			buff.append(' ');
			buff.append(suffix);
			if (value != 1)
				buff.append('s');
		}
		return res;
	}

	public static String formatDuration(long duration) {
		StringBuilder buff = new StringBuilder();
		long seconds = duration;
		seconds -= doDuration(buff, seconds, 60 * 60 * 24, "day");
		seconds -= doDuration(buff, seconds, 60 * 60, "hour");
		seconds -= doDuration(buff, seconds, 60, "minute");
		doDuration(buff, seconds, 1, "second");
		// Zero or negative input matches no unit, leaving the builder empty.
		if (buff.length() == 0) {
			return "0 seconds";
		} else {
			return buff.toString();
		}
	}

}

/*
 * Static, stateless helpers. Every time entry point ends in formatSeconds, so millisecond values
 * are first cut down to whole seconds.
 */
package com.mivorio.dev86290.app231943;

import java.util.Locale;

/**
 * Text for times ("m:ss", or "h:mm:ss" from one hour on), percentages and byte sizes.
 */
final class TimeFormat {

	private TimeFormat() {
	}

	/**
	 * 75 seconds give "1:15", 3725 seconds "1:02:05".
	 */
	static String formatSeconds(int seconds) {
		final int hours = seconds / 3600;
		// The modulo only matters from an hour on; under an hour, seconds / 60 is already below
		// 60.
		final int minutes = (seconds / 60) % 60;
		final int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%d:%02d", minutes, secs);
	}

	static String formatDuration(int seconds) {
		return formatSeconds(seconds);
	}

	static String formatMillis(int millis) {
		// Integer division drops the remainder: 1999 ms gives "0:01".
		return formatSeconds(millis / 1000);
	}

	static String formatTime(int millis) {
		return formatMillis(millis);
	}

	static String format(int millis) {
		return formatMillis(millis);
	}

	/**
	 * The share of the duration that the position has reached: 90 of 600 seconds give "15%".
	 */
	static String formatPercent(int seconds, int durationSeconds) {
		// Integer arithmetic rounds down, so 1 of 3 gives "33%"; a durationSeconds of 0 throws
		// ArithmeticException.
		return (seconds * 100 / durationSeconds) + "%";
	}

	/**
	 * The size in the largest unit it reaches, through a pattern for the number and the unit: 1536
	 * bytes with "%.1f %s" give "1.5 KB".
	 */
	static String formatSize(long bytes, String format) {
		final String[] units = { "B", "KB", "MB", "GB" };
		double size = bytes;
		int unit = 0;
		// The unit index stops at GB, so 5 TB shows as "5120.0 GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// No locale is passed, so the decimal mark follows the device's default locale.
		return String.format(format, size, units[unit]);
	}

	/**
	 * Both sizes through a pattern such as "%1$s of %2$s".
	 */
	static String formatSizeProgress(long bytes, long totalBytes, String format) {
		return String.format(format, formatSize(bytes, "%.1f %s"), formatSize(totalBytes, "%.1f %s"));
	}

	/**
	 * Kilobytes, so that a progress bar's int holds any file size.
	 */
	static int toProgressUnits(long bytes) {
		// Truncates: 1536 bytes give 1.
		return (int) (bytes / 1024);
	}
}

/*
 * Parses a feed date string by trying each pattern in turn with the US locale. It returns the
 * first successful parse, or null.
 */
package com.mivorio.dev86290.app231943;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses feed dates: RFC 822 ("Tue, 05 Mar 2013 14:30:00 +0000", as in RSS) or an ISO 8601 date
 * ("2013-03-05").
 */
final class DateParser {
	private static final String[] PATTERNS = {
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"yyyy-MM-dd"
	};

	private DateParser() {
	}

	/**
	 * Returns null when the text matches none of the patterns.
	 */
	static Date parse(String text) {
		for (String pattern : PATTERNS) {
			try {
				// A new SimpleDateFormat is made for each attempt, so no formatter state is shared
				// between calls. parse reads from the start and ignores trailing text, so
				// "2013-03-05T10:00" matches the second pattern.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}

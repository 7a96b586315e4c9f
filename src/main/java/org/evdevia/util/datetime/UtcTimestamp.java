package org.evdevia.util.datetime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * An instant in time, always seen in the UTC zone.
 */
public class UtcTimestamp {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private final long millis;

	public UtcTimestamp(Calendar calendar) {
		this.millis = calendar.getTimeInMillis();
	}

	/**
	 * A new Calendar in the UTC zone at this instant.
	 */
	public Calendar toCalendar() {
		Calendar calendar = new GregorianCalendar(UTC);
		calendar.setTimeInMillis(millis);
		return calendar;
	}
}

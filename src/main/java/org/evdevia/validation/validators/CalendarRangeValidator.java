package org.evdevia.validation.validators;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.evdevia.util.datetime.UtcTimestamp;
import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.CalendarRangeValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Checks a date against optional inclusive bounds. A null bound leaves that side open. Calendar,
 * UtcTimestamp, Date, Number (milliseconds since 1970 UTC) and ISO 8601 String values are taken.
 */
public class CalendarRangeValidator implements ValueValidator {
	Calendar minValue;
	Calendar maxValue;
	boolean mandatory;

	/**
	 * Mandatory with no bounds.
	 */
	public CalendarRangeValidator() {
		this.mandatory = true;
	}

	/**
	 * The range may be null, and an empty bound leaves that side open.
	 */
	public CalendarRangeValidator(CalendarRangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		if (range.minValue().length() > 0)
			this.minValue = parseCalendar(range.minValue());
		if (range.maxValue().length() > 0)
			this.maxValue = parseCalendar(range.maxValue());
	}

	/**
	 * Text that is no ISO 8601 date, such as "tomorrow", throws IllegalArgumentException; a type
	 * that is none of those taken throws ClassCastException.
	 */
	protected Calendar parseCalendar(Object value) {
		if (value instanceof Calendar)
			return (Calendar) value;
		if (value instanceof UtcTimestamp)
			return ((UtcTimestamp) value).toCalendar();
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		if (value instanceof Date) {
			calendar.setTime((Date) value);
			return calendar;
		}
		if (value instanceof Number) {
			calendar.setTimeInMillis(((Number) value).longValue());
			return calendar;
		}
		if (value instanceof String) {
			try {
				return DatatypeFactory.newInstance().newXMLGregorianCalendar((String) value).toGregorianCalendar();
			} catch (DatatypeConfigurationException e) {
				throw new IllegalStateException("No XML datatype factory available.", e);
			}
		}
		throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Calendar.");
	}

	protected boolean validateCalendar(Calendar calendar) {
		if (minValue != null && calendar.before(minValue))
			return false;
		if (maxValue != null && calendar.after(maxValue))
			return false;
		return true;
	}

	public boolean validate(Object value) {
		if (value == null)
			return !isMandatory();
		Calendar calendar;
		try {
			calendar = parseCalendar(value);
		} catch (IllegalArgumentException e) {
			return false;
		} catch (ClassCastException e) {
			return false;
		}
		return validateCalendar(calendar);
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed calendar range ["
					+ (minValue == null ? null : minValue.getTime()) + "," + (maxValue == null ? null : maxValue.getTime()) + "].");
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value == null)
			return null;
		return parseCalendar(value);
	}

	/**
	 * Medium date and time in the i18n locale, in the calendar's own zone.
	 */
	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		Calendar calendar = parseCalendar(value);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, i18n.getResources().getLocale());
		df.setTimeZone(calendar.getTimeZone());
		return df.format(calendar.getTime());
	}

}

package org.evdevia.validation.validators;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

/**
 * Accepts a TimeZone, or a String that is one of the time zone IDs the JVM knows. Normalization
 * gives the zone ID.
 */
public class TimeZoneValidator implements ValueValidator {
	private static final Set<String> IDS = new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));
	boolean mandatory;

	public TimeZoneValidator(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean validate(Object value) {
		if (value == null)
			return !isMandatory();
		if (value instanceof TimeZone)
			return true;
		return value instanceof String && IDS.contains(value);
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not a known time zone.");
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value == null || value instanceof String)
			return value;
		if (value instanceof TimeZone)
			return ((TimeZone) value).getID();
		throw new ClassCastException("Cannot normalize class " + value.getClass() + " to a time zone ID.");
	}

	/**
	 * The zone's long name in the i18n locale, e.g. "Central European Standard Time".
	 */
	public String getDisplayString(Object value, I18n i18n) {
		String id = (String) normalize(value);
		if (id == null)
			return null;
		return TimeZone.getTimeZone(id).getDisplayName(i18n.getResources().getLocale());
	}

}

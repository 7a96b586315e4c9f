/*
 * Accepts a long value that lies between optional inclusive bounds, converting Long, Integer,
 * Short or decimal String input, and formats it for the locale. A null bound leaves that side
 * open.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.RangeValidation;
import org.xnap.commons.i18n.I18n;

public class LongRangeValidator implements ValueValidator {
	Long minValue;
	Long maxValue;
	boolean mandatory;
	
	/**
	 * The no-arg instance rejects null until setMandatory(false) is called.
	 */
	public LongRangeValidator() {
		this.mandatory = true;
	}
	
	public LongRangeValidator(RangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		// The annotation bounds are already long, so no clamping is needed; a bound equal to
		// Long.MIN_VALUE or Long.MAX_VALUE is treated as absent.
		if (range.minValue() > Long.MIN_VALUE)
			this.minValue = range.minValue();
		if (range.maxValue() < Long.MAX_VALUE)
			this.maxValue = range.maxValue();
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			long v;
			// Smaller integer types are widened so that one comparison path serves them all; other
			// types such as Byte or Double are rejected.
			if (value instanceof Long)
				v = ((Long) value).longValue();
			else if (value instanceof Integer)
				v = ((Integer) value).longValue();
			else if (value instanceof Short)
				v = ((Short) value).longValue();
			else if (value instanceof String) {
				try {
					v = Long.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}
			
			// Inclusive on both ends: bounds [0,100] accept 0 and 100 and reject -1 and 101.
			if (minValue != null && v < minValue)
				return false;
			if (maxValue != null && v > maxValue)
				return false;
			return true;
		}
	}

	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public void validateThrow(Object value) {
		// An absent bound appears as null in the message, e.g. [5,null].
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed long range [" + minValue + "," + maxValue + "].");		
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Long)) {
			if (value instanceof String)
				return Long.valueOf((String) value);
			else if (value instanceof Short)
				return new Long(((Short) value).longValue());
			else if (value instanceof Integer)
				return new Long(((Integer) value).longValue());
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Long.");
		}
		return value;
	}

	public Long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}

	public Long getMinValue() {
		return minValue;
	}

	public void setMinValue(Long minValue) {
		this.minValue = minValue;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		else {
			NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
			// normalize yields a Long before formatting, so a numeric String is printed with the
			// locale's grouping, e.g. "1234567" as 1,234,567 in an English locale.
			return nf.format(normalize(value));			
		}
	}

}

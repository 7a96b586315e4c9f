/*
 * Accepts an integer value that lies between optional inclusive bounds, converting Integer, Short
 * or decimal String input, and formats it for the locale. A null bound leaves that side open, and
 * the annotation constructor turns the annotation's long bounds into these fields.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.RangeValidation;
import org.xnap.commons.i18n.I18n;

public class IntegerRangeValidator implements ValueValidator {
	Integer minValue;
	Integer maxValue;
	boolean mandatory;
	
	/**
	 * The no-arg instance rejects null until setMandatory(false) is called.
	 */
	public IntegerRangeValidator() {
		this.mandatory = true;
	}

	public IntegerRangeValidator(RangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		// When the whole annotation range lies outside int, min is set above max so that no int
		// can pass; e.g. minValue 3000000000 gives min MAX_VALUE and max MIN_VALUE.
		if (range.minValue() > Integer.MAX_VALUE || range.maxValue() < Integer.MIN_VALUE) {
			this.minValue = Integer.MAX_VALUE;
			this.maxValue = Integer.MIN_VALUE;
		} else {
			// Bounds at or beyond the int limits stay null, which means unbounded; e.g. min -5
			// with max Long.MAX_VALUE sets only minValue, to -5.
			if (range.minValue() > Integer.MIN_VALUE)
				this.minValue = (int) range.minValue();
			if (range.maxValue() < Integer.MAX_VALUE)
				this.maxValue = (int) range.maxValue();
		}
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			int v;
			if (value instanceof Integer)
				v = ((Integer) value).intValue();
			else if (value instanceof Short)
				v = ((Short) value).intValue();
			else if (value instanceof String) {
				try {
					v = Integer.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}
			
			// Both checks are inclusive: with bounds [1,10], 1 and 10 pass and 11 fails.
			if (minValue != null && v < minValue.intValue())
				return false;
			if (maxValue != null && v > maxValue.intValue())
				return false;
			return true;
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed integer range [" + minValue + "," + maxValue + "].");
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Integer)) {
			if (value instanceof String)
				return Integer.valueOf((String) value);
			else if (value instanceof Short)
				return new Integer(((Short) value).intValue());
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Integer.");
		}
		return value;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	@Override
	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		else {
			NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
			// normalize turns a String into an Integer before formatting, so a non-numeric String
			// throws NumberFormatException here.
			return nf.format(normalize(value));			
		}
	}
}

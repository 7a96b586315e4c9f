/*
 * Accepts a short value that lies between optional inclusive bounds, converting Short, in-range
 * Integer or decimal String input, and formats it for the locale. The annotation constructor maps
 * its long bounds onto short fields, and a null field leaves that side open.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.RangeValidation;
import org.xnap.commons.i18n.I18n;

public class ShortRangeValidator implements ValueValidator {
	Short minValue;
	Short maxValue;
	boolean mandatory;
	
	/**
	 * The no-arg instance rejects null until setMandatory(false) is called.
	 */
	public ShortRangeValidator() {
		this.mandatory = true;
	}

	public ShortRangeValidator(RangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		// If the annotation range lies entirely outside short, min is set above max so that every
		// value fails; e.g. minValue 40000 gives min 32767 and max -32768.
		if (range.minValue() > Short.MAX_VALUE || range.maxValue() < Short.MIN_VALUE) {
			this.minValue = Short.MAX_VALUE;
			this.maxValue = Short.MIN_VALUE;
		} else {
			// Bounds at or past the short limits stay null; e.g. the range [-100, 70000] keeps min
			// -100 and leaves max open.
			if (range.minValue() > Short.MIN_VALUE)
				this.minValue = (short) range.minValue();
			if (range.maxValue() < Short.MAX_VALUE)
				this.maxValue = (short) range.maxValue();
		}
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			short v;
			if (value instanceof Short)
				v = ((Short) value).shortValue();
			// An Integer outside the short range is not wrapped and fails in the last branch.
			else if (value instanceof Integer && ((Integer) value).shortValue() == (Integer) value)
				v = ((Integer) value).shortValue();
			else if (value instanceof String) {
				try {
					// Short.valueOf rejects numbers outside -32768..32767, so "40000" fails here.
					v = Short.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}
			
			// Both ends are inclusive: with [0,10], 0 and 10 pass and 11 fails.
			if (minValue != null && v < minValue.shortValue())
				return false;
			if (maxValue != null && v > maxValue.shortValue())
				return false;
			return true;
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed short range [" + minValue + "," + maxValue + "].");
	}

	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Short)) {
			// An Integer is narrowed with shortValue, which keeps its low 16 bits, e.g. 65537
			// becomes 1.
			if (value instanceof String)
				return Short.valueOf((String) value);
			else if (value instanceof Integer)
				return ((Integer) value).shortValue();
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Short.");
		}
		return value;
	}

	public Short getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Short maxValue) {
		this.maxValue = maxValue;
	}

	public Short getMinValue() {
		return minValue;
	}

	public void setMinValue(Short minValue) {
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
			return nf.format(normalize(value));			
		}
	}
}

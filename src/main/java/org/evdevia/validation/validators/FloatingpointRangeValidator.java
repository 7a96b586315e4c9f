package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.FloatingpointRangeValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Checks a float or double against optional inclusive bounds. A null bound leaves that side open.
 */
public class FloatingpointRangeValidator implements ValueValidator {
	Double minValue;
	Double maxValue;
	boolean mandatory;

	/**
	 * The range may be null, which leaves both sides open.
	 */
	public FloatingpointRangeValidator(FloatingpointRangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		// An infinite bound excludes nothing and stays null.
		if (!Double.isInfinite(range.minValue()))
			this.minValue = range.minValue();
		if (!Double.isInfinite(range.maxValue()))
			this.maxValue = range.maxValue();
	}

	/**
	 * Null passes only when the validator is not mandatory. Any Number and decimal String values
	 * are compared as double; other types, or text that does not parse, fail.
	 */
	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			double v;
			if (value instanceof Number)
				v = ((Number) value).doubleValue();
			else if (value instanceof String) {
				try {
					v = Double.parseDouble((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}

			if (minValue != null && v < minValue)
				return false;
			if (maxValue != null && v > maxValue)
				return false;
			return true;
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed floating point range [" + minValue + "," + maxValue + "].");
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Float and Double stay as they are; other Numbers and Strings become Double.
	 */
	@Override
	public Object normalize(Object value) {
		if (value == null || value instanceof Float || value instanceof Double)
			return value;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof String)
			return Double.valueOf((String) value);
		throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Double.");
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

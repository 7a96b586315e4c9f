package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.RangeValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Checks a byte against optional inclusive bounds. A null bound leaves that side open.
 */
public class ByteRangeValidator implements ValueValidator {
	Byte minValue;
	Byte maxValue;
	boolean mandatory;

	public ByteRangeValidator(RangeValidation range, boolean mandatory) {
		this.mandatory = mandatory;
		if (range == null)
			return;
		// If the annotated range lies wholly outside byte, min is set above max so that no value
		// can pass.
		if (range.minValue() > Byte.MAX_VALUE || range.maxValue() < Byte.MIN_VALUE) {
			this.minValue = Byte.MAX_VALUE;
			this.maxValue = Byte.MIN_VALUE;
		} else {
			// A bound at the byte extreme excludes nothing and stays null.
			if (range.minValue() > Byte.MIN_VALUE)
				this.minValue = (byte) range.minValue();
			if (range.maxValue() < Byte.MAX_VALUE)
				this.maxValue = (byte) range.maxValue();
		}
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			byte v;
			if (value instanceof Byte)
				v = ((Byte) value).byteValue();
			// An Integer outside the byte range is not wrapped and fails in the last branch.
			else if (value instanceof Integer && ((Integer) value).byteValue() == (Integer) value)
				v = ((Integer) value).byteValue();
			else if (value instanceof String) {
				// Text outside the byte range throws NumberFormatException, so the value fails.
				try {
					v = Byte.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}

			if (minValue != null && v < minValue.byteValue())
				return false;
			if (maxValue != null && v > maxValue.byteValue())
				return false;
			return true;
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the allowed byte range [" + minValue + "," + maxValue + "].");
	}

	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Byte)) {
			if (value instanceof String)
				return Byte.valueOf((String) value);
			else if (value instanceof Integer)
				return ((Integer) value).byteValue();
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Byte.");
		}
		return value;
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

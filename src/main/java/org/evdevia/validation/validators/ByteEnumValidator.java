package org.evdevia.validation.validators;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.LabeledIntEnumItem;
import org.evdevia.validation.annotations.LabeledIntEnumValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Accepts only bytes from a fixed set. Each allowed value may carry a label key that is used for
 * display. Values outside the byte range are skipped.
 */
public class ByteEnumValidator implements ValueValidator {
	Map<Byte, String> allowedMap = new HashMap<Byte, String>();
	boolean mandatory;

	public ByteEnumValidator(int[] values, boolean mandatory) {
		this.mandatory = mandatory;
		for (int value : values) {
			if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE)
				allowedMap.put((byte) value, null);
		}
	}

	public ByteEnumValidator(LabeledIntEnumValidation v, boolean mandatory) {
		this.mandatory = mandatory;
		for (LabeledIntEnumItem item : v.value()) {
			if (item.value() >= Byte.MIN_VALUE && item.value() <= Byte.MAX_VALUE)
				allowedMap.put((byte) item.value(), item.label().value());
		}
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			Byte v;
			if (value instanceof Byte)
				v = (Byte) value;
			// An Integer outside the byte range is not wrapped and fails in the last branch.
			else if (value instanceof Integer && ((Integer) value).byteValue() == (Integer) value)
				v = ((Integer) value).byteValue();
			else if (value instanceof String) {
				try {
					// Text outside the byte range throws NumberFormatException, so the value
					// fails.
					v = Byte.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else
				return false;
			return allowedMap.containsKey(v);
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the set of allowed byte values.");
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Byte)) {
			if (value instanceof Integer)
				return ((Integer) value).byteValue();
			else if (value instanceof String)
				return Byte.valueOf((String) value);
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Byte.");
		}
		return value;
	}

	public String getDisplayString(Object value, I18n i18n) {
		Byte b = (Byte) normalize(value);
		if (b == null)
			return null;
		else {
			String s = allowedMap.get(b);
			// An unlabeled value is shown as a locale-formatted number.
			if (s == null) {
				NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
				return nf.format(b);
			}
			else
				return i18n.tr(s);
		}
	}

}

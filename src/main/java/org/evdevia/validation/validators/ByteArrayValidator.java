/*
 * validate and validateThrow share one length check, normalize passes only byte[] or null through,
 * and getDisplayString relies on normalize for its type check.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

/**
 * Accepts a byte[] whose length lies within inclusive bounds. Display shows it as lower-case hex.
 */
public class ByteArrayValidator implements ValueValidator {
	/**
	 * Both bounds count bytes. If minLength exceeds maxLength, no array passes.
	 */
	int minLength;
	int maxLength;
	boolean mandatory;

	public ByteArrayValidator(int minLength, int maxLength, boolean mandatory) {
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.mandatory = mandatory;
	}

	public boolean validate(Object value) {
		if (value == null)
			return !isMandatory();
		// Any other type, even a Byte[] or a String, is invalid rather than converted.
		if (!(value instanceof byte[]))
			return false;
		int length = ((byte[]) value).length;
		return length >= minLength && length <= maxLength;
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not a byte array of a length in [" + minLength + "," + maxLength + "].");
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof byte[]))
			throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type byte[].");
		// The same array is returned, not a copy, so changes made through it reach the caller's
		// value.
		return value;
	}

	/**
	 * Two lower-case hex digits a byte, e.g. {1, -1} gives "01ff".
	 */
	public String getDisplayString(Object value, I18n i18n) {
		// A value that is not a byte[] throws ClassCastException here through normalize. An empty
		// array yields an empty string.
		byte[] bytes = (byte[]) normalize(value);
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

}

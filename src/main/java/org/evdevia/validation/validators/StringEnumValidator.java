package org.evdevia.validation.validators;

import java.util.HashMap;
import java.util.Map;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.LabeledStringEnumItem;
import org.evdevia.validation.annotations.LabeledStringEnumValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Accepts only values whose toString() is one of a fixed set of strings. Each allowed string may
 * carry a label key that is used for display.
 */
public class StringEnumValidator implements ValueValidator {
	/**
	 * The keys are the allowed strings. A null entry value means there is no label, so display
	 * shows the string itself.
	 */
	Map<String, String> allowedMap = new HashMap<String, String>();
	boolean mandatory;

	public StringEnumValidator(String[] values, boolean mandatory) {
		this.mandatory = mandatory;
		for (String value : values)
			allowedMap.put(value, null);
	}

	public StringEnumValidator(LabeledStringEnumValidation v, boolean mandatory) {
		this.mandatory = mandatory;
		for (LabeledStringEnumItem item : v.value())
			allowedMap.put(item.value(), item.label().value());
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public boolean validate(Object value) {
		if (value == null)
			return !isMandatory();
		return allowedMap.containsKey(value.toString());
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the set of allowed string values.");
	}

	@Override
	public Object normalize(Object value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		String s = value.toString();
		String label = allowedMap.get(s);
		if (label == null)
			return s;
		return i18n.tr(label);
	}

}

/*
 * Accepts every value including null, never counts as mandatory, leaves values unchanged and
 * displays them with toString.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

public class NopValidator implements ValueValidator {

	@Override
	public boolean validate(Object value) {
		return true;
	}

	/**
	 * There is nothing to throw, since validate always succeeds.
	 */
	@Override
	public void validateThrow(Object value) {
	}

	@Override
	public Object normalize(Object value) {
		return value;
	}

	@Override
	public boolean isMandatory() {
		return false;
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		else
			return value.toString();
	}
	
}

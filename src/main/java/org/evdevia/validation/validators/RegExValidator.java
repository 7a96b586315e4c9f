/*
 * Accepts a value when its toString form matches a compiled regular expression in full; normalize
 * and getDisplayString also work on that toString form.
 */
package org.evdevia.validation.validators;

import java.util.regex.Pattern;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

public class RegExValidator implements ValueValidator {
	boolean mandatory;
	Pattern pattern;

	public RegExValidator() {
	}

	public RegExValidator(String regEx, boolean mandatory) {
		this.mandatory = mandatory;
		// With a null regEx nothing is compiled, so setRegEx must be called before validate or
		// getRegEx.
		if (regEx != null)
			this.pattern = Pattern.compile(regEx);
	}

	@Override
	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			// matches() needs the whole string to match: with the pattern [0-9]+, the Integer 123
			// passes as "123", but "a12" fails.
			return pattern.matcher(value.toString()).matches();
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] does not match the regular expression [" + getRegEx() + "].");			
	}

	@Override
	public Object normalize(Object value) {
		if (value == null)
			return null;
		else
			return value.toString();
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setRegEx(String rx) {
		// Pattern.compile throws PatternSyntaxException on invalid syntax, and the old pattern
		// then stays in place.
		this.pattern = Pattern.compile(rx);
	}

	public String getRegEx() {
		return pattern.pattern();
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		else
			return normalize(value).toString();
	}
	
}

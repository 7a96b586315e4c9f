package org.evdevia.validation;

import org.xnap.commons.i18n.I18n;

/**
 * Validates a single property value.
 */
public interface ValueValidator extends Validator {
	/**
	 * A mandatory validator refuses null.
	 */
	boolean isMandatory();

	/**
	 * The value as shown to a user in the locale of the i18n bundle; null for a null value.
	 */
	String getDisplayString(Object value, I18n i18n);
}

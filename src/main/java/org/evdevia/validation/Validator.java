package org.evdevia.validation;

/**
 * Checks a value and turns it into its canonical form.
 */
public interface Validator {
	/**
	 * Tells whether the value is valid, without throwing on an invalid one.
	 */
	boolean validate(Object value);

	/**
	 * Throws ValidationException when the value is not valid.
	 */
	void validateThrow(Object value);

	/**
	 * Returns the canonical form of the value, e.g. a Boolean for "yes". A type that cannot be
	 * taken throws ClassCastException.
	 */
	Object normalize(Object value);
}

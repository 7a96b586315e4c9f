package org.evdevia.validation;

/**
 * Validates a value made of several members, such as bit fields packed into one number.
 */
public interface CompoundValueValidator extends ValueValidator {
	int getMemberCount();

	ValueValidator getMemberValidator(int i);

	/**
	 * Extracts member i from the compound value.
	 */
	Object getMember(Object compound, int i);

	/**
	 * Returns the compound with member i replaced by the normalized value; the result may be a
	 * new object.
	 */
	Object setNormalized(Object compound, int i, Object value);

	boolean validateMember(int i, Object memberValue);

	void validateMemberThrow(int i, Object memberValue);
}

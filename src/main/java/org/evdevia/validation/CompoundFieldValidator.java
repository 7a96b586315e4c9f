/*
 * Adds member-level access to a property validator. Each member of the compound value is addressed
 * by index i and can be read, validated, and written back in normalized form on the POJO.
 */
package org.evdevia.validation;

import java.lang.reflect.InvocationTargetException;

/**
 * A FieldValidator for a property whose value is a compound of members.
 */
public interface CompoundFieldValidator extends FieldValidator {
	int getMemberCount();

	void setNormalizedMemberOn(Object pojo, int i, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	CompoundValueValidator getCompoundValueValidator();

	ValueValidator getMemberValueValidator(int i);

	boolean validateMember(int i, Object memberValue);

	void validateMemberThrow(int i, Object memberValue);

	Object getMemberValueOf(Object pojo, int i) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;
}

package org.evdevia.validation;

import java.util.Collection;

/**
 * Validates a whole POJO through one FieldValidator per property.
 */
public interface POJOValidator extends Validator {
	Class<?> getValidatedClass();

	/**
	 * Throws NoSuchFieldException when the property has no validator.
	 */
	FieldValidator getFieldValidator(String fieldName) throws NoSuchFieldException;

	Collection<FieldValidator> getAllFieldValidators();
}

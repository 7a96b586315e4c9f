/*
 * Hands out the POJOValidator that checks instances of a given class.
 */
package org.evdevia.validation;

public interface ValidatorFactory {
	POJOValidator getPOJOValidator(Class<?> clazz);
}

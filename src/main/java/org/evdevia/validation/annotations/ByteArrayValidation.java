package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Length bounds of a byte[] property. A positive length overrides both bounds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ByteArrayValidation {
	int minLength() default 0;

	int maxLength() default Integer.MAX_VALUE;

	int length() default 0;
}

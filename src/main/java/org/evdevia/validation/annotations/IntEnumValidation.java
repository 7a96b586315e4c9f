/*
 * Annotation kept at runtime on a field or getter. ByteEnumValidator's int[] constructor keeps
 * only the entries that fit in a byte.
 */
package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The values an integral property may take.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IntEnumValidation {
	int[] value();
}

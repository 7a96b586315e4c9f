package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inclusive bounds of the nBits wide field that starts at lowBit. An extreme value means no bound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface BitFieldRangeValidation {
	long minValue() default Long.MIN_VALUE;

	long maxValue() default Long.MAX_VALUE;

	int lowBit() default 0;

	int nBits();
}

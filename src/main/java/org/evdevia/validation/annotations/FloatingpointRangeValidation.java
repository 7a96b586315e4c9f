package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inclusive bounds of a float or double property. An infinite value means no bound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface FloatingpointRangeValidation {
	double minValue() default Double.NEGATIVE_INFINITY;

	double maxValue() default Double.POSITIVE_INFINITY;
}

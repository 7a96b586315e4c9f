package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inclusive bounds of a date property as ISO 8601 text, e.g. "2024-02-29" or "2024-02-29T13:45:00Z". Empty means no bound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface CalendarRangeValidation {
	String minValue() default "";

	String maxValue() default "";
}

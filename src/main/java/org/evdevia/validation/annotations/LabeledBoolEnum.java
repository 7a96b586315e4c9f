/*
 * Gives the label keys shown for the true and false values of a boolean property, each held as a
 * Label for translation.
 */
package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The labels shown for a boolean property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface LabeledBoolEnum {
	Label trueLabel();

	Label falseLabel();
}

/*
 * Pairs one allowed int with its Label. ByteEnumValidator drops any item whose value lies outside
 * -128 to 127.
 */
package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One allowed integral value and its label.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface LabeledIntEnumItem {
	int value();

	Label label();
}

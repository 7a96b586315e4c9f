package org.evdevia.validation;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.evdevia.util.reflect.FieldAccessor;
import org.xnap.commons.i18n.I18n;

/**
 * Validates one property of a POJO, on the POJO itself or on a map of values by property name.
 */
public interface FieldValidator extends Validator {
	boolean checkMandatory();

	boolean checkUpdatable();

	void setIdAccessor(FieldAccessor idAccessor);

	FieldAccessor getIdAccessor();

	/**
	 * True when the POJO's id is set.
	 */
	boolean isPersistent(Object pojo);

	Object getValueOf(Object pojo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	boolean validateOn(Object pojo);

	boolean validateOnContext(Map<String, Object> context);

	void setValueOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	/**
	 * Stores the normalized form of the value on the POJO.
	 */
	void setNormalizedOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	ValueValidator getValueValidator();

	void validateOnThrow(Object pojo);

	void validateOnContextThrow(Map<String, Object> context);

	boolean isUpdatable();

	<T extends Annotation> T getAnnotation(Class<T> type);

	Annotation[] getAnnotations();

	String getName();

	Class<?> getType();

	Class<?> getDeclaringClass();

	String getDisplayValueOf(Object pojo, I18n i18n);
}

package org.evdevia.util.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads and writes one property of a POJO, through its field or its getter and setter, and tells
 * what the JPA annotations on it say.
 */
public interface FieldAccessor {
	Object getValueOf(Object pojo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	void setValueOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	<T extends Annotation> T getAnnotation(Class<T> type);

	Annotation[] getAnnotations();

	String getName();

	Class<?> getType();

	Class<?> getDeclaringClass();

	/**
	 * True when the property may not be null.
	 */
	boolean checkMandatory();

	/**
	 * False when the property may not change once the POJO is persistent.
	 */
	boolean checkUpdatable();

	/**
	 * The accessor of the POJO's id, which tells a persistent POJO from a new one.
	 */
	void setIdAccessor(FieldAccessor idAccessor);

	FieldAccessor getIdAccessor();
}

/*
 * Wraps one bean property behind either a Field or a getter with its matching setter, so callers
 * read, write and inspect annotations the same way for both. The field constructor fills only
 * field, and the method constructors fill only getter and setter. Every accessor method branches
 * on whether field is null. The class-and-name constructor finds the getter through findGetter,
 * and all method lookups go through findMethod's walk up the superclass chain.
 */
package org.evdevia.util.reflect;

import java.beans.Introspector;
import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.persistence.Basic;
import javax.persistence.Column;

/**
 * Accesses a property either through its field or through its getter and setter (JPA field or
 * property access). Mandatory and updatable are read from @Column and @Basic.
 */
public class POJOFieldAccessor implements FieldAccessor {
	/**
	 * Null for property access, and that null is what sends every accessor method to the getter
	 * and setter.
	 */
	private Field field;
	private Method getter;
	private Method setter;
	private String name;
	private FieldAccessor idAccessor;

	public POJOFieldAccessor(Field field) {
		this.field = field;
		this.name = field.getName();
		field.setAccessible(true);
	}

	/**
	 * Takes a getter getX (or isX for a boolean) with no parameters, and its setter setX. Any
	 * other method throws NoSuchMethodException.
	 */
	public POJOFieldAccessor(Method getter) throws NoSuchMethodException {
		String methodName = getter.getName();
		Class<?> type = getter.getReturnType();
		String property;
		// For example, isActive returning boolean gives property Active, setter setActive(boolean)
		// and name active. An is-prefix on a getter that does not return boolean is rejected.
		if (methodName.startsWith("get") && methodName.length() > 3)
			property = methodName.substring(3);
		else if (methodName.startsWith("is") && methodName.length() > 2 && (type == boolean.class || type == Boolean.class))
			property = methodName.substring(2);
		else
			throw new NoSuchMethodException("Method [" + methodName + "] is no getter.");
		if (getter.getParameterTypes().length != 0 || type == void.class)
			throw new NoSuchMethodException("Method [" + methodName + "] is no getter.");
		this.getter = getter;
		// The setter must take exactly the getter's return type, and is searched from the getter's
		// declaring class upward. A missing setter makes construction fail.
		this.setter = findMethod(getter.getDeclaringClass(), "set" + property, type);
		// decapitalize leaves a property such as URL unchanged, because its first two letters are
		// upper case.
		this.name = Introspector.decapitalize(property);
		AccessibleObject.setAccessible(new AccessibleObject[] { getter, setter }, true);
	}

	/**
	 * Finds the getter of the property on the class or its superclasses.
	 */
	public POJOFieldAccessor(Class<?> clazz, String property) throws NoSuchMethodException {
		this(findGetter(clazz, property));
	}

	/**
	 * Tries get first and falls back to is. A method found by is must still pass the boolean check
	 * in the getter constructor.
	 */
	private static Method findGetter(Class<?> clazz, String property) throws NoSuchMethodException {
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try {
			return findMethod(clazz, "get" + suffix);
		} catch (NoSuchMethodException e) {
			return findMethod(clazz, "is" + suffix);
		}
	}

	private static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
		// Only superclasses are searched, not interfaces, and the most derived declaration wins.
		// getDeclaredMethod also finds private methods.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				// Go on with the superclass.
			}
		}
		throw new NoSuchMethodException("Class [" + clazz + "] has no method [" + methodName + "].");
	}

	public Object getValueOf(Object pojo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (field != null)
			return field.get(pojo);
		return getter.invoke(pojo);
	}

	public void setValueOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (field != null)
			field.set(pojo, value);
		else
			setter.invoke(pojo, value);
	}

	/**
	 * Annotations come only from the field or the getter, so one placed on the setter is not seen
	 * by checkMandatory or checkUpdatable.
	 */
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		return field != null ? field.getAnnotation(type) : getter.getAnnotation(type);
	}

	public Annotation[] getAnnotations() {
		return field != null ? field.getAnnotations() : getter.getAnnotations();
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return field != null ? field.getType() : getter.getReturnType();
	}

	public Class<?> getDeclaringClass() {
		return field != null ? field.getDeclaringClass() : getter.getDeclaringClass();
	}

	/**
	 * True for @Column(nullable = false) or @Basic(optional = false).
	 */
	public boolean checkMandatory() {
		Column column = getAnnotation(Column.class);
		Basic basic = getAnnotation(Basic.class);
		return (column != null && !column.nullable()) || (basic != null && !basic.optional());
	}

	/**
	 * False only for @Column(updatable = false).
	 */
	public boolean checkUpdatable() {
		Column column = getAnnotation(Column.class);
		return column == null || column.updatable();
	}

	public void setIdAccessor(FieldAccessor idAccessor) {
		this.idAccessor = idAccessor;
	}

	public FieldAccessor getIdAccessor() {
		return idAccessor;
	}
}

/*
 * Validates a whole object of one class by running the annotation-built field validators over its
 * properties, then an optional class-level OGNL check. The constructor looks for @Id first on
 * fields and then on methods, in each case walking from the class up through its superclasses.
 * Where the id is found decides whether field validators come from fields or from getter methods.
 * During validation an object whose id is non-null counts as an update, and non-updatable fields
 * are then skipped. normalize only checks the class and returns the object unchanged.
 */
package org.evdevia.validation.validators;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Id;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.evdevia.util.reflect.FieldAccessor;
import org.evdevia.util.reflect.POJOFieldAccessor;
import org.evdevia.validation.FieldValidator;
import org.evdevia.validation.POJOValidator;
import org.evdevia.validation.Validator;
import org.evdevia.validation.annotations.OgnlValidation;

public class AnnotationPOJOValidator implements POJOValidator {
	private static Log log = LogFactory.getLog(POJOValidator.class);
	Class<?> validatedClass;
	/**
	 * Keyed by field or accessor name. Classes are visited subclass first and put overwrites, so a
	 * superclass property with the same name replaces the subclass entry.
	 */
	Map<String,FieldValidator> fieldValidators;
	FieldAccessor idAccessor;
	Validator delegateValidator;
	
	public AnnotationPOJOValidator(Class<?> clazz) {
		this.validatedClass=clazz;
		// Stays true when no @Id is found anywhere, so fields are then scanned.
		boolean fieldBasedAccess = true;
		Class<?> c = clazz;
		while (c!=null) {
			Field[] fields = c.getDeclaredFields();
			for (Field field : fields) {
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					idAccessor = new POJOFieldAccessor(field);
					// Stops at the first @Id in the current class; the outer loop then ends, so
					// the @Id nearest to the validated class wins.
					break;
				}
			}
			if (idAccessor==null)
				c=c.getSuperclass();
			else
				c=null;
		}
		if (idAccessor==null) {
			c = clazz;
			while (c != null) {
				Method[] methods = c.getDeclaredMethods();
				for (Method method : methods) {
					Id id = method.getAnnotation(Id.class);
					if (id != null) {
						try {
							idAccessor = new POJOFieldAccessor(method);
							break;
						} catch (NoSuchMethodException e) {
							continue;
						}
					}
				}
				if (idAccessor==null)
					c=c.getSuperclass();
				else
					c=null;
			}
			if (idAccessor!=null)
				fieldBasedAccess = false;
		}
		fieldValidators=new HashMap<String,FieldValidator>();
		if (fieldBasedAccess) {
			for (c = clazz; c != null; c = c.getSuperclass()) {
				Field[] fields = c.getDeclaredFields();
				for (Field field : fields) {
					FieldValidator fieldValidator = AnnotationFieldValidator.create(field);
					if (fieldValidator != null) {
						// Every field validator gets the same id accessor, which may be null when
						// no @Id exists.
						fieldValidator.setIdAccessor(idAccessor);
						fieldValidators.put(field.getName(), fieldValidator);
					}
				}
			}
		} else {
			for (c = clazz; c != null; c = c.getSuperclass()) {
				Method[] methods = c.getDeclaredMethods();
				for (Method method : methods) {
					FieldValidator fieldValidator = AnnotationFieldValidator.create(method);
					if (fieldValidator != null) {
						fieldValidator.setIdAccessor(idAccessor);
						fieldValidators.put(fieldValidator.getName(), fieldValidator);
					}
                }
            }
        }
		OgnlValidation ognlValidation = clazz.getAnnotation(OgnlValidation.class);
		if (ognlValidation != null)
			delegateValidator = new OgnlPOJOValidator(ognlValidation.value());
	}

	public Class<?> getValidatedClass() {
		return validatedClass;
	}

	public FieldValidator getFieldValidator(String fieldName)
		throws NoSuchFieldException {
		FieldValidator fieldValidator=fieldValidators.get(fieldName);
		if (fieldValidator==null)
			throw new NoSuchFieldException("Field ["+fieldName+"] has no validator.");
		return fieldValidator;
	}

	public Collection<FieldValidator> getAllFieldValidators() {
		return fieldValidators.values();
	}

	/**
	 * Any exception while reading the id is logged and treated as a new object, so every field is
	 * then validated.
	 */
	private boolean checkForUpdate(Object pojo) {
		try {
		   return idAccessor!=null && idAccessor.getValueOf(pojo)!=null;
		} catch (Exception e) {
			log.error("Exception caught trying to access Id field ["+idAccessor.getName()+"] of class ["+validatedClass +"]", e);
			return false;
		}
	}
	
	/**
	 * Rejects objects of the wrong class with ClassCastException. Iteration follows HashMap order
	 * and returns false at the first failing field. The OGNL delegate runs only when every checked
	 * field passed.
	 */
	public boolean validate(Object value) {
		if (!validatedClass.isAssignableFrom(value.getClass()))
			throw new ClassCastException("Class ["+value.getClass()+"] is incompatible for POJO validator for class ["+validatedClass+"].");
		boolean is_update = checkForUpdate(value);
		for (FieldValidator fieldValidator : fieldValidators.values()) {
			if (is_update) {
				if (!fieldValidator.isUpdatable())
					continue;
			}
			if (!fieldValidator.validateOn(value))
				return false;
		}
		if (delegateValidator != null)
			return delegateValidator.validate(value);
		return true;
	}

	/**
	 * Same flow as validate, but the first failing field throws, and the delegate is only reached
	 * when no field threw.
	 */
	public void validateThrow(Object value) {
		if (!validatedClass.isAssignableFrom(value.getClass()))
			throw new ClassCastException("Class ["+value.getClass()+"] is incompatible for POJO validator for class ["+validatedClass+"].");
		boolean is_update = checkForUpdate(value);
		for (FieldValidator fieldValidator : fieldValidators.values()) {
			if (is_update) {
				if (!fieldValidator.isUpdatable())
					continue;
			}
			fieldValidator.validateOnThrow(value);
		}
		if (delegateValidator != null)
			delegateValidator.validateThrow(value);
	}

	public Object normalize(Object value) {
		if (!validatedClass.isAssignableFrom(value.getClass()))
			throw new ClassCastException("Class ["+value.getClass()+"] is incompatible for POJO validator for class ["+validatedClass+"].");
		return value;
	}
	
}

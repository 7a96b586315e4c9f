/*
 * Builds a validator for one bean property from that property's annotations and declared type,
 * then uses it to validate, normalize, read, write and display the property through a
 * FieldAccessor. The static create overloads wrap a Field, a getter Method or a class/property
 * pair in a POJOFieldAccessor and all end in create(FieldAccessor), which picks at most one
 * ValueValidator by a fixed precedence. The instance methods pass values to that ValueValidator.
 * When it is null they fall back to checking that the value's runtime class fits the property
 * type. The accessor is the shared state: values are read and written through it, and the id
 * accessor set on it decides isPersistent.
 */
package org.evdevia.validation.validators;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Map;

import javax.persistence.GeneratedValue;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.evdevia.util.datetime.UtcTimestamp;
import org.evdevia.util.reflect.FieldAccessor;
import org.evdevia.util.reflect.POJOFieldAccessor;
import org.evdevia.validation.CompoundValueValidator;
import org.evdevia.validation.FieldValidator;
import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.BitFieldRangeValidation;
import org.evdevia.validation.annotations.BitFieldsRangeValidation;
import org.evdevia.validation.annotations.ByteArrayValidation;
import org.evdevia.validation.annotations.CalendarRangeValidation;
import org.evdevia.validation.annotations.FloatingpointRangeValidation;
import org.evdevia.validation.annotations.IPAddressValidation;
import org.evdevia.validation.annotations.IntEnumValidation;
import org.evdevia.validation.annotations.LabeledBoolEnum;
import org.evdevia.validation.annotations.LabeledIntEnumValidation;
import org.evdevia.validation.annotations.LabeledStringEnumValidation;
import org.evdevia.validation.annotations.NoValidation;
import org.evdevia.validation.annotations.OgnlValidation;
import org.evdevia.validation.annotations.RangeValidation;
import org.evdevia.validation.annotations.RegExValidation;
import org.evdevia.validation.annotations.StringEnumValidation;
import org.evdevia.validation.annotations.TimeZoneValidation;
import org.xnap.commons.i18n.I18n;

public class AnnotationFieldValidator implements FieldValidator {
    static Log log = LogFactory.getLog(AnnotationFieldValidator.class);
    protected ValueValidator valueValidator;
    private FieldAccessor fieldAccessor;
    /**
     * Read once from the accessor in the constructor; isUpdatable returns this snapshot, while
     * checkUpdatable asks the accessor again on each call.
     */
    private boolean updatable;

    protected  AnnotationFieldValidator(FieldAccessor fieldAccessor) {
    	this.fieldAccessor = fieldAccessor;
        updatable = this.fieldAccessor.checkUpdatable();        
    }
    
    /**
     * Chains to the one-argument constructor first, so the updatable snapshot is taken before the
     * value validator is stored.
     */
    protected AnnotationFieldValidator(FieldAccessor fieldAccessor, ValueValidator valueValidator) {
    	this(fieldAccessor);
        this.valueValidator=valueValidator;
    }
    
    public static AnnotationFieldValidator create(Field field) {
        // Static fields yield null, so callers that skip null results never validate class-level
        // state.
        if ((field.getModifiers()&Modifier.STATIC)!=0)
            return null;
        return create(new POJOFieldAccessor(field));
    }

    public static AnnotationFieldValidator create(Class<?> clazz, String property) {
        FieldAccessor fieldAccessor;
		try {
			fieldAccessor = new POJOFieldAccessor(clazz, property);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
        return create(fieldAccessor);
    }

    /**
     * Static getters are rejected as with fields; a SecurityException or NoSuchMethodException
     * while building the accessor also yields null rather than propagating.
     */
    public static AnnotationFieldValidator create(Method getter) {
        if ((getter.getModifiers()&Modifier.STATIC)!=0)
            return null;
        FieldAccessor fieldAccessor;
		try {
			fieldAccessor = new POJOFieldAccessor(getter);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
        return create(fieldAccessor);        
    }

    public boolean checkMandatory() {
		return fieldAccessor.checkMandatory();
	}

	public boolean checkUpdatable() {
		return fieldAccessor.checkUpdatable();
	}

	public void setIdAccessor(FieldAccessor idAccessor) {
		fieldAccessor.setIdAccessor(idAccessor);
    }

	public FieldAccessor getIdAccessor() {
		return fieldAccessor.getIdAccessor();
	}

	/**
	 * True only when pojo is non-null, an id accessor has been set, and the id value read from
	 * pojo is non-null. Reflection failures are logged and count as not persistent.
	 */
	public boolean isPersistent(Object pojo) {
        FieldAccessor idAccessor=fieldAccessor.getIdAccessor();
        try {
            return pojo!=null && idAccessor!=null && idAccessor.getValueOf(pojo)!=null;
        } catch (IllegalArgumentException e) {
            log.error("Error in: isPersistent(): ",e);
        } catch (IllegalAccessException e) {
            log.error("Error in: isPersistent(): ",e);
        } catch (InvocationTargetException e) {
            log.error("Error in: isPersistent(): ",e);
        }
        return false;
    }


    /**
     * Properties marked as generated or as any of the four relationship kinds get no validator
     * (null). OGNL wins over everything else. After it the order is NoValidation, IP address,
     * regex, string enum, labeled string enum, byte array, time zone, and then the declared type.
     * A type that matches no branch, such as an unannotated String, leaves valueValidator null, so
     * create returns null.
     */
    public static AnnotationFieldValidator create(FieldAccessor fieldAccessor) {
        if (fieldAccessor.getAnnotation(GeneratedValue.class)!=null)
            return null;
        if (fieldAccessor.getAnnotation(ManyToOne.class)!=null)
            return null;
        if (fieldAccessor.getAnnotation(ManyToMany.class)!=null)
            return null;
        if (fieldAccessor.getAnnotation(OneToMany.class)!=null)
            return null;
        if (fieldAccessor.getAnnotation(OneToOne.class)!=null)
            return null;
        // Computed once and passed to every validator constructor that takes a mandatory flag; the
        // bit-field validators below are built without it.
        boolean mandatory = fieldAccessor.checkMandatory();
        ValueValidator valueValidator = null;
        RegExValidation rx = fieldAccessor.getAnnotation(RegExValidation.class);
        StringEnumValidation se = fieldAccessor.getAnnotation(StringEnumValidation.class);
        LabeledStringEnumValidation lse = fieldAccessor.getAnnotation(LabeledStringEnumValidation.class);
        ByteArrayValidation ba = fieldAccessor.getAnnotation(ByteArrayValidation.class);
        IPAddressValidation ipa = fieldAccessor.getAnnotation(IPAddressValidation.class);
        OgnlValidation ognl = fieldAccessor.getAnnotation(OgnlValidation.class);
        // Checked before NoValidation, so a property carrying both annotations is validated by
        // OGNL, and the result is returned directly without the compound check at the end.
        if (ognl != null) {
        	return new OgnlFieldValidator(fieldAccessor, ognl.value());
        }
        if (fieldAccessor.getAnnotation(NoValidation.class)!=null)
            valueValidator = new NopValidator();
        else if (ipa != null)
        	valueValidator = new IPAddressValidator(ipa.type(), mandatory, fieldAccessor.getType());
        else if (rx != null)
            valueValidator = new RegExValidator(rx.value(), mandatory);
        else if (se != null)
            valueValidator = new StringEnumValidator(se.value(), mandatory);
        else if (lse != null)
            valueValidator = new StringEnumValidator(lse,mandatory);
        else if (ba != null) {
            int min = ba.minLength();
            int max = ba.maxLength();
            int len = ba.length();
            // A positive exact length overrides both bounds, e.g. length 6 with minLength 0 and
            // maxLength 16 gives min = max = 6.
            if (len>0) {
                min = len; max = len;
            }
            valueValidator = new ByteArrayValidator(min, max, mandatory);
        }
        else if (fieldAccessor.getAnnotation(TimeZoneValidation.class)!=null)
            valueValidator = new TimeZoneValidator(mandatory);
        else if (fieldAccessor.getType().isAssignableFrom(Calendar.class) || fieldAccessor.getType().isAssignableFrom(UtcTimestamp.class)) {
            CalendarRangeValidation crv = fieldAccessor.getAnnotation(CalendarRangeValidation.class);
            // Only an exact UtcTimestamp type gets the UTC validator; every other type reaching
            // this branch gets the Calendar one. crv is null when the range annotation is absent
            // and is passed on as is.
            if (fieldAccessor.getType().equals(UtcTimestamp.class))
                valueValidator = new UtcTimestampRangeValidator(crv, mandatory);
            else
                valueValidator = new CalendarRangeValidator(crv, mandatory);
        } else if (fieldAccessor.getType().equals(boolean.class) || fieldAccessor.getType().equals(Boolean.class)) {
        	// Without LabeledBoolEnum the validator uses its default "true"/"false" display
        	// labels.
        	LabeledBoolEnum be = fieldAccessor.getAnnotation(LabeledBoolEnum.class);
        	if (be==null)
        		valueValidator = new BooleanValidator(mandatory);
        	else
        		valueValidator = new BooleanValidator(be.trueLabel().value(), be.falseLabel().value(), mandatory);
        } else if (fieldAccessor.getType().equals(Double.TYPE) || fieldAccessor.getType().equals(Double.class) ||
                   fieldAccessor.getType().equals(Float.TYPE) || fieldAccessor.getType().equals(Float.class)) {
            // The range annotation may be null; the validator receives it unchanged.
            valueValidator = new FloatingpointRangeValidator(fieldAccessor.getAnnotation(FloatingpointRangeValidation.class), mandatory);
        } else {
            // All five integral annotations are read once here and shared by the Long, Integer,
            // Short and Byte branches below.
            IntEnumValidation ie = fieldAccessor.getAnnotation(IntEnumValidation.class);
            LabeledIntEnumValidation lie = fieldAccessor.getAnnotation(LabeledIntEnumValidation.class);
            RangeValidation range = fieldAccessor.getAnnotation(RangeValidation.class);
            BitFieldRangeValidation br = fieldAccessor.getAnnotation(BitFieldRangeValidation.class);
            BitFieldsRangeValidation bsr = fieldAccessor.getAnnotation(BitFieldsRangeValidation.class);

            // For longs the order is multi-bit-field, then single bit-field, then range. Enum
            // annotations are ignored for this type.
            if (fieldAccessor.getType().isAssignableFrom(Long.class) || fieldAccessor.getType().equals(Long.TYPE)) {
                if (bsr!=null)
                    valueValidator = new LongBitFieldsRangeValidator(bsr);
                else if (br !=null)
                    valueValidator = new LongBitFieldRangeValidator(br);
                else
                    valueValidator = new LongRangeValidator(range, mandatory);
            } else if (fieldAccessor.getType().isAssignableFrom(Integer.class) || fieldAccessor.getType().equals(Integer.TYPE)) {
                // Integers, shorts and bytes share one order: enum values, labeled enum,
                // multi-bit-field, single bit-field, and finally range. The range annotation may
                // be null.
                if (ie!=null)
                    valueValidator = new IntegerEnumValidator(ie.value(), mandatory);
                else if (lie!=null)
                    valueValidator = new IntegerEnumValidator(lie, mandatory);
                else if (bsr!=null)
                    valueValidator = new IntegerBitFieldsRangeValidator(bsr);
                else if (br !=null)
                    valueValidator = new IntegerBitFieldRangeValidator(br);
                else
                    valueValidator = new IntegerRangeValidator(range, mandatory);
            } else if (fieldAccessor.getType().isAssignableFrom(Short.class) || fieldAccessor.getType().equals(Short.TYPE)) {
                if (ie!=null)
                    valueValidator = new ShortEnumValidator(ie.value(), mandatory);
                else if (lie!=null)
                    valueValidator = new ShortEnumValidator(lie, mandatory);
                else if (bsr!=null)
                    valueValidator = new ShortBitFieldsRangeValidator(bsr);
                else if (br != null)
                    valueValidator = new ShortBitFieldRangeValidator(br);
                else
                    valueValidator = new ShortRangeValidator(range, mandatory);
            } else if (fieldAccessor.getType().isAssignableFrom(Byte.class) || fieldAccessor.getType().equals(Byte.TYPE)) {
                if (ie!=null)
                    valueValidator = new ByteEnumValidator(ie.value(), mandatory);
                else if (lie!=null)
                    valueValidator = new ByteEnumValidator(lie, mandatory);
                else if (bsr!=null)
                    valueValidator = new ByteBitFieldsRangeValidator(bsr);
                else if (br != null)
                    valueValidator = new ByteBitFieldRangeValidator(br);
                else
                    valueValidator = new ByteRangeValidator(range, mandatory);                
            }
        }
        // Null here means no branch produced a validator, and the property is then left without a
        // field validator.
        if (valueValidator==null)
            return null;
        // Compound value validators get the compound field wrapper; all others get this class.
        if (valueValidator instanceof CompoundValueValidator)
            return new AnnotationCompoundFieldValidator(fieldAccessor, (CompoundValueValidator) valueValidator);
        return new AnnotationFieldValidator(fieldAccessor, valueValidator);
    }

    public Object getValueOf(Object pojo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return fieldAccessor.getValueOf(pojo);
    }

    /**
     * A reflection failure while reading the value is logged and reported as invalid rather than
     * thrown.
     */
    public boolean validateOn(Object pojo) {
        try {
            return validate(fieldAccessor.getValueOf(pojo));
        } catch (IllegalArgumentException e) {
            log.error("IllegalArgumentException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        } catch (IllegalAccessException e) {
            log.error("IllegalArgumentException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        } catch (InvocationTargetException e) {
            log.error("InvocationTargetException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        }
        return false;
    }

	/**
	 * Looks the value up under the property name. A missing key yields null, which the value
	 * validator then judges, e.g. BooleanValidator accepts it only when not mandatory.
	 */
	public boolean validateOnContext(Map<String, Object> context) {
		Object val = context.get(fieldAccessor.getName());
		return validate(val);
	}

	public void setValueOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        fieldAccessor.setValueOn(pojo, value);
    }

    /**
     * Normalizes first, so a value that cannot be converted throws before anything is written to
     * pojo.
     */
    public void setNormalizedOn(Object pojo, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        fieldAccessor.setValueOn(pojo, normalize(value));
    }

    public ValueValidator getValueValidator() {
        return valueValidator;
    }

    /**
     * Fallback when no value validator exists: accepts a value only if its runtime class fits the
     * property type.
     */
    public boolean validate(Object value) {
        if (valueValidator==null)
            return getType().isAssignableFrom(value.getClass());
        return valueValidator.validate(value);
    }

    /**
     * Any Throwable from the value validator, including a ValidationException, is wrapped in a new
     * ValidationException that names the field and its declaring class.
     */
    public void validateThrow(Object value) {
        if (valueValidator==null) {
            if (getType().isAssignableFrom(value.getClass()))
                return;
            else
                throw new ValidationException("The field ["+getName()+"] is not assignable from the presented value ["+value.toString()+"].");
        } else {
            try {
                valueValidator.validateThrow(value);
            } catch (Throwable e) {
                throw new ValidationException("Failure validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
            }
        }
    }

    /**
     * Without a value validator a value whose class fits the property type is returned unchanged;
     * no conversion is attempted.
     */
    public Object normalize(Object value) {
        if (valueValidator==null) {
            if (!getType().isAssignableFrom(value.getClass()))
                throw new ClassCastException("Cannot normalize class "+value.getClass()+" to class "+getClass());
            return value;
        }
        else
            return valueValidator.normalize(value);
    }

    /**
     * Reflection failures while reading are converted to ValidationException; a failed check
     * propagates from validateThrow.
     */
    public void validateOnThrow(Object pojo) {
        try {
            validateThrow(fieldAccessor.getValueOf(pojo));
        } catch (IllegalArgumentException e) {
            throw new ValidationException("IllegalArgumentException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        } catch (IllegalAccessException e) {
            throw new ValidationException("IllegalArgumentException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        } catch (InvocationTargetException e) {
            throw new ValidationException("InvocationTargetException validating field ["+getName()+"] of class ["+getDeclaringClass()+"].", e);
        }
    }

	public void validateOnContextThrow(Map<String, Object> context) {
		Object val = context.get(fieldAccessor.getName());
		validateThrow(val);
	}


    public boolean isUpdatable() {
        return updatable;
    }


    public <T extends Annotation> T getAnnotation(Class<T> type) {
        return fieldAccessor.getAnnotation(type);
    }

    public Annotation[] getAnnotations() {
        return fieldAccessor.getAnnotations();
    }

    public String getName() {
        return fieldAccessor.getName();
    }

    public Class<?> getType() {
        return fieldAccessor.getType();
    }

    public Class<?> getDeclaringClass() {
        return fieldAccessor.getDeclaringClass();
    }
    
    /**
     * Read failures return a translated marker text instead of throwing; otherwise formatting is
     * left to the value validator, or to toString when none exists.
     */
    public String getDisplayValueOf(Object pojo, I18n i18n) {
        Object value;
        try {
            value = fieldAccessor.getValueOf(pojo);
        } catch (IllegalArgumentException e) {
            return i18n.tr("-- IllegalArgumentException caught --");
        } catch (IllegalAccessException e) {
            return i18n.tr("-- IllegalAccessException caught --");
        } catch (InvocationTargetException e) {
            return i18n.tr("-- InvocationTargetException caught --");
        }
        if (valueValidator==null)
            return value.toString();
        else
            return valueValidator.getDisplayString(value, i18n);
    }
}

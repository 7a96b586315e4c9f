/*
 * Checks that a value is one of a fixed set of short values and renders it for display. Allowed
 * values are map keys, and each entry holds an optional label key. A constructor or a
 * setAllowedValues overload must fill the map before validate, getAllowedValues or
 * getDisplayString run. Input may be a Short, an Integer that fits in 16 bits, or a decimal
 * String. Display shows a translated label when one exists, and otherwise the locale-formatted
 * number.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.LabeledIntEnumItem;
import org.evdevia.validation.annotations.LabeledIntEnumValidation;
import org.xnap.commons.i18n.I18n;

public class ShortEnumValidator  implements ValueValidator {
	/**
	 * The map is keyed by Short, so lookups need Short keys; an Integer key would never match.
	 */
	Map<Short, String> allowedMap;
	boolean mandatory;

	public ShortEnumValidator() {
	}
	
	public ShortEnumValidator(int[] values, boolean mandatory) {
		this.mandatory = mandatory;
		setAllowedValues(values);
	}
	
	public ShortEnumValidator(short[] values, boolean mandatory) {
		this.mandatory = mandatory;
		setAllowedValues(values);
	}
	
	public ShortEnumValidator(LabeledIntEnumValidation v, boolean mandatory) {
		this.mandatory = mandatory;
		setAllowedValues(v.value());
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public boolean validate(Object value) {
		if (value == null) {
			return !isMandatory();
		} else {
			
			Short v;
			if (value instanceof Short) 
				v = (Short) value;
			// An Integer outside the short range is not wrapped and fails in the last branch.
			else if (value instanceof Integer && ((Integer) value).shortValue() == (Integer) value)
				v = ((Integer) value).shortValue();
			else if (value instanceof String) {
				try {
					v = Short.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else
				return false;
			// v is always a Short here, which matches the map's key type.
			return allowedMap.keySet().contains(v);
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the set of allowed short values.");
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Short)) {
			// An Integer is narrowed with shortValue, which keeps its low 16 bits: 70000 becomes
			// 4464, while 12 stays 12.
			if (value instanceof Integer)
				return ((Integer) value).shortValue();
			else if (value instanceof String)
				return Short.valueOf((String) value);
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Short.");
		}
		return value;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public short[] getAllowedValues() {
		short[] ret = new short[allowedMap.size()];
		int i = 0;
		// The order follows HashMap iteration, not the order given.
		for (Short v : allowedMap.keySet()) {
			ret[i++] = v.shortValue();
		}
		return ret;
	}
	
	public void setAllowedValues(short[] allowedValues) {
		allowedMap = new HashMap<Short, String>(allowedValues.length);
		for (short value : allowedValues) {
			allowedMap.put(value, null);
		}
	}
	
	public void setAllowedValues(int[] allowedValues) {
		allowedMap = new HashMap<Short, String>(allowedValues.length);
		for (int value : allowedValues) {
			// Values outside the short range are dropped: {1, 40000} keeps only 1.
			if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE)
				allowedMap.put((short) value, null);
		}
	}
	
	public void setAllowedValues(LabeledIntEnumItem[] items) {
		allowedMap = new HashMap<Short, String>(items.length);
		for (LabeledIntEnumItem item : items) {
			// Labeled items outside the short range are dropped together with their labels.
			if (item.value() >= Short.MIN_VALUE && item.value() <= Short.MAX_VALUE)
				allowedMap.put((short) item.value(), item.label().value());
		}
	}
	
	public String getDisplayString(Object value, I18n i18n) {
		Short b = (Short) normalize(value);
		if (b == null)
			return null;
		else {
			String s = allowedMap.get(b);
			// A value without a label, e.g. one set from plain ints, falls back to the locale's
			// number format.
			if (s == null) {
				NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
				return nf.format(b);
			}
			else 
				return i18n.tr(s);	
		}
	}

}

/*
 * Checks that a value is one of a fixed set of integers and renders it for display. The allowed
 * set is a map whose keys are the permitted values and whose entries are optional label keys. A
 * constructor or a setAllowedValues call must fill the map before validate, getAllowedValues or
 * getDisplayString run. validate and normalize both accept Integer, Short or a decimal String.
 * getDisplayString shows a translated label when one exists, and otherwise the locale-formatted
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

public class IntegerEnumValidator  implements ValueValidator {
	/**
	 * Keys are the allowed values; each entry is the label's message key, or null for values given
	 * as plain ints.
	 */
	Map<Integer, String> allowedMap;
	boolean mandatory;

	public IntegerEnumValidator() {
	}
	
	public IntegerEnumValidator(int[] values, boolean mandatory) {
		this.mandatory = mandatory;
		setAllowedValues(values);
	}
	
	public IntegerEnumValidator(LabeledIntEnumValidation v, boolean mandatory) {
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
			Integer v;
			// A Short is widened to Integer so that it can match the Integer keys, because a Short
			// 3 does not equal the key Integer 3.
			if (value instanceof Integer) 
				v = (Integer) value;
			else if (value instanceof Short) 
				v = ((Short) value).intValue();
			else if (value instanceof String) {
				try {
					v = Integer.valueOf((String) value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else 
				return false;
			
			return allowedMap.containsKey(v);
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not contained in the set of allowed integer values.");
	}

	@Override
	public Object normalize(Object value) {
		if (value != null && !(value instanceof Integer)) {
			if (value instanceof String)
				return Integer.valueOf((String) value);
			else if (value instanceof Short)
				return new Integer(((Short) value).intValue());
			else
				throw new ClassCastException("Cannot normalize class " + value.getClass() + " to type Integer.");
		}
		return value;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public int[] getAllowedValues() {
		int[] ret = new int[allowedMap.size()];
		int i = 0;
		// The order follows HashMap iteration, so it can differ from the order passed in, and
		// duplicates given to the setter appear once.
		for (Integer v : allowedMap.keySet()) {
			ret[i++] = v.intValue();
		}
		return ret;
	}
	
	public void setAllowedValues(int[] allowedValues) {
		allowedMap = new HashMap<Integer, String>(allowedValues.length);
		for (int value : allowedValues) {
			allowedMap.put(value, null);
		}
	}
	
	public void setAllowedValues(LabeledIntEnumItem[] items) {
		allowedMap = new HashMap<Integer, String>(items.length);
		for (LabeledIntEnumItem item : items) 
			allowedMap.put(item.value(), item.label().value());
	}
	
	
	public String getDisplayString(Object value, I18n i18n) {
		Integer i = (Integer) normalize(value);
		if (i == null)
			return null;
		else {
			String s = allowedMap.get(i);
			// A null label means the value either has no label or is not in the set; e.g. 7 with
			// the set {1,2} is shown as 7 in the locale's number format.
			if (s == null) {
				NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
				return nf.format(i);
			}
			else 
				return i18n.tr(s);	
		}
	}

}

/*
 * Accepts and converts values that stand for a boolean: a Boolean, a number whose long value is 0
 * or 1, or the strings true, false, yes and no in any case. null passes only when not mandatory.
 * The true and false labels are used only for display and go through the translator.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

public class BooleanValidator implements ValueValidator {
	public static final String DEFAULT_TRUE_LABEL = "true"; 
	public static final String DEFAULT_FALSE_LABEL = "false";
	boolean mandatory;
	String trueLabel, falseLabel;
	
	/**
	 * The no-argument form makes the value mandatory, so null fails validation.
	 */
	public BooleanValidator() {
		this.mandatory = true;
		this.trueLabel = DEFAULT_TRUE_LABEL;
		this.falseLabel = DEFAULT_FALSE_LABEL;
	}

	public BooleanValidator(boolean mandatory) {
		this.mandatory = mandatory;
		this.trueLabel = DEFAULT_TRUE_LABEL;
		this.falseLabel = DEFAULT_FALSE_LABEL;
	}

	public BooleanValidator(String trueLabel, String falseLabel, boolean mandatory) {
		this.mandatory = mandatory;
		this.trueLabel = trueLabel;
		this.falseLabel = falseLabel;
	}

	public boolean validate(Object value) {
		if (value==null)
			return !isMandatory();
		if (value instanceof Boolean)
			return true;
		if (value instanceof Number) {
			long l = ((Number) value).longValue();
			// Uses the truncated long value, e.g. 1.5 becomes 1 and passes, while 2.7 becomes 2
			// and fails.
			return l==0 || l==1; 
		}
		if (value instanceof String) {
			String s = (String) value;
			if (s.compareToIgnoreCase("true")==0 || s.compareToIgnoreCase("false")==0 || s.compareToIgnoreCase("yes")==0 || s.compareToIgnoreCase("no")==0)
				return true;
		}
		return false;
	}

	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value ["+value+"] is not a valid boolean.");
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public Object normalize(Object value) {
		if (value==null || value instanceof Boolean)
			return value;
		if (value instanceof Number) {
			// Any nonzero number becomes true here, so 2 normalizes to true even though validate
			// rejects it.
			return new Boolean(((Number)value).longValue()!=0);
		}
		if (value instanceof String) {
			String s = (String) value;
			if (s.compareToIgnoreCase("true")==0 || s.compareToIgnoreCase("yes")==0)
				return true;
			if (s.compareToIgnoreCase("false")==0 || s.compareToIgnoreCase("no")==0)
				return false;
		}
		// Strings other than the four accepted words, and all other types, end here.
		throw new ClassCastException("Cannot normalize class "+value.getClass()+" to type Boolean.");		
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value==null)
			return null;
		// A non-null value that normalize cannot convert throws ClassCastException from here
		// instead of returning a label.
		Boolean b = (Boolean) normalize(value);
		if (b)
			return i18n.tr(trueLabel);
		else
			return i18n.tr(falseLabel);
	}
}

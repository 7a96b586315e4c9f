/*
 * Validates a whole object by evaluating an OGNL expression, parsed once at construction, with the
 * object as root; normalize returns the value unchanged.
 */
package org.evdevia.validation.validators;

import ognl.Ognl;
import ognl.OgnlException;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.Validator;

public class OgnlPOJOValidator implements Validator {
	private Object tree;
	private String ognlExpression;

	/**
	 * The constructor is package-private, so only classes in this package can create the
	 * validator; a malformed expression throws ValidationException.
	 */
	OgnlPOJOValidator(String ognlExpression) {
		try {
			tree = Ognl.parseExpression(ognlExpression);
		} catch (OgnlException e) {
			throw new ValidationException("Invalid ognl expression [" + ognlExpression + "] specified in annotation.", e);
		}
		this.ognlExpression = ognlExpression;
	}

	@Override
	public Object normalize(Object value) {
		return value;
	}

	@Override
	public boolean validate(Object value) {
		try {
			// The expression must evaluate to a Boolean for the cast to succeed.
			return (Boolean) Ognl.getValue(tree, value);
		} catch (OgnlException e) {
			throw new ValidationException("Ognl error during evaluation", e);
		}
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value)) 
			throw new ValidationException("Object [" + value + "] does not fit the ognl expression [" + ognlExpression + "].");
	}

}

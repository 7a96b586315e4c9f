/*
 * Validates an annotated field by evaluating an OGNL boolean expression, parsed once in the
 * constructor, against either the whole object or a map of named values. The field's own value
 * check is a NopValidator, so only the expression decides.
 */
package org.evdevia.validation.validators;

import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.evdevia.util.reflect.FieldAccessor;
import org.evdevia.validation.ValidationException;

public class OgnlFieldValidator extends AnnotationFieldValidator {
	private Object tree;
	private String ognlExpression;

	public OgnlFieldValidator(FieldAccessor fieldAccessor, String ognlExpression) {
		super(fieldAccessor);
		try {
			// Parsing here makes a malformed expression fail when the validator is built, wrapped
			// in a ValidationException, rather than on first use.
			tree = Ognl.parseExpression(ognlExpression);
		} catch (OgnlException e) {
			throw new ValidationException("Invalid ognl expression [" + ognlExpression + "] specified in annotation.", e);
		}
		this.ognlExpression = ognlExpression;
		this.valueValidator = new NopValidator();
	}

	@Override
	public boolean validateOn(Object pojo) {
		try {
			// The object is the OGNL root, so bare property names in the expression read its
			// properties; the result must be a Boolean.
			return (Boolean) Ognl.getValue(tree, pojo);
		} catch (OgnlException e) {
			throw new ValidationException("Ognl error during evaluation", e);
		}
	}

	@Override
	public boolean validateOnContext(Map<String, Object> context) {
		// With no values to test, the check passes without evaluating the expression.
		if (context == null || context.isEmpty())
			return true;
		else {
			try {
				return (Boolean) Ognl.getValue(tree, context);
			} catch (OgnlException e) {
				throw new ValidationException("Ognl error during evaluation", e);
			}
		}
	}

	@Override
	public void validateOnThrow(Object pojo) {
		if (!validateOn(pojo)) 
			throw new ValidationException("Object [" + pojo + "] does not fit the ognl expression [" + ognlExpression + "].");
	}

	@Override
	public void validateOnContextThrow(Map<String, Object> context) {
		if (!validateOnContext(context))
			throw new ValidationException("context [" + context + "] does not fit the ognl expression [" + ognlExpression + "].");
	}
}

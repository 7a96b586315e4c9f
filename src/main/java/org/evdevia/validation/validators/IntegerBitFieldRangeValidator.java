package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldRangeValidation;

public class IntegerBitFieldRangeValidator extends AbstractBitFieldRangeValidator {
	public IntegerBitFieldRangeValidator(BitFieldRangeValidation range) {
		super(range);
	}

	@Override
	public Object normalize(Object value) {
		// Narrows the base class's long result to int, dropping every bit above the low 32.
		return Integer.valueOf((int) super.normalizedLong(value));
	}

}

package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldRangeValidation;

public class ByteBitFieldRangeValidator extends AbstractBitFieldRangeValidator {
	public ByteBitFieldRangeValidator(BitFieldRangeValidation range) {
		super(range);
	}

	@Override
	public Object normalize(Object value) {
		// Narrows the base class's long result to byte, dropping every bit above the low 8.
		return Byte.valueOf((byte) super.normalizedLong(value));
	}

}

/*
 * A bit-field range validator that narrows the base class's long normalization to a Short, keeping
 * only its low 16 bits.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldRangeValidation;

public class ShortBitFieldRangeValidator extends AbstractBitFieldRangeValidator {
	public ShortBitFieldRangeValidator() {		
	}
	
	public ShortBitFieldRangeValidator(BitFieldRangeValidation range) {
		super(range);
	}

	@Override
	public Object normalize(Object value) {
		return Short.valueOf((short) super.normalizedLong(value));
	}
	
}

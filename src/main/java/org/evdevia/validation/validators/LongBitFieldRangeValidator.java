/*
 * A bit-field range validator whose normalized values are Long, taken unchanged from the base
 * class's normalizedLong conversion.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldRangeValidation;

public class LongBitFieldRangeValidator extends AbstractBitFieldRangeValidator {
	public LongBitFieldRangeValidator() {		
	}
	
	public LongBitFieldRangeValidator(BitFieldRangeValidation range) {
		super(range);
	}

	@Override
	public Object normalize(Object value) {
		return super.normalizedLong(value);
	}
	
}

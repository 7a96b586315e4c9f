/*
 * Validates a long that packs several bit fields, using one LongBitFieldRangeValidator per field,
 * and reads or replaces a single field inside the packed Long.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldsRangeValidation;

public class LongBitFieldsRangeValidator extends AbstractBitFieldsRangeValidator {
	public LongBitFieldsRangeValidator() {		
	}
	
	public LongBitFieldsRangeValidator(BitFieldsRangeValidation range) {
		// There is one member validator per annotation entry, in the same order, so index i in
		// setNormalized and getMember refers to the i-th entry.
		int n = range.value().length;
		AbstractBitFieldRangeValidator[] bValidators = new AbstractBitFieldRangeValidator[n];
		for (int i = 0; i < n; i++)
			bValidators[i] = new LongBitFieldRangeValidator(range.value()[i]);
		super.setValidators(bValidators);
	}

	@Override
	public Object normalize(Object value) {
		return super.normalizedLong(value);
	}

	@Override
	public Object setNormalized(Object compound, int i, Object memberValue) {
		if (!(compound instanceof Long))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Long.");
		long cv = ((Long) compound).longValue();
		long mv = ((Long) validators[i].normalize(memberValue)).longValue();
		long mask = validators[i].getShiftedMask();
		
		// The field's bits are cleared first and the member value is then ORed in; e.g. compound
		// 0xF0, mask 0x0C and member 0x04 give 0xF4. Any member bits outside the mask would land
		// in other fields.
		cv &= ~mask;
		cv |= mv;
		return new Long(cv);
	}

	public Object getMember(Object compound, int i) {
		if (!(compound instanceof Long))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Long.");
		long lc = ((Long) compound).longValue();
		return validators[i].extractLong(lc);
	}
}

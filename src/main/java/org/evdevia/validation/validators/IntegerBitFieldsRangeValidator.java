package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldsRangeValidation;

/**
 * Treats an Integer as a compound of bit fields. Each field has its own member validator, created
 * in annotation order.
 */
public class IntegerBitFieldsRangeValidator extends AbstractBitFieldsRangeValidator {
	public IntegerBitFieldsRangeValidator(BitFieldsRangeValidation range) {
		int n = range.value().length;
		AbstractBitFieldRangeValidator[] bValidators = new AbstractBitFieldRangeValidator[n];
		for (int i = 0; i < n; i++)
			bValidators[i] = new IntegerBitFieldRangeValidator(range.value()[i]);
		super.setValidators(bValidators);
	}

	@Override
	public Object normalize(Object value) {
		return Integer.valueOf((int) super.normalizedLong(value));
	}

	@Override
	public Object setNormalized(Object compound, int i, Object memberValue) {
		if (!(compound instanceof Integer))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Integer.");
		int cv = ((Integer) compound).intValue();
		int mv = ((Integer) validators[i].normalize(memberValue)).intValue();
		// The mask is narrowed to int, so any mask bit above the low 32 is ignored.
		int mask = (int) validators[i].getShiftedMask();
		cv &= ~mask;
		cv |= mv;
		return Integer.valueOf(cv);
	}

	public Object getMember(Object compound, int i) {
		if (!(compound instanceof Integer))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Integer.");
		long lc = ((Integer) compound).longValue();
		return Integer.valueOf((int) validators[i].extractLong(lc));
	}

}

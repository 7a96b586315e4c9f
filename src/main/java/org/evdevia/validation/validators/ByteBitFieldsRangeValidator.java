package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldsRangeValidation;

/**
 * Treats a Byte as a compound of bit fields. Each field has its own member validator, created in
 * annotation order.
 */
public class ByteBitFieldsRangeValidator extends AbstractBitFieldsRangeValidator {
	public ByteBitFieldsRangeValidator(BitFieldsRangeValidation range) {
		int n = range.value().length;
		AbstractBitFieldRangeValidator[] bValidators = new AbstractBitFieldRangeValidator[n];
		for (int i = 0; i < n; i++)
			bValidators[i] = new ByteBitFieldRangeValidator(range.value()[i]);
		super.setValidators(bValidators);
	}

	@Override
	public Object normalize(Object value) {
		return Byte.valueOf((byte) super.normalizedLong(value));
	}

	@Override
	public Object setNormalized(Object compound, int i, Object memberValue) {
		if (!(compound instanceof Byte))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Byte.");
		byte cv = ((Byte) compound).byteValue();
		byte mv = ((Byte) validators[i].normalize(memberValue)).byteValue();
		// The mask is narrowed to byte, so any mask bit above the low 8 is ignored.
		byte mask = (byte) validators[i].getShiftedMask();
		cv &= ~mask;
		cv |= mv;
		return Byte.valueOf(cv);
	}

	public Object getMember(Object compound, int i) {
		if (!(compound instanceof Byte))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Byte.");
		long lc = ((Byte) compound).longValue();
		return Byte.valueOf((byte) validators[i].extractLong(lc));
	}

}

/*
 * Validates a short that packs several bit fields, using one ShortBitFieldRangeValidator per
 * field, and reads or replaces a single field inside the packed Short.
 */
package org.evdevia.validation.validators;

import org.evdevia.validation.annotations.BitFieldsRangeValidation;

public class ShortBitFieldsRangeValidator extends AbstractBitFieldsRangeValidator {
	public ShortBitFieldsRangeValidator() {		
	}
	
	public ShortBitFieldsRangeValidator(BitFieldsRangeValidation range) {
		int n = range.value().length;
		AbstractBitFieldRangeValidator[] bValidators = new AbstractBitFieldRangeValidator[n];
		for (int i = 0; i < n; i++)
			bValidators[i] = new ShortBitFieldRangeValidator(range.value()[i]);
		super.setValidators(bValidators);
	}

	@Override
	public Object normalize(Object value) {
		return Short.valueOf((short) super.normalizedLong(value));
	}

	@Override
	public Object setNormalized(Object compound, int i, Object memberValue) {
		if (!(compound instanceof Short))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Short.");
		short cv = ((Short) compound).shortValue();
		// Members built by the annotation constructor normalize to Short, so the cast holds; the
		// shifted mask is narrowed to the same 16 bits.
		short mv = ((Short) validators[i].normalize(memberValue)).shortValue();
		short mask = (short) validators[i].getShiftedMask();
		
		// The field's bits are cleared and the member value is then ORed in; e.g. compound 0x00F0,
		// mask 0x000C and member 0x0004 give 0x00F4.
		cv &= ~mask;
		cv |= mv;
		return new Short(cv);
	}

	public Object getMember(Object compound, int i) {
		if (!(compound instanceof Short))
			throw new ClassCastException("Compound class " + compound.getClass() + " is not Short.");
		// The field is extracted from the widened long and narrowed back to a Short afterwards.
		long lc = ((Short) compound).longValue();
		return Short.valueOf((short) validators[i].extractLong(lc));
	}

}

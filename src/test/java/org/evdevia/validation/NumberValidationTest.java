/*
 * Drives validators that the annotation factory builds for the fields of Numbers through validate,
 * normalize, validateThrow, display and setter calls. It covers booleans, floating-point and
 * integral ranges, integral enums, single bit fields and two-nibble compound bit fields, mostly
 * repeated across the long, int, short and byte widths. Tests fetch one validator by property name
 * through field() and then assert which raw inputs pass, which canonical values normalize returns
 * and how a Numbers instance is read or written. Display checks use the German I18n imported from
 * POJOValidatorTest.
 */
package org.evdevia.validation;

import static org.evdevia.validation.POJOValidatorTest.GERMAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.evdevia.validation.annotations.BitFieldRangeValidation;
import org.evdevia.validation.annotations.BitFieldsRangeValidation;
import org.evdevia.validation.annotations.FloatingpointRangeValidation;
import org.evdevia.validation.annotations.IntEnumValidation;
import org.evdevia.validation.annotations.Label;
import org.evdevia.validation.annotations.LabeledBoolEnum;
import org.evdevia.validation.annotations.LabeledIntEnumItem;
import org.evdevia.validation.annotations.LabeledIntEnumValidation;
import org.evdevia.validation.annotations.NoValidation;
import org.evdevia.validation.annotations.RangeValidation;
import org.evdevia.validation.factories.AnnotationValidatorFactory;
import org.evdevia.validation.validators.IntegerBitFieldRangeValidator;
import org.junit.Test;

/**
 * Jobs 10 and 17 to 23: boolean and number properties, bit fields and compounds.
 */
public class NumberValidationTest {
	/**
	 * Fields with no annotation, such as flag and free, are still looked up below, so the factory
	 * gives them validators too.
	 */
	public static class Numbers {
		public boolean flag;
		@LabeledBoolEnum(trueLabel = @Label("on"), falseLabel = @Label("off"))
		public Boolean power;
		@FloatingpointRangeValidation(minValue = 0, maxValue = 1)
		public double ratio;
		@FloatingpointRangeValidation(maxValue = 1)
		public Float below;
		public float free;
		@RangeValidation(minValue = -5, maxValue = 5)
		public long l;
		@RangeValidation(minValue = -5, maxValue = 5)
		public int i;
		@RangeValidation(minValue = -5, maxValue = 5)
		public short s;
		@RangeValidation(minValue = -5, maxValue = 5)
		public byte b;
		/**
		 * A minimum of 1000 lies above Byte.MAX_VALUE, so no byte can satisfy it, and the test
		 * expects even 127 to fail.
		 */
		@RangeValidation(minValue = 1000)
		public byte unreachable;
		@IntEnumValidation({ 1, 2, 300 })
		public int ie;
		@IntEnumValidation({ 1, 2, 300 })
		public short se;
		@IntEnumValidation({ 1, 2, 300 })
		public byte be;
		@LabeledIntEnumValidation({ @LabeledIntEnumItem(value = 1, label = @Label("red")), @LabeledIntEnumItem(value = 3, label = @Label("green")) })
		public byte lbe;
		/**
		 * The low four bits form the field: the tests expect a value to be masked to that nibble
		 * and then checked against 0..9, so 0x19 masks to 9 and passes.
		 */
		@BitFieldRangeValidation(nBits = 4, maxValue = 9)
		public long lbf;
		@BitFieldRangeValidation(nBits = 4, maxValue = 9)
		public int ibf;
		@BitFieldRangeValidation(nBits = 4, maxValue = 9)
		public short sbf;
		@BitFieldRangeValidation(nBits = 4, maxValue = 9)
		public byte bbf;
		/** Two decimal digits, one a nibble. */
		@BitFieldsRangeValidation({ @BitFieldRangeValidation(nBits = 4, maxValue = 9), @BitFieldRangeValidation(lowBit = 4, nBits = 4, maxValue = 9) })
		public long lbfs = 0x42;
		/**
		 * Same layout as lbfs at int width: 0x42 holds 2 in bits 0 to 3 (member 0) and 4 in bits 4
		 * to 7 (member 1).
		 */
		@BitFieldsRangeValidation({ @BitFieldRangeValidation(nBits = 4, maxValue = 9), @BitFieldRangeValidation(lowBit = 4, nBits = 4, maxValue = 9) })
		public int ibfs = 0x42;
		@BitFieldsRangeValidation({ @BitFieldRangeValidation(nBits = 4, maxValue = 9), @BitFieldRangeValidation(lowBit = 4, nBits = 4, maxValue = 9) })
		public short sbfs = 0x42;
		@BitFieldsRangeValidation({ @BitFieldRangeValidation(nBits = 4, maxValue = 9), @BitFieldRangeValidation(lowBit = 4, nBits = 4, maxValue = 9) })
		public byte bbfs = 0x42;
		@NoValidation
		public Object anything;
	}

	/**
	 * Builds a new factory on every call, so a lookup never reuses a validator cached by an
	 * earlier one; an unknown name raises NoSuchFieldException.
	 */
	static FieldValidator field(String name) throws NoSuchFieldException {
		return new AnnotationValidatorFactory().getPOJOValidator(Numbers.class).getFieldValidator(name);
	}

	@Test
	public void booleansTakeWordsAndShowTheirLabels() throws Exception {
		FieldValidator flag = field("flag");
		// Words are accepted regardless of case: "No" passes here and "no" normalizes to
		// Boolean.FALSE below, while 2 is not taken as a boolean.
		assertTrue(flag.validate("No"));
		assertFalse(flag.validate("maybe"));
		assertFalse(flag.validate(2));
		assertEquals(Boolean.FALSE, flag.normalize("no"));
		Numbers n = new Numbers();
		// An unannotated boolean displays as its plain string form, with no label lookup.
		assertEquals("false", flag.getDisplayValueOf(n, GERMAN));
		n.power = true;
		// The trueLabel key "on" is translated through the German bundle.
		assertEquals("An", field("power").getDisplayValueOf(n, GERMAN));
	}

	@Test
	public void floatingPointValuesAreCheckedAgainstInclusiveBounds() throws Exception {
		FieldValidator ratio = field("ratio");
		assertTrue(ratio.validate(1.0));
		assertTrue(ratio.validate("0.25"));
		assertFalse(ratio.validate(1.5));
		assertFalse(ratio.validate(-0.1f));
		assertFalse(ratio.validate("half"));
		// below has only a maximum, so its lower end is open, and null is accepted for this Float
		// field.
		assertTrue(field("below").validate(-1e300));
		assertTrue(field("below").validate(null));
		// free has no annotation, so even Double.MAX_VALUE passes, though it lies far outside the
		// float range.
		assertTrue(field("free").validate(Double.MAX_VALUE));
		// normalize converts to the field's own type: a String or an int becomes a Double for
		// ratio, while a float stays a Float for below.
		assertEquals(0.25, ratio.normalize("0.25"));
		assertEquals(3.0, ratio.normalize(3));
		assertEquals(2.5f, field("below").normalize(2.5f));
	}

	@Test
	public void integralRangesHoldForEveryWidth() throws Exception {
		for (String name : new String[] { "l", "i", "s", "b" }) {
			FieldValidator fv = field(name);
			assertTrue(name, fv.validate("5"));
			assertTrue(name, fv.validate(-5));
			assertFalse(name, fv.validate(6));
			// 65536 also fails for l and i, where it would fit, so the -5..5 range rejects it
			// rather than the field width.
			assertFalse(name, fv.validate(65536));
			assertFalse(name, fv.validate("-6"));
			assertFalse(name, fv.validate("x"));
		}
		assertEquals((byte) 5, field("b").normalize("5"));
		assertFalse(field("unreachable").validate(Byte.MAX_VALUE));
		try {
			field("b").validateThrow(9);
			fail();
		} catch (ValidationException e) {
			// The range failure comes wrapped, and the cause's message names the width and the
			// bounds.
			assertTrue(e.getCause().getMessage().contains("byte range [-5,5]"));
		}
	}

	@Test
	public void integralEnumsAllowOnlyTheirValues() throws Exception {
		for (String name : new String[] { "ie", "se", "be" }) {
			FieldValidator fv = field(name);
			assertTrue(name, fv.validate(2));
			assertTrue(name, fv.validate("1"));
			assertFalse(name, fv.validate(3));
		}
		assertTrue(field("se").validate(300));
		// 300 lies outside byte and is dropped.
		assertFalse(field("be").validate(300));
		FieldValidator lbe = field("lbe");
		assertTrue(lbe.validate((byte) 3));
		assertFalse(lbe.validate(2));
		Numbers n = new Numbers();
		n.lbe = 3;
		assertEquals("Grün", lbe.getDisplayValueOf(n, GERMAN));
		// The string is parsed and stored as a byte into lbe.
		lbe.setNormalizedOn(n, "1");
		assertEquals(1, n.lbe);
	}

	@Test
	public void singleBitFieldsAreMaskedThenRangeChecked() throws Exception {
		for (String name : new String[] { "lbf", "ibf", "sbf", "bbf" }) {
			FieldValidator fv = field(name);
			assertTrue(name, fv.validate(9));
			assertTrue(name, fv.validate(0x19));
			assertFalse(name, fv.validate(10));
			// null fails at every width.
			assertFalse(name, fv.validate(null));
		}
		// 0x1F masks to 0xF; normalize returns 15 even though it exceeds maxValue 9, so it masks
		// without range-checking.
		assertEquals(0xF, field("ibf").normalize(0x1F));
		// "31" is 0x1F, which masks to a byte of 0xF.
		assertEquals((byte) 0xF, field("bbf").normalize("31"));
		// Built with a null annotation, the validator returns the value unmasked.
		assertEquals(0x1F, new IntegerBitFieldRangeValidator(null).normalize(0x1F));
	}

	@Test
	public void compoundBitFieldMembersAreReadSetAndValidated() throws Exception {
		// One instance is shared by all four widths; each compound field starts at 0x42.
		Numbers n = new Numbers();
		for (String name : new String[] { "lbfs", "ibfs", "sbfs", "bbfs" }) {
			CompoundFieldValidator cf = (CompoundFieldValidator) field(name);
			assertEquals(2, cf.getMemberCount());
			assertTrue(name, cf.validateOn(n));
			assertEquals(name, 4L, ((Number) cf.getMemberValueOf(n, 1)).longValue());
			cf.setNormalizedMemberOn(n, 0, 7);
			cf.setNormalizedMemberOn(n, 1, "9");
			// Member 0 set to 7 and member 1 set to 9 give 0x97; masking with 0xFF undoes the sign
			// extension of the byte field, whose value is negative.
			assertEquals(name, 0x97L, ((Number) cf.getValueOf(n)).longValue() & 0xFF);
			assertEquals(name, 9L, ((Number) cf.getMemberValueOf(n, 1)).longValue());
			// validateMember checks a candidate for one member without writing it.
			assertTrue(name, cf.validateMember(1, 9));
			assertFalse(name, cf.validateMember(0, 10));
			try {
				cf.validateMemberThrow(0, 10);
				fail();
			} catch (ValidationException e) {
				assertTrue(e.getMessage().contains("member [0]"));
			}
			// 10 is written as 0xA into the low nibble even though it is out of range, giving
			// 0x9A, which validateOn then rejects.
			cf.setNormalizedMemberOn(n, 0, 10);
			assertFalse(name, cf.validateOn(n));
		}
		// The values left by the last loop pass, at int width and as the same bits cast to byte.
		assertEquals(0x9A, n.ibfs);
		assertEquals((byte) 0x9A, n.bbfs);
	}

	@Test
	public void noValidationLetsAnythingPass() throws Exception {
		FieldValidator fv = field("anything");
		assertTrue(fv.validate(null));
		assertTrue(fv.validate(new Object()));
		// Must return without throwing.
		fv.validateThrow("x");
	}
}

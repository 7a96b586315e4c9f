/*
 * Checks field validators for Host's text, byte array, IP address, time zone and date properties,
 * each looked up by name from a fresh factory. Tests assert which raw inputs pass validate, what
 * normalize returns, how setNormalizedOn stores values and which display strings come out under
 * the German I18n from POJOValidatorTest.
 */
package org.evdevia.validation;

import static org.evdevia.validation.POJOValidatorTest.GERMAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.persistence.Column;

import org.evdevia.util.datetime.UtcTimestamp;
import org.evdevia.validation.annotations.ByteArrayValidation;
import org.evdevia.validation.annotations.CalendarRangeValidation;
import org.evdevia.validation.annotations.IPAddressValidation;
import org.evdevia.validation.annotations.IPAddressValidation.Type;
import org.evdevia.validation.annotations.Label;
import org.evdevia.validation.annotations.LabeledStringEnumItem;
import org.evdevia.validation.annotations.LabeledStringEnumValidation;
import org.evdevia.validation.annotations.RegExValidation;
import org.evdevia.validation.annotations.StringEnumValidation;
import org.evdevia.validation.annotations.TimeZoneValidation;
import org.evdevia.validation.factories.AnnotationValidatorFactory;
import org.junit.Test;

/**
 * Jobs 11 to 16: text, byte array, IP address, time zone and date properties.
 */
public class TextValidationTest {
	public static class Host {
		/**
		 * Mandatory, and the pattern must match the whole text.
		 */
		@Column(nullable = false)
		@RegExValidation("[a-z]+(\\.[a-z]+)*")
		public String name = "example.org";
		@StringEnumValidation({ "tcp", "udp" })
		public String protocol;
		/**
		 * Labels exist only for labeled items, so plain protocol values display as themselves.
		 */
		@LabeledStringEnumValidation({ @LabeledStringEnumItem(value = "up", label = @Label("on")), @LabeledStringEnumItem(value = "down", label = @Label("off")) })
		public String state = "up";
		/**
		 * Lengths 1 to 4 pass; the default two bytes display as lowercase hex "01ff".
		 */
		@ByteArrayValidation(minLength = 1, maxLength = 4)
		public byte[] key = { 1, -1 };
		@ByteArrayValidation(maxLength = 64, length = 16)
		public byte[] uuid;
		@IPAddressValidation(type = Type.IPV4)
		public String v4;
		@IPAddressValidation(type = Type.IPV6)
		public String v6;
		/**
		 * No type is given, so both families are allowed: 16 bytes passes, 5 bytes fails.
		 */
		@IPAddressValidation
		public byte[] raw;
		@IPAddressValidation
		public InetAddress any;
		@TimeZoneValidation
		public String zone;
		/**
		 * Bounds are UTC instants and both are inclusive; the same annotation is used on a
		 * Calendar and on a UtcTimestamp.
		 */
		@CalendarRangeValidation(minValue = "2024-01-01T00:00:00Z", maxValue = "2024-12-31T23:59:59Z")
		public Calendar when;
		@CalendarRangeValidation(minValue = "2024-01-01T00:00:00Z", maxValue = "2024-12-31T23:59:59Z")
		public UtcTimestamp stamp;
	}

	static FieldValidator field(String name) throws NoSuchFieldException {
		return new AnnotationValidatorFactory().getPOJOValidator(Host.class).getFieldValidator(name);
	}

	@Test
	public void regexMustMatchTheWholeText() throws Exception {
		POJOValidator pv = new AnnotationValidatorFactory().getPOJOValidator(Host.class);
		Host h = new Host();
		assertTrue(pv.validate(h));
		// A trailing dot leaves an empty last label, which the pattern rejects.
		h.name = "example.org.";
		assertFalse(pv.validate(h));
		assertFalse(field("name").validate(null));
	}

	@Test
	public void stringEnumsAllowOnlyTheirValuesAndShowLabels() throws Exception {
		assertTrue(field("protocol").validate("udp"));
		assertFalse(field("protocol").validate("icmp"));
		// protocol has no @Column, so null passes.
		assertTrue(field("protocol").validate(null));
		assertFalse(field("state").validate("sideways"));
		Host h = new Host();
		assertEquals("An", field("state").getDisplayValueOf(h, GERMAN));
		h.protocol = "tcp";
		assertEquals("tcp", field("protocol").getDisplayValueOf(h, GERMAN));
	}

	@Test
	public void byteArraysAreCheckedByLength() throws Exception {
		FieldValidator key = field("key");
		assertTrue(key.validate(new byte[4]));
		assertFalse(key.validate(new byte[0]));
		assertFalse(key.validate(new byte[5]));
		// A String fails even when its length is in range.
		assertFalse(key.validate("abcd"));
		assertEquals("01ff", key.getDisplayValueOf(new Host(), GERMAN));
		// A fixed length overrides both bounds.
		assertTrue(field("uuid").validate(new byte[16]));
		assertFalse(field("uuid").validate(new byte[15]));
		assertFalse(field("uuid").validate(new byte[17]));
	}

	@Test
	public void ipAddressesAreLiteralsOfTheAllowedFamily() throws Exception {
		assertTrue(field("v4").validate("192.168.0.255"));
		assertFalse(field("v4").validate("192.168.0.256"));
		assertFalse(field("v4").validate("::1"));
		assertTrue(field("v6").validate("2001:db8::1"));
		assertFalse(field("v6").validate("2001:db8:::1"));
		assertFalse(field("v6").validate("10.0.0.1"));
		// "localhost" resolves: it must fail because no name is ever looked up.
		assertFalse(field("raw").validate("localhost"));
		assertTrue(field("raw").validate(new byte[16]));
		assertFalse(field("raw").validate(new byte[5]));
		assertTrue(field("any").validate(InetAddress.getByAddress(new byte[] { 10, 0, 0, 1 })));
		// For a byte[] field, a dotted literal normalizes to its four address bytes.
		assertArrayEquals(new byte[] { 10, 0, 0, 1 }, (byte[]) field("raw").normalize("10.0.0.1"));
		// For a String field, sixteen bytes normalize to the uncompressed IPv6 text with every
		// group written out.
		assertEquals("0:0:0:0:0:0:0:1", field("v6").normalize(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }));
		try {
			// An Integer cannot be normalized to an address and raises ClassCastException.
			field("any").normalize(42);
			fail();
		} catch (ClassCastException e) {
			// expected
		}
	}

	@Test
	public void timeZonesAreKnownIds() throws Exception {
		FieldValidator zone = field("zone");
		assertTrue(zone.validate("Europe/Berlin"));
		// A TimeZone object passes without an ID lookup.
		assertTrue(zone.validate(TimeZone.getTimeZone("UTC")));
		assertFalse(zone.validate("Mars/Olympus"));
		assertEquals("Asia/Tokyo", zone.normalize(TimeZone.getTimeZone("Asia/Tokyo")));
		Host h = new Host();
		h.zone = "Europe/Berlin";
		// Display gives the zone's long name in the German locale.
		assertEquals("Mitteleuropäische Normalzeit", zone.getDisplayValueOf(h, GERMAN));
	}

	@Test
	public void datesAreCheckedAgainstTheirRange() throws Exception {
		Calendar inside = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// set() leaves the millisecond field alone, so zeroing the time first makes the result
		// exactly 2024-02-29 13:45:00 UTC, a leap day inside the range.
		inside.setTimeInMillis(0);
		inside.set(2024, Calendar.FEBRUARY, 29, 13, 45, 0);
		for (String name : new String[] { "when", "stamp" }) {
			FieldValidator fv = field(name);
			assertTrue(name, fv.validate(inside));
			assertTrue(name, fv.validate(new UtcTimestamp(inside)));
			// The maximum is inclusive; one second before the minimum and one second after the
			// maximum both fail.
			assertTrue(name, fv.validate("2024-12-31T23:59:59Z"));
			assertFalse(name, fv.validate("2023-12-31T23:59:59Z"));
			assertFalse(name, fv.validate("2025-01-01T00:00:00Z"));
			assertFalse(name, fv.validate("tomorrow"));
			// A date-only string in the context is accepted and checked against the same range.
			assertTrue(name, fv.validateOnContext(Collections.<String, Object>singletonMap(name, "2024-06-01")));
			assertFalse(name, fv.validateOnContext(Collections.<String, Object>singletonMap(name, "2025-06-01")));
		}
		Host h = new Host();
		field("stamp").setNormalizedOn(h, "2024-02-29T13:45:00Z");
		assertEquals(inside.getTimeInMillis(), h.stamp.toCalendar().getTimeInMillis());
		// German style puts day, month and year before the time.
		assertEquals("29.02.2024, 13:45:00", field("stamp").getDisplayValueOf(h, GERMAN));
		// A millisecond count normalizes to a Calendar for the when field.
		field("when").setNormalizedOn(h, inside.getTimeInMillis());
		assertEquals(inside.getTimeInMillis(), h.when.getTimeInMillis());
		// With both dates set inside the range, the whole Host passes.
		assertTrue(new AnnotationValidatorFactory().getPOJOValidator(Host.class).validate(h));
	}
}

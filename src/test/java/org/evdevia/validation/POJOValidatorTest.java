/*
 * Checks what AnnotationValidatorFactory builds for whole classes: which properties get
 * validators, how they are read from fields or from getter and setter pairs, and how mandatory,
 * non-updatable and class-level OGNL rules change the outcome. Person uses field annotations and
 * inherits kind from Base, while Account puts its annotations on getters. Further tests cover
 * normalizing and storing values and locale-aware display. GERMAN is also imported by the other
 * test classes for their display checks.
 */
package org.evdevia.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.evdevia.validation.annotations.Label;
import org.evdevia.validation.annotations.LabeledIntEnumItem;
import org.evdevia.validation.annotations.LabeledIntEnumValidation;
import org.evdevia.validation.annotations.OgnlValidation;
import org.evdevia.validation.annotations.RangeValidation;
import org.evdevia.validation.annotations.RegExValidation;
import org.evdevia.validation.annotations.StringEnumValidation;
import org.evdevia.validation.factories.AnnotationValidatorFactory;
import org.junit.Test;
import org.xnap.commons.i18n.I18n;

/**
 * Jobs 1 to 9: the POJO as a whole, through the factory.
 */
public class POJOValidatorTest {
	/**
	 * Loads the messages bundle in German; display tests expect label keys such as "green" to come
	 * back as German words.
	 */
	static final I18n GERMAN = new I18n(ResourceBundle.getBundle("org.evdevia.validation.messages", Locale.GERMAN));

	public static class Base {
		@StringEnumValidation({ "staff", "guest" })
		public String kind = "staff";
	}

	/**
	 * Class-level rule on the whole object: the test expects it to be checked after the properties
	 * and its expression to appear in the thrown message.
	 */
	@OgnlValidation("minAge <= maxAge")
	public static class Person extends Base {
		/**
		 * id is left out of the validated names, but setting it makes the object count as
		 * persistent.
		 */
		@Id
		@GeneratedValue
		public Long id;
		/**
		 * nullable = false makes name mandatory: checkMandatory is true and a null name fails.
		 */
		@Column(nullable = false)
		@RegExValidation("[A-Z][a-z]+")
		public String name = "Anna";
		@RegExValidation("[a-z]+")
		public String nick;
		/**
		 * updatable = false lets an invalid minAge pass whole-object validation once id is set.
		 */
		@Column(updatable = false)
		@RangeValidation(minValue = 0, maxValue = 150)
		public int minAge = 20;
		@OgnlValidation("maxAge >= 18")
		public int maxAge = 30;
		public boolean active;
		@LabeledIntEnumValidation({ @LabeledIntEnumItem(value = 1, label = @Label("red")),
				@LabeledIntEnumItem(value = 2, label = @Label("green")) })
		public int colour = 1;
		public double weight = 1234.5;
		public String note;
		public static int counter;
		@ManyToOne
		public Person parent;
	}

	/** Property access: @Id on a getter. */
	public static class Account {
		private Long id;
		private String email = "a@b";
		private int level = 1;
		private boolean vip;

		@Id
		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		/**
		 * optional = false makes email mandatory, so setting it to null fails validation.
		 */
		@Basic(optional = false)
		@RegExValidation(".+@.+")
		public String getEmail() { return email; }
		public void setEmail(String email) { this.email = email; }
		@RangeValidation(minValue = 1, maxValue = 5)
		public int getLevel() { return level; }
		public void setLevel(int level) { this.level = level; }
		public boolean isVip() { return vip; }
		public void setVip(boolean vip) { this.vip = vip; }
		/**
		 * No setter exists, so computed is left out; if it were checked, level 1 gives 10, which
		 * breaks maxValue 0 and would fail the default Account.
		 */
		@RangeValidation(maxValue = 0)
		public int getComputed() { return level * 10; }
	}

	static POJOValidator validator(Class<?> clazz) {
		return new AnnotationValidatorFactory().getPOJOValidator(clazz);
	}

	/**
	 * Gathers the covered property names so tests can compare them as a set, regardless of order.
	 */
	static HashSet<String> names(POJOValidator pv) {
		HashSet<String> names = new HashSet<String>();
		for (FieldValidator fv : pv.getAllFieldValidators())
			names.add(fv.getName());
		return names;
	}

	@Test
	public void factoryBuildsOnceAndHandsBackTheSameValidator() {
		AnnotationValidatorFactory factory = new AnnotationValidatorFactory();
		POJOValidator pv = factory.getPOJOValidator(Person.class);
		// The same factory hands back its cached instance.
		assertSame(pv, factory.getPOJOValidator(Person.class));
		assertEquals(Person.class, pv.getValidatedClass());
	}

	@Test
	public void fieldAccessTakesSuperclassAndLeavesOutSkippedProperties() throws Exception {
		POJOValidator pv = validator(Person.class);
		assertEquals(new HashSet<String>(Arrays.asList("kind", "name", "nick", "minAge", "maxAge", "active", "colour", "weight")), names(pv));
		assertTrue(pv.validate(new Person()));
		Person p = new Person();
		p.kind = "boss";
		// "boss" is outside Base's enum, so the inherited field is checked too.
		assertFalse(pv.validate(p));
		p = new Person();
		p.name = "anna";
		assertFalse(pv.validate(p));
		try {
			pv.validateThrow(p);
			fail();
		} catch (ValidationException e) {
			// The message names the failing property in brackets.
			assertTrue(e.getMessage().contains("[name]"));
		}
		try {
			pv.getFieldValidator("note");
			fail();
		} catch (NoSuchFieldException e) {
			// An unannotated String has no validator.
		}
	}

	@Test
	public void propertyAccessUsesGettersWithSetters() throws Exception {
		POJOValidator pv = validator(Account.class);
		assertEquals(new HashSet<String>(Arrays.asList("id", "email", "level", "vip")), names(pv));
		Account a = new Account();
		assertTrue(pv.validate(a));
		// 6 is above the range 1..5.
		a.setLevel(6);
		assertFalse(pv.validate(a));
		// "yes" normalizes to true and is written through setVip.
		pv.getFieldValidator("vip").setNormalizedOn(a, "yes");
		assertTrue(a.isVip());
		pv.getFieldValidator("level").setNormalizedOn(a, "3");
		assertTrue(pv.validate(a));
		// The mandatory email is now null.
		a.setEmail(null);
		assertFalse(pv.validate(a));
	}

	@Test
	public void nullFailsOnlyForMandatoryProperties() throws Exception {
		POJOValidator pv = validator(Person.class);
		Person p = new Person();
		// nick is not mandatory, so its null default passes.
		assertTrue(pv.getFieldValidator("nick").validateOn(p));
		assertTrue(pv.getFieldValidator("name").checkMandatory());
		p.name = null;
		assertFalse(pv.validate(p));
	}

	@Test
	public void nonUpdatablePropertiesAreSkippedOnceTheIdIsSet() throws Exception {
		POJOValidator pv = validator(Person.class);
		FieldValidator minAge = pv.getFieldValidator("minAge");
		Person p = new Person();
		p.minAge = -1;
		// isPersistent stays false while id is null.
		assertFalse(minAge.isPersistent(p));
		assertFalse(pv.validate(p));
		p.id = 7L;
		assertTrue(minAge.isPersistent(p));
		assertFalse(minAge.isUpdatable());
		// With id 7 the non-updatable minAge of -1 is skipped, so both validate and validateThrow
		// pass.
		assertTrue(pv.validate(p));
		pv.validateThrow(p);
	}

	@Test
	public void classLevelOgnlIsCheckedAfterTheProperties() {
		POJOValidator pv = validator(Person.class);
		Person p = new Person();
		// 40 lies inside 0..150 but breaks minAge <= maxAge against the default maxAge 30.
		p.minAge = 40;
		assertFalse(pv.validate(p));
		try {
			pv.validateThrow(p);
			fail();
		} catch (ValidationException e) {
			assertTrue(e.getMessage().contains("minAge <= maxAge"));
		}
	}

	@Test
	public void fieldLevelOgnlEvaluatesOnThePojoAndOnAContext() throws Exception {
		FieldValidator fv = validator(Person.class).getFieldValidator("maxAge");
		Person p = new Person();
		assertTrue(fv.validateOn(p));
		p.maxAge = 17;
		assertFalse(fv.validateOn(p));
		Map<String, Object> context = new HashMap<String, Object>();
		// The map keys stand for property names: maxAge 18 meets maxAge >= 18, while 10 below does
		// not.
		context.put("maxAge", 18);
		assertTrue(fv.validateOnContext(context));
		context.put("maxAge", 10);
		assertFalse(fv.validateOnContext(context));
		try {
			fv.validateOnContextThrow(context);
			fail();
		} catch (ValidationException e) {
			// expected
		}
	}

	@Test
	public void contextValuesAreCheckedByPropertyName() throws Exception {
		FieldValidator fv = validator(Person.class).getFieldValidator("name");
		Map<String, Object> context = new HashMap<String, Object>();
		// An empty context gives no name, which fails because name is mandatory.
		assertFalse(fv.validateOnContext(context));
		context.put("name", "Bob");
		assertTrue(fv.validateOnContext(context));
		fv.validateOnContextThrow(context);
		// "bob" lacks the capital first letter the pattern requires.
		context.put("name", "bob");
		try {
			fv.validateOnContextThrow(context);
			fail();
		} catch (ValidationException e) {
			// expected
		}
	}

	@Test
	public void setNormalizedOnStoresTheCanonicalValue() throws Exception {
		POJOValidator pv = validator(Person.class);
		Person p = new Person();
		// Both strings are converted before storing: "yes" to true, "42" to int 42.
		pv.getFieldValidator("active").setNormalizedOn(p, "yes");
		pv.getFieldValidator("minAge").setNormalizedOn(p, "42");
		assertTrue(p.active);
		assertEquals(42, p.minAge);
	}

	@Test
	public void displayTranslatesLabelsAndFormatsForTheLocale() throws Exception {
		POJOValidator pv = validator(Person.class);
		Person p = new Person();
		p.colour = 2;
		assertEquals("Grün", pv.getFieldValidator("colour").getDisplayValueOf(p, GERMAN));
		// 1234.5 is formatted for the German locale, with a dot grouping thousands and a comma
		// before the decimals.
		assertEquals("1.234,5", pv.getFieldValidator("weight").getDisplayValueOf(p, GERMAN));
	}
}

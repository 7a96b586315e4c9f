package org.evdevia.validation.validators;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.IPAddressValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Accepts an IP address of the allowed family as a textual literal, a byte[] of 4 or 16 bytes or
 * an InetAddress. Text is never looked up as a host name. Normalization gives the address in the
 * property's type.
 */
public class IPAddressValidator implements ValueValidator {
	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	/**
	 * Hex digits, colons and dots, with a colon and not starting with a dot: InetAddress reads such
	 * text as an IPv6 literal, or refuses it, and never looks it up.
	 */
	private static final Pattern IPV6 = Pattern.compile("(?=.*:)[0-9a-fA-F:][0-9a-fA-F:.]*");
	IPAddressValidation.Type type;
	boolean mandatory;
	Class<?> propertyType;

	public IPAddressValidator(IPAddressValidation.Type type, boolean mandatory, Class<?> propertyType) {
		this.type = type;
		this.mandatory = mandatory;
		this.propertyType = propertyType;
	}

	/**
	 * Text that is no literal, or a byte[] of another length, throws IllegalArgumentException; a
	 * type that is none of the three throws ClassCastException.
	 */
	private InetAddress parse(Object value) {
		try {
			if (value instanceof InetAddress)
				return (InetAddress) value;
			if (value instanceof byte[])
				return InetAddress.getByAddress((byte[]) value);
			if (value instanceof String) {
				String s = (String) value;
				if (IPV4.matcher(s).matches() || IPV6.matcher(s).matches())
					return InetAddress.getByName(s);
				throw new IllegalArgumentException("The value [" + value + "] is not an IP address literal.");
			}
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("The value [" + value + "] is not an IP address.", e);
		}
		throw new ClassCastException("Cannot normalize class " + value.getClass() + " to an IP address.");
	}

	public boolean validate(Object value) {
		if (value == null)
			return !isMandatory();
		InetAddress address;
		try {
			address = parse(value);
		} catch (IllegalArgumentException e) {
			return false;
		} catch (ClassCastException e) {
			return false;
		}
		if (type == IPAddressValidation.Type.IPV4)
			return address instanceof Inet4Address;
		if (type == IPAddressValidation.Type.IPV6)
			return address instanceof Inet6Address;
		return true;
	}

	@Override
	public void validateThrow(Object value) {
		if (!validate(value))
			throw new ValidationException("The value [" + value + "] is not an IP address of type [" + type + "].");
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public Object normalize(Object value) {
		if (value == null)
			return null;
		InetAddress address = parse(value);
		if (propertyType == String.class)
			return address.getHostAddress();
		if (propertyType == byte[].class)
			return address.getAddress();
		return address;
	}

	public String getDisplayString(Object value, I18n i18n) {
		if (value == null)
			return null;
		return parse(value).getHostAddress();
	}

}

package org.evdevia.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An IP address property (String, byte[] or InetAddress) of the family that type allows.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IPAddressValidation {
	enum Type { IPV4, IPV6, ANY }

	Type type() default Type.ANY;
}

/*
 * Hands out one annotation-based POJO validator per class, building it on first request and
 * keeping it in a map so later requests for the same class reuse that instance.
 */
package org.evdevia.validation.factories;

import java.util.HashMap;
import java.util.Map;

import org.evdevia.validation.POJOValidator;
import org.evdevia.validation.ValidatorFactory;
import org.evdevia.validation.validators.AnnotationPOJOValidator;

/**
 * Creates AnnotationValidators.
 *
 *
 */
public class AnnotationValidatorFactory implements ValidatorFactory
{

    Map<Class<?>, POJOValidator> cache = new HashMap<Class<?>, POJOValidator>();

    /**
     * Synchronized so two threads asking for one uncached class cannot each build and store a
     * validator.
     */
    synchronized public POJOValidator getPOJOValidator(Class<?> clazz)
    {
        POJOValidator pv = cache.get(clazz);
        if (pv == null) {
            pv = new AnnotationPOJOValidator(clazz);
            cache.put(clazz, pv);
        }
        return pv;
    }

}

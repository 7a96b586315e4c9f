/*
 * Validates a single POJO field whose value is a compound of several members, and reads, checks
 * and sets those members by delegating to the compound value validator given at construction.
 * Field reads and writes go through the superclass; member indexes are passed straight to the
 * compound validator.
 */
package org.evdevia.validation.validators;

import java.lang.reflect.InvocationTargetException;

import org.evdevia.util.reflect.FieldAccessor;
import org.evdevia.validation.CompoundFieldValidator;
import org.evdevia.validation.CompoundValueValidator;
import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;

public class AnnotationCompoundFieldValidator
extends AnnotationFieldValidator
implements CompoundFieldValidator
{

    protected AnnotationCompoundFieldValidator(FieldAccessor fieldAccessor,
            CompoundValueValidator valueValidator) {
        super(fieldAccessor, valueValidator);
    }
    
    /* (non-Javadoc)
     * @see org.evdevia.validation.CompoundFieldValidator#getMemberCount()
     */
    public int getMemberCount() {
        return getCompoundValueValidator().getMemberCount();
    }

    public void setNormalizedMemberOn(Object pojo, int i, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException 
    {
        // setNormalized returns the compound to store, so its result is written back to the field
        // rather than relying on a change in place.
        Object compound = super.getValueOf(pojo);
        Object nc = getCompoundValueValidator().setNormalized(compound, i, value);
        super.setValueOn(pojo, nc);
    }

    public CompoundValueValidator getCompoundValueValidator() {
        // The cast relies on the constructor accepting only a CompoundValueValidator.
        return (CompoundValueValidator)getValueValidator();
    }

    public ValueValidator getMemberValueValidator(int i) {
        return getCompoundValueValidator().getMemberValidator(i);
    }

    public boolean validateMember(int i, Object memberValue) {
        return getCompoundValueValidator().validateMember(i, memberValue);
    }

    public void validateMemberThrow(int i, Object memberValue) {
        // Any failure, including a bad index or type, is rethrown as a ValidationException naming
        // the member, field and class, with the original as cause.
        try {
            getCompoundValueValidator().validateMemberThrow(i, memberValue);
        }
        catch (Throwable e) {
            throw new ValidationException("Failure validating member [" + i + "] of field [" + getName() + "] of class [" + getDeclaringClass() + "].", e);
        }
    }
    
    public Object getMemberValueOf(Object pojo, int i) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return getCompoundValueValidator().getMember(super.getValueOf(pojo), i);
    }
}

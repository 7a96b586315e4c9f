/*
 * Validates a long made of several packed bit fields by running one single-field validator per
 * field, and packs member values back into such a long. Subclasses must call setValidators before
 * any other method, since every method reads that array. validate and validateThrow extract each
 * field with its validator's low bit and mask and check the fields in array order; normalizedLong
 * builds a packed value either by masking a whole number to the union of all field masks or by
 * shifting array elements into their fields one by one.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.CompoundValueValidator;
import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.xnap.commons.i18n.I18n;

/**
 * Generic range validator for numerical ranges of bit fields.
 * 
 *
 */
public abstract class AbstractBitFieldsRangeValidator
implements CompoundValueValidator
{
    
    AbstractBitFieldRangeValidator[] validators;

    protected void setValidators(AbstractBitFieldRangeValidator[] validators) {
        this.validators = validators;
    }
    
    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#validate(java.lang.Object)
     */
    public boolean validate(Object value) {
        // Only Number values pass here, while a member validator on its own also takes numeric
        // Strings.
        if (value == null)
            return false;
        if (!(value instanceof Number))
            return false;
        long lv = ((Number)value).longValue();

        // Fields are checked in order and the first failure ends the check; for a field at lowBit
        // 4 with nBits 4, the value 0x5A gives (0x5A >> 4) & 0xF = 5. An empty array accepts every
        // Number.
        for (AbstractBitFieldRangeValidator v : validators){
            if (!v.validate((lv >> v.getLowBit()) & v.getMask()))
                return false;
        }
            
        return true;
    }

    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#isMandatory()
     */
    public boolean isMandatory() {
        return true;
    }

    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#validateThrow(java.lang.Object)
     */
    public void validateThrow(Object value) {
        // The first member that fails throws its own ValidationException; null and non-numbers are
        // rejected only after the numeric case.
        if (value instanceof Number){
            long lv = ((Number)value).longValue();        
            for (AbstractBitFieldRangeValidator v : validators){
                v.validateThrow((lv >> v.getLowBit()) & v.getMask());
            }
            return;
        }
        if (value == null)
            throw new ValidationException("Null is not allowed as a bit field value.");
        throw new ClassCastException("Cannot cast class [" + value.getClass() + "] to a bit field value.");
    }
    
    abstract public Object normalize(Object value);

    public int getMemberCount() {
        return validators.length;
    }

    /**
     * An index outside the validators array throws ArrayIndexOutOfBoundsException.
     */
    public ValueValidator getMemberValidator(int i) {
        return validators[i];
    }

    protected long normalizedLong(Object value) {
        if (value == null)
            throw new ValidationException("Null is not allowed as a bit field value.");
        if (value instanceof Number) {
            // Bits outside every field are cleared: fields at (lowBit 0, nBits 4) and (lowBit 8,
            // nBits 4) give mask 0xF0F, so 0xFFF becomes 0xF0F.
            long mask = 0L;
            for (int n = getValidators().length, i = 0;  i < n ; ++i )
                mask |= validators[i].getShiftedMask();
            return ((Number)value).longValue() & mask;
        }
        else if (value instanceof String) {
            long v = Long.valueOf((String)value);
            long mask = 0L;
            for (int n = getValidators().length, i = 0;  i < n ; ++i )
                mask |= validators[i].getShiftedMask();
            return v & mask;
        }
        else if (value instanceof long[]) {
            // In each array branch element i goes to validator i and is masked and shifted into
            // its field; the shorter length wins, so missing elements leave their fields zero and
            // extra ones are ignored. With the fields above, {3, 2} packs to 3 | (2 << 8) = 0x203.
            long[] values = (long[]) value;
            int n = getValidators().length;
            long ret = 0L;
            for(int i = 0; i < n && i < values.length; ++i)
                ret |= validators[i].normalizedLong(values[i]);
            return ret;
        }
        else if (value instanceof int[]) {
            int[] values = (int[]) value;
            int n = getValidators().length;
            long ret = 0L;
            for(int i = 0; i < n && i < values.length; ++i)
                ret |= validators[i].normalizedLong(values[i]);
            return ret;
        }
        else if (value instanceof short[]) {
            short[] values = (short[]) value;
            int n = getValidators().length;
            long ret = 0L;
            for(int i = 0; i < n && i < values.length; ++i)
                ret |= validators[i].normalizedLong(values[i]);
            return ret;
        }
        else if (value instanceof byte[]) {
            byte[] values = (byte[]) value;
            int n = getValidators().length;
            long ret = 0L;
            for(int i = 0; i < n && i < values.length; ++i)
                ret |= validators[i].normalizedLong(values[i]);
            return ret;
        }
        else if (value instanceof Number[]) {
            Number[] values = (Number[]) value;
            int n = getValidators().length;
            long ret = 0L;
            for(int i = 0; i < n && i < values.length; ++i)
                ret |= validators[i].normalizedLong(values[i]);
            return ret;
        }
        else
            throw new ValidationException("Cannot normalize class [" + value.getClass() + "] to a compound bit field.");
    }
    
    abstract public Object setNormalized(Object compound, int i, Object value);

    public boolean validateMember(int i, Object memberValue) {
        return getMemberValidator(i).validate(memberValue);
    }

    public void validateMemberThrow(int i,  Object memberValue) {
        getMemberValidator(i).validateThrow(memberValue);
    }

    /**
     * Returns the array itself, so changes to it affect this validator.
     */
    public AbstractBitFieldRangeValidator[] getValidators() {
        return validators;
    }

    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#getDisplayString(java.lang.Object, org.xnap.commons.i18n.I18n)
     */
    @Override
    public String getDisplayString(Object value, I18n i18n) {
        if (value == null)
            return null;
        // Formats the subclass's normalize result with the locale of the given I18n resources.
        NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
        return nf.format(normalize(value));
    }

}

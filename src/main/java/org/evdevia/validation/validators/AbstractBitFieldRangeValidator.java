/*
 * Checks that a single bit field's value lies within optional bounds, and converts between a plain
 * field value and its position inside a packed long. The mask and shifted mask come from nBits and
 * lowBit through buildMask, which every constructor and both width setters call so the three stay
 * in step. validate masks a value to the field width before comparing it with the bounds,
 * normalizedLong masks and shifts a value into place, and extractLong reverses that; subclasses
 * supply normalize, which is used for display.
 */
package org.evdevia.validation.validators;

import java.text.NumberFormat;

import org.evdevia.validation.ValidationException;
import org.evdevia.validation.ValueValidator;
import org.evdevia.validation.annotations.BitFieldRangeValidation;
import org.xnap.commons.i18n.I18n;

/**
 * Generic range validator for numerical ranges of bit fields.
 * 
 *
 */
public abstract class AbstractBitFieldRangeValidator
implements ValueValidator
{
    
    /**
     * Null bounds mean no limit on that side.
     */
    private Long minValue;
    private Long maxValue;
    private int lowBit;
    private int nBits;
    private long mask;
    private long shiftedMask;
    
    /**
     * Sets the low nBits bits: for nBits 8, Long.MAX_VALUE (63 one bits) shifted right by 55
     * leaves 0xFF, and with lowBit 4 the shifted mask is 0xFF0; widths of 64 or more use all 64
     * bits.
     */
    private void buildMask() {
        if (nBits >= 64)
            mask = -1L;
        else
            mask = Long.MAX_VALUE >> (63-nBits);
        shiftedMask = mask << lowBit;
    }
    
    public AbstractBitFieldRangeValidator (){
        lowBit = 0;
        nBits = 32;
        buildMask();
    }

    public AbstractBitFieldRangeValidator(BitFieldRangeValidation range){
        if (range == null) {
            // Without an annotation, the defaults of the no-argument constructor apply.
            nBits = 32;
            buildMask();
            return;
        }
        // The extreme long values act as unset in the annotation and leave the bound null.
        if (range.minValue() > Long.MIN_VALUE)
            this.minValue = range.minValue();
        if (range.maxValue() < Long.MAX_VALUE)
            this.maxValue = range.maxValue();
    
        this.lowBit = range.lowBit();
        this.nBits = range.nBits();
        buildMask();
    }

    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#validate(java.lang.Object)
     */
    public boolean validate(Object value) {
        if (value == null)
            return false;
        long v;
        if (value instanceof Long) {
            v = (Long) value;
        }
        else {
            if (value instanceof Integer)
                v = (Integer) value;
            else if (value instanceof Short)
                v = (Short) value;
            else if (value instanceof Byte)
                v = (Byte) value;
            else if (value instanceof String) {
                try {
                    v = Long.valueOf((String)value);
                }
                catch (NumberFormatException e) {
                    return false;
                }
            }
            else
                return false;
        }
        
        // Only the low nBits bits are compared, so with nBits 8 the value 300 is checked as 44 and
        // -1 as 255; the value is not shifted, so it must already be the extracted field.
        v &= mask;
        
        if (minValue != null && v < minValue)
            return false;
        if (maxValue != null && v > maxValue)
            return false;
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
        if (!this.validate(value))
            throw new ValidationException("The value [" + value + "] is not contained in the allowed bit field range [" + this.minValue + "," + this.maxValue + "].");        
    }

    /**
     * Unlike validate, any Number is accepted and a bad String throws NumberFormatException. Value
     * 5 with lowBit 4 and nBits 3 gives (5 & 7) << 4 = 80.
     */
    protected long normalizedLong(Object value) {
        if (value == null)
            throw new ValidationException("Null is not allowed as a bit field value.");
        long v;
        if (value instanceof Number) {
            v = ((Number)value).longValue();
        }
        else if (value instanceof String) {
            v = Long.valueOf((String)value);
        }
        else
            throw new ClassCastException("Cannot normalize class " + value.getClass()+ " to a bitfield value.");
        return (v & mask) << lowBit;
    }

    /**
     * Inverse of normalizedLong: 80 with lowBit 4 and nBits 3 yields 5; the mask also drops sign
     * bits brought in by the arithmetic shift.
     */
    protected long extractLong(long v) {
        return (v >> lowBit) & mask;
    }
    
    abstract public Object normalize(Object value);

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public int getLowBit() {
        return lowBit;
    }

    /**
     * Changing lowBit or nBits rebuilds both masks; the bounds are left as they are.
     */
    public void setLowBit(int lowBit) {
        this.lowBit = lowBit;
        buildMask();
    }

    public int getNBits() {
        return nBits;
    }

    public void setNBits(int bits) {
        this.nBits = bits;
        buildMask();
    }
    
    public long getMask() {
        return mask;
    }
    
    public long getShiftedMask() {
        return shiftedMask;
    }

    /* (non-Javadoc)
     * @see org.evdevia.validation.ValueValidator#getDisplayString(java.lang.Object, org.xnap.commons.i18n.I18n)
     */
    @Override
    public String getDisplayString(Object value, I18n i18n) {
        if (value == null)
            return null;
        NumberFormat nf = NumberFormat.getInstance(i18n.getResources().getLocale());
        return nf.format(normalize(value));
    }

}

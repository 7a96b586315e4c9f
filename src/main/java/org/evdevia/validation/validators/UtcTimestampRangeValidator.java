/*
 * Fits the calendar range check to UtcTimestamp values: normalize turns Calendars and parsable
 * input into UtcTimestamps, and validate unwraps them for the inherited range test.
 */
package org.evdevia.validation.validators;

import java.util.Calendar;

import org.evdevia.util.datetime.UtcTimestamp;
import org.evdevia.validation.annotations.CalendarRangeValidation;

public class UtcTimestampRangeValidator extends CalendarRangeValidator {

    public UtcTimestampRangeValidator() {
        super();
    }

    public UtcTimestampRangeValidator(CalendarRangeValidation range, boolean mandatory) {
        super(range, mandatory);
    }

    @Override
    public Object normalize(Object value) {
        // Null and UtcTimestamp values pass through unchanged; a Calendar is wrapped directly, and
        // anything else is parsed first.
        if (value != null && !(value instanceof UtcTimestamp)) {
            if (value instanceof Calendar) {
                return new UtcTimestamp((Calendar) value);
            }
            Calendar c = parseCalendar(value);
            return new UtcTimestamp(c);
        } else {
            return value;
        }
    }

    @Override
    public boolean validate(Object value) {
        if (value == null) {
            // A missing value is valid only when the field is not mandatory.
            return !isMandatory();
        }
        if (value instanceof UtcTimestamp) { // Check value correctness
            return validateCalendar(((UtcTimestamp) value).toCalendar());
        } else {
            // Values of any other type fall back to the parent's validation.
            return super.validate(value);
        }
    }

}

package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

import java.time.Duration;

/**
 * A TimeShift object shifts each date of each value of a series by a given offset period of time.
 */
public class TimeShift extends SimpleTransform {

    private final Duration fOffset;

    TimeShift(Transform input, @Param("offset") Duration offset) {
        super(input);
        // The offset is stored as given, and null is not rejected.
        fOffset = offset;
    }

    /**
     * Creates a time-shift transform with a zero offset.
     */
    TimeShift(Transform input) {
        super(input);
        // A zero offset leaves every timestamp unchanged.
        fOffset = Duration.ZERO;
    }

    public Duration getOffset() {
        return fOffset;
    }
}

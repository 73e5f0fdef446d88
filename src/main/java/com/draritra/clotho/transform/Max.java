package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

/**
 * A transform object which computes a maximum (i.e. higher) value from a series of values (i.e. time-sequence of
 * scalars).
 *
 * Optionally, it may define an aggregation function aggregating result values together (see {@link Aggregator}).
 */
public class Max extends Top {

    /**
     * Creates a transform which extract the maximum value of the previous transform.
     * @param input input transform.
     */
    protected Max(Transform input) {
        // A Top count of 1 selects the maximum, while Min passes -1.
        super(input, 1);
    }

    /**
     * Creates a transform which extract the maximum value of the previous transform.
     * @param input input transform.
     * @param count not used, a single maximum value is extracted.
     */
    protected Max(Transform input, @Param("count") int count) {
        // count is ignored; a single maximum is always extracted, whatever value is passed.
        super(input, 1);
    }

    /**
     * Creates a transform which extract the maximum value of the previous transform then aggregate values.
     * @param input input transform.
     * @param function aggregator function.
     */
    protected Max(Transform input, @Param("function") Aggregator function) {
        // The function is handed to Top, which stores it alongside the fixed count of 1.
        super(input, 1, function);
    }

    /**
     * Creates a transform which extract the maximum value of the previous transform then aggregate values.
     *
     * @param input input transform.
     * @param count not used, a single maximum value is extracted.
     * @param function aggregator function.
     */
    protected Max(Transform input, @Param("count") int count, @Param("function") Aggregator function) {
        super(input, 1, function);
    }

}

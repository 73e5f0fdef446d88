package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

/**
 * A transform object which computes a minimum (i.e. lower) value from a series of values (i.e. time-sequence of scalars).
 *
 * Optionally, it may define an aggregation function aggregating the result values together (see {@link Aggregator}).
 */
public class Min extends Top {

    /**
     * Creates a transform which extract the minimum value of the previous transform.
     */
    protected Min(Transform input) {
        // A Top count of -1 selects the minimum, while Max passes 1.
        super(input, -1);
    }

    /**
     * Creates a transform which extract the minimum value of the previous transform.
     * @param count not used, a single minimum value is extracted.
     */
    protected Min(Transform input, @Param("count") int count) {
        // count is ignored; a single minimum is always extracted, whatever value is passed.
        super(input, -1);
    }

    /**
     * Creates a transform which extract the minimum value of the previous transform then aggregate values.
     * @param function aggregator function
     */
    protected Min(Transform input, @Param("function") Aggregator function) {
        // The function is handed to Top, which stores it with the fixed count of -1.
        super(input, -1, function);
    }

    /**
     * Creates a transform which extract the minimum value of the previous transform then aggregate values.
     * @param count not used, a single minimum value is extracted.
     * @param function the aggregator function.
     */
    protected Min(Transform input, @Param("count") int count, @Param("function") Aggregator function) {
        super(input, -1, function);
    }

}

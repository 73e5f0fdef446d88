package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

/**
 * A transform object which computes maximum (i.e. higher) or minimum (i.e. lower) values from a series values
 * (i.e. time-sequence of scalars).
 *
 * Optionally, it may define an aggregation function aggregating result values together (see {@link Aggregator}).
 */
public class Top extends SimpleTransform {

    private final int fCount;
    private final Aggregator fFunction;

    protected Top(Transform input, @Param("count") int count) {
        // No aggregator is set, so getFunction returns null.
        this(input, count, null);
    }

    protected Top(Transform input, @Param("count") int count, @Param("function") Aggregator function) {
        super(input);
        // In Max and Min the sign of count picks the direction: Max passes 1 and Min passes -1.
        fCount = count;
        fFunction = function;
    }

    public int getCount() {
        return fCount;
    }

    public Aggregator getFunction() {
        return fFunction;
    }

}

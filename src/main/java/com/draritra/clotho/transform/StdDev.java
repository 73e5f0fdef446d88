package com.draritra.clotho.transform;

/**
 * A statistic object which computes the StD (Standard Deviation) value of a time series which is the square root of
 * variance value computed over a series (collection) of scalars.
 */
public class StdDev extends SimpleTransform {

    /**
     * Protected constructor with no parameters besides the input transform.
     */
    protected StdDev(Transform input) {
        super(input);
    }

}

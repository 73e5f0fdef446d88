package com.draritra.clotho.transform;

/**
 * A statistic object which computes the Sum value of a time series which is the sum of a series (collection) of scalars.
 */
public class Sum extends SimpleTransform {

    Sum(Transform input) {
        // Package-private constructor with no parameters besides the input transform.
        super(input);
    }

}

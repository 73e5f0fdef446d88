package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * This transform will calculate each value in input series to the power of exponent.
 */
public class Pow extends SimpleTransform {

    private final float fExponent;

    /**
     * Creates a power transform with given exponent
     * @param exponent power to apply to all values
     */
    Pow(Transform input, @Param("exponent") float exponent) {
        // The exponent is stored as given. Any float is accepted, including negative or fractional
        // values.
        super(input);
        fExponent = exponent;
    }

    public float getExponent() {
        return fExponent;
    }
}

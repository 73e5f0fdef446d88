package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Map Clotho series' values to a finite range defined by lower bound and upper bound parameters.
 * Both bounds must either be numbers or both be not a number.
 */
public class MapValues extends SimpleTransform {
    private final double fLowerBound;
    private final double fUpperBound;
    private final double fTargetValue;

    MapValues(
            Transform input,
            @Param("lowerBound") double lowerBound,
            @Param("upperBound") double upperBound,
            @Param("targetValue") double targetValue
    ) {
        super(input);
        fLowerBound = lowerBound;
        fUpperBound = upperBound;
        fTargetValue = targetValue;

        // The XOR throws when exactly one bound is NaN, for example (NaN, 5). The pair (NaN, NaN)
        // passes.
        if (Double.isNaN(fLowerBound) ^ Double.isNaN(fUpperBound)) {
            throw new TransformException(
                "If lower-bound value is not a number, then upper-bound value must also be a not a number " +
                "(vice-versa)."
            );
        }

        // Comparisons with NaN are false, so two NaN bounds skip this check. Equal bounds are
        // allowed.
        if (lowerBound > upperBound) {
            throw new TransformException(
                String.format(
                    "Min value for mapValues is greater than the max value. " +
                    "Min value = %f , max value = %f", lowerBound, upperBound
                )
            );
        }
    }

    /**
     * Gets lower range boundary.
     *
     * @return Lower boundary, possibly NAN
     */
    public double getLowerBound() {
        return fLowerBound;
    }

    /**
     * Gets upper range boundary.
     *
     * @return Upper boundary, possibly NAN
     */
    public  double getUpperBound() {
        return fUpperBound;
    }

    /**
     * Gets the target value.
     *
     * @return Target value
     */
    public double getTargetValue() {
        return fTargetValue;
    }
}

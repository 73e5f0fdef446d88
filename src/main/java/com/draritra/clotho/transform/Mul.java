package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Transform to multiply each value in each series. With either a fixed float factor or a factor time series.
 */
public class Mul extends SimpleTransform {

    /**
     * Exactly one of the fixed factor and the factor transform is set, depending on the
     * constructor used.
     */
    private final Float fFactor;
    private final Transform fTransformFactor;

    Mul(Transform input, @Param("factor") float factor) {
        super(input);
        fFactor = factor;
        fTransformFactor = null;
    }

    /**
     * Multiplies each value in series by factor time series.
     * @param input series to have each value multiplied by.
     * @param factor transform providing the factor series.
     */
    public Mul(Transform input, @Param("transformFactor") Transform factor) {
        super(input);
        fFactor = null;
        fTransformFactor = factor;
    }

    public float getFactor() {
        // Returns 1 when a factor series is used instead of a fixed factor.
        return fFactor == null ? 1 : fFactor;
    }

    public Transform getTransformFactor() {
        return fTransformFactor;
    }
}

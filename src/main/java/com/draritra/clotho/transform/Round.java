/*
 * Carries one float precision for a transform over a single input transform.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

public class Round extends SimpleTransform {

    private final float fPrecision;

    /**
     * The precision is stored as given, without a range check.
     */
    protected Round(Transform input, @Param("precision") float precision) {
        super(input);
        fPrecision = precision;
    }

    public float getPrecision() {
        return fPrecision;
    }
}

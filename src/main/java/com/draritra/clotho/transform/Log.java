/*
 * Holds a float base for a transform that wraps one input transform.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

public class Log extends SimpleTransform {

    private final float fBase;

    Log(Transform input) {
        // Without a base, Math.E is narrowed to float and used.
        this(input, (float)Math.E);
    }

    Log(Transform input, @Param("base") float base) {
        super(input);
        fBase = base;
    }

    public float getBase() {
        return fBase;
    }
}

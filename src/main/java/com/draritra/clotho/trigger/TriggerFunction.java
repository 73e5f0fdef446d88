/*
 * Holds the bands that define a trigger level's test.
 */
package com.draritra.clotho.trigger;

import java.util.Arrays;

public class TriggerFunction {
    private final TriggerFunctionBand[] fBands;

    public TriggerFunction(TriggerFunctionBand[] bands) {
        // The copy always has length two. Extra bands are dropped, and one band becomes [band,
        // null].
        fBands = Arrays.copyOf(bands, 2);
    }

    public TriggerFunctionBand[] getBands() {
        return fBands;
    }
}

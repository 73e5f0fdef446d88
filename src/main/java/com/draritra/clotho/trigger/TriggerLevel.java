/*
 * Describes one trigger level as a band function, a tolerance and an integer level. The builder
 * collects bands in order, and create wraps them in a TriggerFunction, which keeps only the first
 * two.
 */
package com.draritra.clotho.trigger;

import java.util.ArrayList;
import java.util.List;

public class TriggerLevel {

    /**
     * A builder whose level is never set produces this value, because an unset int field is zero.
     */
    public static final int LEVEL_OFF = 0;

    private final TriggerFunction fFunction;
    private final TriggerTolerance fTolerance;
    private final int fLevel;

    public TriggerLevel(TriggerFunction function, TriggerTolerance tolerance, int level) {
        fFunction = function;
        fTolerance = tolerance;
        fLevel = level;
    }

    public TriggerFunction getFunction() {
        return fFunction;
    }

    public TriggerTolerance getTolerance() {
        return fTolerance;
    }

    public int getLevel() {
        return fLevel;
    }

    public static class TriggerLevelBuilder {
        private final List<TriggerFunctionBand> fBands = new ArrayList<>();
        /**
         * Defaults to a zero tolerance, so setTolerance is optional.
         */
        private TriggerTolerance fTolerance = new TriggerTolerance(0.0f);
        private int fLevel;

        public TriggerLevelBuilder setLevel(int level) {
            fLevel = level;
            return this;
        }
        public TriggerLevelBuilder setTolerance(float tolerance) {
            fTolerance = new TriggerTolerance(tolerance);
            return this;
        }
        public TriggerLevelBuilder addFunctionBand(TriggerFunctionOperator operator, float value) {
            fBands.add(new TriggerFunctionBand(operator, value));
            return this;
        }
        public TriggerLevel create() {
            // The bands are copied into an array here, so bands added to the builder later do not
            // change this level.
            return new TriggerLevel(
                new TriggerFunction(fBands.toArray(new TriggerFunctionBand[fBands.size()])),
                fTolerance,
                fLevel);
        }
    }
}

/*
 * Describes a trigger with a window, a confidence value, a threshold and an expected slope sign,
 * besides the dimension and levels. The builder stores each setting and create passes them in the
 * constructor's order, in which the slope flag comes before the threshold. Levels pass through as
 * a view, so levels added later also show in built triggers.
 */
package com.draritra.clotho.trigger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinearPredictorTrigger extends Trigger {

    private final Duration fWindow;
    private final float fConfidence;
    private final float fThreshold;
    private final boolean fExpectedSlopePositive;

    public LinearPredictorTrigger(String uid, String dimensionName, Duration window, float confidence, boolean expectedSlopePositive, float threshold, List<? extends TriggerLevel> levels) {
        super(uid, dimensionName, levels);
        fWindow = window;
        fConfidence = confidence;
        fExpectedSlopePositive = expectedSlopePositive;
        fThreshold = threshold;
    }

    public Duration getWindow() {return fWindow;}
    public float getConfidence() {return fConfidence;}
    public boolean getExpectedSlopePositive() {return fExpectedSlopePositive;}
    public float getThreshold() {return fThreshold;}

    /**
     * Unset primitive settings keep Java defaults, so create without setters gives confidence 0,
     * threshold 0 and a slope flag of false. The window and the strings stay null.
     */
    public static class TriggerBuilder {
        private String fUID;
        private String fDimensionName;
        private Duration fWindow;
        private float fConfidence;
        private boolean fExpectedSlopePositive;
        private float fThreshold;
        private final List<TriggerLevel> fLevels = new ArrayList<>();

        public TriggerBuilder setUID(String uid) {
            fUID = uid;
            return this;
        }
        public TriggerBuilder setDimensionName(String dimensionName) {
            fDimensionName = dimensionName;
            return this;
        }
        public TriggerBuilder setWindow(Duration window) {
            fWindow = window;
            return this;
        }
        public TriggerBuilder setConfidence(float confidence) {
            fConfidence = confidence;
            return this;
        }
        public TriggerBuilder setExpectedSlopePositive(boolean expectedSlopePositive) {
            fExpectedSlopePositive = expectedSlopePositive;
            return this;
        }
        public TriggerBuilder setThreshold(float threshold) {
            fThreshold = threshold;
            return this;
        }
        public TriggerBuilder addLevel(TriggerLevel level) {
            fLevels.add(level);
            return this;
        }
        public TriggerBuilder addLevel(Collection<? extends TriggerLevel> levels) {
            fLevels.addAll(levels);
            return this;
        }
        public LinearPredictorTrigger create() {
            // The arguments must follow the constructor's order; swapping the two floats would
            // still compile but would mix up confidence and threshold.
            return new LinearPredictorTrigger(fUID, fDimensionName, fWindow, fConfidence, fExpectedSlopePositive, fThreshold, fLevels);
        }
    }
}

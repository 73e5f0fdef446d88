/*
 * Describes a trigger on a dimension that carries an optional aggregator and time window alongside
 * its levels, built directly or through the nested builder. The builder collects fields and
 * levels, then passes them unchanged to the constructor.
 */
package com.draritra.clotho.trigger;

import com.draritra.clotho.function.Aggregator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BandTrigger extends Trigger {

    private final Aggregator fAggregator;
    private final Duration fWindow;

    public BandTrigger(String uid, String dimensionName, Aggregator aggregator, Duration window, List<? extends TriggerLevel> levels) {
        super(uid, dimensionName, levels);
        fAggregator = aggregator;
        fWindow = window;
    }

    public Aggregator getAggregator() {return fAggregator;}
    public Duration getWindow() {return fWindow;}

    /**
     * Both values are needed; if either is null, no data window is in use.
     */
    public boolean hasDataWindow() {
        return fAggregator != null && fWindow != null;
    }

    public static class TriggerBuilder {
        private String fUID;
        private String fDimensionName;
        private Aggregator fAggregator;
        private Duration fWindow;
        /**
         * Handed to the constructor as is, and Trigger wraps it in a view rather than copying it.
         * Levels added after create therefore also appear in triggers already built from this
         * builder. Unset fields stay null.
         */
        private final List<TriggerLevel> fLevels = new ArrayList<>();

        public TriggerBuilder setUID(String uid) {
            fUID = uid;
            return this;
        }
        public TriggerBuilder setDimensionName(String dimensionName) {
            fDimensionName = dimensionName;
            return this;
        }
        public TriggerBuilder setAggregator(Aggregator aggregator) {
            fAggregator = aggregator;
            return this;
        }
        public TriggerBuilder setWindow(Duration window) {
            fWindow = window;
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
        public BandTrigger create() {
            return new BandTrigger(fUID, fDimensionName, fAggregator, fWindow, fLevels);
        }
    }
}

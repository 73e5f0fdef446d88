/*
 * Describes a trigger that has only an identifier, a dimension name and levels; the nested builder
 * gathers these and calls the constructor. The level list passes through as a view, so levels
 * added to the builder after create also show in triggers already built from it.
 */
package com.draritra.clotho.trigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GapTrigger extends Trigger {

    public GapTrigger(String uid, String dimensionName, List<? extends TriggerLevel> levels) {
        super(uid, dimensionName, levels);
    }

    public static class TriggerBuilder {
        private String fUID;
        private String fDimensionName;
        private final List<TriggerLevel> fLevels = new ArrayList<>();

        public TriggerBuilder setUID(String uid) {
            fUID = uid;
            return this;
        }
        public TriggerBuilder setDimensionName(String dimensionName) {
            fDimensionName = dimensionName;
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
        public GapTrigger create() {
            return new GapTrigger(fUID, fDimensionName, fLevels);
        }
    }
}

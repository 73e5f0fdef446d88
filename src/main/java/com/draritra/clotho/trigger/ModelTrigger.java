/*
 * Describes a trigger that carries a direction, a model name and a flow ID as plain strings,
 * besides the dimension and levels. The nested builder gathers these and create passes them on,
 * with levels before the three strings.
 */
package com.draritra.clotho.trigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModelTrigger extends Trigger {
    /**
     * No setters exist, so these fields hold the constructor's values for the trigger's whole
     * life.
     */
    private String fDirection;
    private String fModel;
    private String fFlowID;

    public ModelTrigger(String uid, String dimensionName, Collection<? extends TriggerLevel> levels, String direction, String model,
            String flowID) {
        super(uid, dimensionName, levels);
        fDirection = direction;
        fModel = model;
        fFlowID = flowID;
    }

    public String getDirection() { return fDirection; }
    public String getModel() { return fModel; }
    public String getFlowID() { return fFlowID; }

    public static class TriggerBuilder {
        private String fUID;
        private String fDimensionName;
        private String fDirection;
        private String fModel;
        private String fFlowID;
        /**
         * Passed to the trigger without copying, so levels added after create show in triggers
         * already built from it.
         */
        private final List<TriggerLevel> fLevels = new ArrayList<>();

        public TriggerBuilder setUID(String uid){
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
        /**
         * Each call replaces the stored direction rather than adding to it, so the last call wins.
         */
        public TriggerBuilder addDirection(String direction){
            fDirection = direction;
            return this;
        }
        public TriggerBuilder setModel(String model){
            fModel = model;
            return this;
        }
        public TriggerBuilder setFlowID(String flowID){
            fFlowID = flowID;
            return this;
        }
        public ModelTrigger create() {
            return new ModelTrigger(fUID, fDimensionName, fLevels, fDirection, fModel, fFlowID);
        }
    }

}

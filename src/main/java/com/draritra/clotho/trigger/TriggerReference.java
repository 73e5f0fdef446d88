/*
 * Identifies a trigger by its UID string and carries a trigger type that can be changed and plays
 * no part in equality or hashing.
 */
package com.draritra.clotho.trigger;

public class TriggerReference {
    private final String fUID;
    /**
     * Null until setTriggerType is called.
     */
    private ITriggerConstants.TriggerType fTriggerType;

    public TriggerReference(String uid) {
        super();
        fUID=uid;
    }

    public String getUID() {
        return fUID;
    }

    public ITriggerConstants.TriggerType getTriggerType(){
        return fTriggerType;
    }

    public void setTriggerType(ITriggerConstants.TriggerType triggerType){
        fTriggerType=triggerType;
    }

    @Override
    public int hashCode() {
        return fUID.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only UIDs are compared, so references that differ only in trigger type are equal.
        if (obj instanceof TriggerReference) {
            final TriggerReference otherSeries = (TriggerReference) obj;
            if (fUID != null) {
                return fUID.equals(otherSeries.getUID());
            }
            else {
                return otherSeries.getUID() == null;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public String toString() {
        return fUID;
    }
}

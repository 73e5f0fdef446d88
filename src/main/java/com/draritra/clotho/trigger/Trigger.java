/*
 * Base for every trigger kind shown: adds a dimension name and read-only levels to the identifier
 * held by its parent.
 */
package com.draritra.clotho.trigger;

import java.util.Collection;
import java.util.Collections;

public abstract class Trigger extends TriggerReference {

    private final String fDimensionName;
    private final Collection<? extends TriggerLevel> fLevels;

    public Trigger(String uid, String dimensionName, Collection<? extends TriggerLevel> levels) {
        super(uid);
        fDimensionName = dimensionName;
        // This is a read-only view, not a copy, so changes to the caller's collection still show
        // through getLevels.
        fLevels = Collections.unmodifiableCollection(levels);
    }

    public String getDimensionName() {
        return fDimensionName;
    }

    public Collection<? extends TriggerLevel> getLevels() {
        return fLevels;
    }
}

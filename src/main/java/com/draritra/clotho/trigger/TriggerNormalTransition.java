/*
 * Records that a referenced trigger moved to a given level for a series at an instant. All three
 * values are fixed at construction, while the instant goes to the parent.
 */
package com.draritra.clotho.trigger;

import com.draritra.clotho.SeriesReference;

import java.time.Instant;

public class TriggerNormalTransition extends TriggerTransition {

    private final TriggerReference fTrigger;
    private final SeriesReference fSeries;
    private final int fLevel;

    public TriggerNormalTransition(TriggerReference trigger, SeriesReference series, Instant instant, int level) {
        super(instant);
        fTrigger = trigger;
        fSeries = series;
        fLevel = level;
    }

    public TriggerReference getTrigger() {
        return fTrigger;
    }

    public SeriesReference getSeries() {
        return fSeries;
    }

    public int getLevel() {
        return fLevel;
    }
}

/*
 * Takes exactly BandTrigger's constructor arguments and passes them all straight to it, adding no
 * state of its own.
 */
package com.draritra.clotho.trigger;

import com.draritra.clotho.function.Aggregator;

import java.time.Duration;
import java.util.List;

public class OutlierTrigger extends BandTrigger {

    public OutlierTrigger(String uid, String dimensionName, Aggregator aggregator, Duration window, List<? extends TriggerLevel> levels) {
        super(uid, dimensionName, aggregator, window, levels);
    }
}

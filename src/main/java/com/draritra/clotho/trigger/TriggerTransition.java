/*
 * Wraps one immutable Instant, returned unchanged by getInstant.
 */
package com.draritra.clotho.trigger;

import java.time.Instant;

public class TriggerTransition {
    private final Instant fInstant;
    public TriggerTransition(Instant instant){
        fInstant=instant;
    }
    public Instant getInstant(){
        return fInstant;
    }
}

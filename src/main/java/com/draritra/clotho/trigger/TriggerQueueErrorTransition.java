/*
 * Records, at an instant, how many items were discarded per trigger identifier. Counts grow
 * through incrementDiscardCountForTrigger.
 */
package com.draritra.clotho.trigger;

import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerQueueErrorTransition extends TriggerTransition {

    private final Map<String, Integer> fDiscardMap;

    public TriggerQueueErrorTransition(Instant instant) {
        super(instant);
        this.fDiscardMap = new ConcurrentHashMap<String, Integer>();
    }

    public TriggerQueueErrorTransition(Instant instant, Map<String, Integer> discardMap) {
        super(instant);
        // The given map is used directly, so its own thread behaviour and the caller's later
        // changes carry over.
        this.fDiscardMap = discardMap;
    }

    public Map<String, Integer> getDiscardMap() {
        return fDiscardMap;
    }

    public void incrementDiscardCountForTrigger(String triggerUID) {
        // An absent key starts at 1 and a present one goes up by one. On the default
        // ConcurrentHashMap, compute runs atomically per key.
        fDiscardMap.compute(triggerUID, (k, v) -> Objects.isNull(v) ? 1 : v + 1);
    }

}

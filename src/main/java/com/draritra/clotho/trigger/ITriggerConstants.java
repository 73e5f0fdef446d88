package com.draritra.clotho.trigger;

/**
 * Holds a fixed set of string constants and a five-member TriggerType enum. Every implementing or
 * referencing type sees the same shared values.
 */
public interface ITriggerConstants {
    enum TriggerType { GAP, BAND, LINEARPREDICTOR, OUTLIER, MODEL };
    String DIMENSION_NAME = "dimension";
    String NAME = "name";
    String LEVELS = "levels";
    String WINDOW = "window";
    String AGGREGATOR = "aggregator";
    String TRIGGER_TYPE = "type";
    String CONFIDENCE_INTERVAL = "confidence_interval";
    String SLOPE = "slope";
    String THRESHOLD = "threshold";
    String DIRECTION = "direction";
    String MODEL = "model";
    String FLOW_ID = "flowID";
    String UPWARD = "upward";
    String DOWNWARD = "downward";
    String EITHER = "either";
    String REGISTER_ONLY_KNOWN_SERIES = "registerOnlyKnownSeries";
}

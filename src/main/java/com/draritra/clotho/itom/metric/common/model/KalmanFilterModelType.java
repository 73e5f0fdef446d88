/*
 * Single-constant enum mapping LOCAL_LEVEL to the lowercase code "local_level" returned by
 * getType.
 */
package com.draritra.clotho.itom.metric.common.model;

public enum KalmanFilterModelType {

    LOCAL_LEVEL("local_level");

    private final String fType;

    private KalmanFilterModelType(String type) {
        fType = type;
    }

    public String getType() {
        return fType;
    }
}

/*
 * Two-constant enum whose getDescription text equals each constant's name(), so
 * valueOf(getDescription()) returns the same constant.
 */
package com.draritra.clotho.itom.metric.common.model;

public enum NonParametricModelType {

    UNRECOGNIZED("UNRECOGNIZED"),
    STATIONARY("STATIONARY");

    private final String fDescription;

    private NonParametricModelType(String description) {
        fDescription = description;
    }

    public String getDescription() {
        return fDescription;
    }
}

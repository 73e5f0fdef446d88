/*
 * A bounds spec that adds optional lower and upper width overrides, where null means no override
 * is present.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

class ModelBoundsAndWidthSpec extends ModelBoundsSpec {
    
    private final Double fLowerWidth;
    private final Double fUpperWidth;
    
    ModelBoundsAndWidthSpec(String type, BoundRange lowerBoundRange, 
                            BoundRange upperBoundRange, Double lowerWidth, Double upperWidth) {
        super(type, lowerBoundRange, upperBoundRange);
        this.fLowerWidth = lowerWidth;
        this.fUpperWidth = upperWidth;
    }

    /**
     * Each has-override check is true only for a non-null width, and the matching getter returns
     * that width, or null when absent.
     */
    @Override
    public boolean hasLowerWidthOverride() {
        return fLowerWidth != null;
    }

    @Override
    public boolean hasUpperWidthOverride() {
        return fUpperWidth != null;
    }

    @Override
    public Double getLowerWidthOverride() {
        return fLowerWidth;
    }

    @Override
    public Double getUpperWidthOverride() {
        return fUpperWidth;
    }
}

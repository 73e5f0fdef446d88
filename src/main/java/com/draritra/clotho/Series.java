/*
 * Ties a subject to a full Dimension object rather than just its name, so the base type comes from
 * that dimension and data can be built for this series.
 */
package com.draritra.clotho;

import com.draritra.clotho.data.SeriesData;

import java.time.Instant;

public class Series extends SeriesReference {

    private final Dimension fDimension;
    
    public Series(String subject, Dimension dimension) {
        // The dimension must be non-null, because its name is read here and then checked by the
        // superclass.
        super(subject, dimension.getName());
        fDimension = dimension;
    }
    
    public Type getBaseType() {
        return fDimension.getBaseType();
    }
    
    public Dimension getDimension() {
        return fDimension;
    }
    
    public SeriesData createData(Instant start, float[] values) {
        return new SeriesData(this, start, values);
    }
}

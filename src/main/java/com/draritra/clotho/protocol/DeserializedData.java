/*
 * Holds one FLOAT_SIGNAL record rebuilt by DataSerializer. AbstractData keeps the start, values
 * and labels, while this class adds the series, label and type.
 */
package com.draritra.clotho.protocol;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.AbstractData;

import java.time.Instant;

public class DeserializedData extends AbstractData {
    private final String fLabel;
    private final SeriesReference fSeries;
    private final Type fType;

    public DeserializedData(SeriesReference series, String label, Type type, long start, float[] values, String[] labels) {
        super(Instant.ofEpochSecond(start), values, labels);
        fSeries = series;
        // A non-empty label wins; otherwise the series id is used, else null. For example, "" with
        // series id "a.b" yields "a.b".
        fLabel = label != null && !label.isEmpty() ? label : series != null ? series.getSeriesId() : null;
        fType = type;
        // The labels array must be present exactly when the type has labels; a mismatch throws
        // ClothoException.
        if ((labels != null) != type.hasLabels()) {
            throw new ClothoException(String.format("inconsistent type (%s) and labels (%s)",type,label));
        }
    }

    @Override
    public SeriesReference getSeries() {
        return fSeries;
    }

    @Override
    public Type getType() {
        return fType;
    }

    @Override
    public String getLabel() {
        return fLabel;
    }
}

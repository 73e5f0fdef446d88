/*
 * Carries a series reference, a label and a learned result kept as serialized bytes. The Model
 * data methods return fixed placeholders: a one-second range from the epoch, a float model type
 * with period 60, empty value arrays and a single zero-valued entry. When the result is given as
 * an object it is serialized at construction. Otherwise it is decoded from the bytes on the first
 * getResults call and cached for later calls.
 */
package com.draritra.clotho.itom.analytics.model;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelLearningResult;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelLearningResultSerializer;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A model that is combined with other series. This model does not directly contain values, but only represents the fact that a model is available.
 *
 */
public class ItomCombinedModel implements Model {
    private transient static Logger fLog = Logger.getLogger(ItomCombinedModel.class.getName());

    private final SeriesReference fSeriesReference;
    private final String fLabel;
    /**
     * Not final because getResults sets the bytes to null when they cannot be decoded.
     */
    private byte[] fSerializedResults;
    /**
     * Decoded form of fSerializedResults. It is transient, so only the bytes are part of Java
     * serialization. It stays null until the object constructor or getResults sets it.
     */
    private transient ModelLearningResult fResults;

    private final static int DEFAULT_PERIOD = 60;
    /**
     * Shared placeholder range from the epoch to one second after it, returned by getRange.
     */
    private final static TimeRange fDefaultRange = new TimeRange(Instant.EPOCH, Instant.ofEpochSecond(1));

    /**
     * Construct a model with the given label
     *
     * @param label The label for this model
     */
    public ItomCombinedModel(@Param("seriesReference") SeriesReference seriesReference,
                             @Param("label") String label,
                             @Param("serializedResults") byte [] serializedResults) {
        this.fSeriesReference = seriesReference;
        this.fLabel = label;
        this.fSerializedResults = serializedResults;
    }

    public ItomCombinedModel(SeriesReference seriesReference, String label, ModelLearningResult modelLearningResult) {
        this.fSeriesReference = seriesReference;
        this.fLabel = label;
        // Both fields are filled here, so getResults returns the given object without decoding.
        this.fSerializedResults = ModelLearningResultSerializer.serialize(modelLearningResult);
        this.fResults = modelLearningResult;
    }

    @Override
    public String getLabel() {
        return fLabel;
    }

    @Deprecated
    @Override
    public TimeRange getRange() {
        return fDefaultRange;
    }

    @Override
    public SeriesReference getSeries() {
        return fSeriesReference;
    }

    @Override
    public Set<Tag> getTags() {
        return Collections.emptySet();
    }

    @Override
    public Type getType() {
        return Type.floatModel(DEFAULT_PERIOD);
    }

    @Deprecated
    @Override
    public int size() {
        // Counts the one CombinedEntry that iterator yields.
        return 1;
    }

    @Deprecated
    @Override
    public float[] getValues() {
        return new float[0];
    }

    @Deprecated
    @Override
    public Iterator<Data.Entry> iterator() {
        // The cast makes the singleton a Set of Data.Entry, so its iterator matches the return
        // type; without it the iterator would be typed by CombinedEntry.
        return Collections.singleton((Data.Entry) new CombinedEntry()).iterator();
    }

    @Deprecated
    @Override
    public Iterator<Data.Entry> iterator(Instant instant) {
        // The instant is ignored and the same single placeholder entry is returned.
        return iterator();
    }

    @Deprecated
    @Override
    public float[] getFloatValues() {
        return new float[0];
    }

    @Deprecated
    @Override
    public double[] getDoubleValues() {
        return new double[0];
    }

    /**
     * Simple entry that does not contain any data.
     */
    private class CombinedEntry implements Data.Entry {

        @Deprecated
        @Override
        public Instant getInstant() {
            return Instant.EPOCH;
        }

        @Deprecated
        @Override
        public float getFloatValue() {
            return 0;
        }

        @Deprecated
        @Override
        public double getDoubleValue() {
            return 0;
        }

        @Deprecated
        @Override
        public float getValue() {
            return 0;
        }

        @Deprecated
        @Override
        public String getLabel() {
            // CombinedEntry is a non-static inner class, so the label comes from the enclosing
            // model.
            return ItomCombinedModel.this.getLabel();
        }
    }

    public ModelLearningResult getResults() {
        // The first call decodes the bytes and caches the result, and later calls return the
        // cached value. If decoding fails, a warning is logged, the bytes are set to null and null
        // is returned.
        if (fResults == null) {
            try {
            fResults = ModelLearningResultSerializer.deserialize(fSerializedResults);
            } catch (IOException e) {
                // The lambda supplier means the message is built only when WARNING is loggable.
                fLog.warning(() -> String.format("Could not deserialize combined model for series %s-%s", fSeriesReference.getSubject(), fSeriesReference.getDimensionName()));
                fSerializedResults = null;
            }
        }
        return fResults;
    }
}

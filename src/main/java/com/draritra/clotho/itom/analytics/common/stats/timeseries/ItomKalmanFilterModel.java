/*
 * Adapts a Kalman filter model to the platform's Model type, holding the live model, its
 * serialized bytes, the series reference and an optional learning-failure reason. The byte
 * constructors rebuild the live model through IKalmanFilterModelSerializer, and the object
 * constructor serializes it, so both forms stay available. Only the bytes, reference and reason
 * are non-transient, so they alone carry the state when the object is persisted. The data-view
 * methods return fixed placeholders: an epoch-to-max range, size zero, no values and a single
 * dummy entry.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

public class ItomKalmanFilterModel implements Model {

    /**
     * Empty rather than null when the object constructor gets a null model.
     */
    private byte[] fSerializedModel;
    private SeriesReference fSeriesReference;
    private String fLearningFailureReason;
    /**
     * Null when built from the failure-reason constructor or when deserialization failed.
     */
    private transient IKalmanFilterModel fModel;

    private static transient Logger fLog = Logger.getLogger(ItomKalmanFilterModel.class.getName());

    public ItomKalmanFilterModel(@Param("serializedModel") byte[] serializedModel,
                                 @Param("seriesReference") SeriesReference seriesReference) {
        this(serializedModel, seriesReference, null);
    }

    public ItomKalmanFilterModel(@Param("seriesReference") SeriesReference seriesReference,
                                 @Param("learningFailureReason") String learningFailureReason) {
        // The cast picks the object constructor; a bare null would match both three-argument
        // constructors and not compile.
        this((IKalmanFilterModel)null, seriesReference, learningFailureReason);
    }

    public ItomKalmanFilterModel(@Param("serializedModel") byte[] serializedModel,
                                 @Param("seriesReference") SeriesReference seriesReference,
                                 @Param("learningFailureReason") String learningFailureReason) {
        fSerializedModel = serializedModel;
        fSeriesReference = seriesReference;
        fLearningFailureReason = learningFailureReason;

        try {
            // An IOException is logged and leaves fModel null, while an IllegalArgumentException
            // for an unknown model name is not caught here.
            fModel = deserialize(serializedModel);
        } catch (IOException e) {
            fLog.warning(String.format("Could not deserialize kalman filter model for CI-metric %s-%s", fSeriesReference.getSubject(), fSeriesReference.getDimensionName()));
        }
    }

    public ItomKalmanFilterModel(IKalmanFilterModel model, SeriesReference seriesReference, String learningFailureReason) {
        fSeriesReference = seriesReference;
        fModel = model;
        fSerializedModel = serialize(model);
        fLearningFailureReason = learningFailureReason;
    }

    public IKalmanFilterModel getModel() {
        return fModel;
    }

    public String getLearningFailureReason() {
        return fLearningFailureReason;
    }

    private byte[] serialize(IKalmanFilterModel model) {
        // A null model is stored as an empty array, which deserialize maps back to null.
        if (model == null) {
            return new byte[0];
        }
        return IKalmanFilterModelSerializer.serialize(model);
    }

    private IKalmanFilterModel deserialize(byte[] serializedModel) throws IOException {
        if (serializedModel == null || serializedModel.length == 0) {
            return null;
        }
        return IKalmanFilterModelSerializer.deserialize(serializedModel);
    }

    @Override
    public String getLabel() {
        // Without a live model the label falls back to the UNRECOGNIZED constant's name.
        return fModel != null ? fModel.getModelClass() : TimeSeriesClass.DataType.UNRECOGNIZED.name();
    }

    @Override
    public Set<Tag> getTags() {
        return Collections.emptySet();
    }

    @Override
    public SeriesReference getSeries() {
        return fSeriesReference;
    }

    @Override
    public Type getType() {
        return Type.floatModel(1);
    }

    @Override
    @Deprecated
    public TimeRange getRange() {
        return new TimeRange(Instant.EPOCH, Instant.MAX);
    }

    @Override
    @Deprecated
    public int size() {
        return 0;
    }

    @Override
    @Deprecated
    public Iterator<Data.Entry> iterator() {
        // Each call builds a new iterator over one placeholder entry, whose label is read from the
        // outer model when asked.
        return Collections.<Data.Entry>singleton(new KalmanFilterModelEntry()).iterator();
    }

    @Override
    @Deprecated
    public Iterator<Data.Entry> iterator(Instant instant) {
        return iterator();
    }

    @Override
    @Deprecated
    public float[] getFloatValues() {
        return new float[0];
    }

    @Override
    @Deprecated
    public double[] getDoubleValues() {
        return new double[0];
    }

    public byte[] getSerializedModel() {
        return fSerializedModel;
    }

    /**
     * Non-static so getLabel can reach the enclosing instance; every other value is a fixed epoch
     * or zero.
     */
    private class KalmanFilterModelEntry implements Data.Entry {
        @Override
        @Deprecated
        public Instant getInstant() {
            return Instant.EPOCH;
        }

        @Override
        @Deprecated
        public float getFloatValue() {
            return 0;
        }

        @Override
        @Deprecated
        public double getDoubleValue() {
            return 0;
        }

        @Override
        @Deprecated
        public String getLabel() {
            return ItomKalmanFilterModel.this.getLabel();
        }
    }

}

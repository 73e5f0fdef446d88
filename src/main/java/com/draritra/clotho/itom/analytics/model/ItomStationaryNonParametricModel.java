package com.draritra.clotho.itom.analytics.model;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.itom.analytics.common.stats.TimeSeriesIterator;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSerializer;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * ItomStationaryNonParametricModel wraps a stationary non-parametric model used to calculate thresholds
 * for ITOM anomaly detection.
 */
public class ItomStationaryNonParametricModel implements Model {
    /**
     * Field initialisers run before the constructor body, so the deserializing constructor can log
     * through this instance logger.
     */
    private transient Logger fLog = Logger.getLogger(ItomStationaryNonParametricModel.class.getName());

    /**
     * Persisted form of the learned model; fModel is transient and is rebuilt from these bytes by
     * the byte-array constructors.
     */
    private final byte [] fSerializedModel;
    private final String fLabel;
    private final SeriesReference fSeriesReference;
    /**
     * Null unless a reason was supplied.
     */
    private final String fLearningFailureReason;
    private transient StationaryNonParametricModel fModel;

    /**
     * Make an empty model.
     * @param label The label for this model
     * @param seriesReference The series this model is made for.
     */
    public ItomStationaryNonParametricModel( @Param("label") String label,
                                             @Param("seriesReference") SeriesReference seriesReference) {
        // The cast selects the byte-array constructor; an untyped null would match both it and the
        // private model constructor.
        this((byte[]) null, label, seriesReference, null);
    }

    /**
     *
     * Constructor used for JSON deserialization.
     *
     * @param serializedModel The serialized learned model.
     * @param label The label for this model
     * @param seriesReference The series this model is made for.
     */
    public ItomStationaryNonParametricModel(@Param("serializedModel") byte [] serializedModel,
                                            @Param("label") String label,
                                            @Param("seriesReference") SeriesReference seriesReference) {
        this(serializedModel, label, seriesReference, null);
    }

    /**
     *
     * Constructor used for JSON deserialization.
     *
     * @param serializedModel The serialized learned model.
     * @param label The label for this model
     * @param seriesReference The series this model is made for.
     * @param learningFailureReason Optional String describing why the model was not learned
     */
    public ItomStationaryNonParametricModel(@Param("serializedModel") byte [] serializedModel,
                                            @Param("label") String label,
                                            @Param("seriesReference") SeriesReference seriesReference,
                                            @Param("learningFailureReason") String learningFailureReason) {
        this.fSerializedModel = serializedModel;
        this.fLabel = label;
        this.fSeriesReference = seriesReference;
        this.fLearningFailureReason = learningFailureReason;
        // Deserialization runs eagerly here. On IOException the model is left null but the bytes
        // are kept as given, so getModel returns null while getSerializedModel still returns the
        // input.
        try {
            fModel = StationaryNonParametricModelSerializer.deserialize(fSerializedModel);
        } catch (IOException e) {
            fLog.warning(() -> String.format("Could not deserialize model for CI-metric %s-%s", fSeriesReference.getSubject(), fSeriesReference.getDimensionName()));
            fModel = null;
        }
    }

    /**
     * Create the model with the given data and label
     * @param model The learned model.
     * @param label The label for this model
     * @param seriesReference The series this model is made for.
     */
    public ItomStationaryNonParametricModel(StationaryNonParametricModel model, String label, SeriesReference seriesReference) {
        this(model, label, seriesReference, null);
    }

    /***
     * Create an ItomStationaryNonParametricModel with a failure message
     * @param label The label for this model
     * @param seriesReference The series this model is made for.
     * @param learningFailureReason String describing why the model was not learned
     */
    public ItomStationaryNonParametricModel(String label, SeriesReference seriesReference, String learningFailureReason) {
        // The cast routes to the private model constructor rather than the byte-array one.
        this((StationaryNonParametricModel) null, label, seriesReference, learningFailureReason);
    }

    private ItomStationaryNonParametricModel(StationaryNonParametricModel model, String label, SeriesReference seriesReference, String learningFailureReason) {
        // Bytes and live model come from the same object, so both forms agree for instances built
        // through this path.
        this.fSerializedModel = StationaryNonParametricModelSerializer.serialize(model);
        this.fLabel = label;
        this.fSeriesReference = seriesReference;
        this.fLearningFailureReason = learningFailureReason;
        this.fModel = model;
    }

    public byte[] getSerializedModel() {
        return fSerializedModel;
    }

    public StationaryNonParametricModel getModel() {
        return fModel;
    }

    public String getLearningFailureReason() {
        return fLearningFailureReason;
    }


    @Override
    public String getLabel() {
        return fLabel;
    }

    @Deprecated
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
        // One minute in milliseconds, which is 60000.
        return Type.floatModel((int)java.util.concurrent.TimeUnit.MINUTES.toMillis(1));
    }

    @Override
    public TimeRange getRange() {
        // Without a learned model, a one-millisecond placeholder range from the epoch is returned.
        if(fModel == null) {
            return new TimeRange(Instant.EPOCH, Instant.ofEpochMilli(1));
        }
        // Origin and horizon are read as epoch milliseconds.
        return new TimeRange(Instant.ofEpochMilli(fModel.getOriginTime()), Instant.ofEpochMilli(fModel.getHorizonTime()));
    }

    @Deprecated
    @Override
    public int size() {
        return 1;
    }

    @Override
    public Iterator<Data.Entry> iterator() {
        return null;
    }

    /**
     * The model's expected value at the instant.
     */
    @Override
    public Iterator<Data.Entry> iterator(Instant instant) {
        if (fModel == null) {
            return Collections.emptyIterator();
        }
        long time = instant.toEpochMilli();
        return new TimeSeriesIterator(new long[] {time}, new double[] {fModel.getExpectedValue(time)});
    }

    @Override
    public float[] getFloatValues() {
        return null;
    }

    @Deprecated
    @Override
    public double[] getDoubleValues() {
        return null;
    }

}

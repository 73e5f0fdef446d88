/*
 * Adapts a time series model, plus an optional short-horizon model, to the platform's Model type,
 * keeping both the serialized bytes and a transient ItomModelingResults with the live objects.
 * Byte constructors rebuild the models through ITimeSeriesModelSerializer, and object constructors
 * serialize them, so either form is available. The data view samples the main model's expected
 * value on a one-minute grid from a start time to the horizon, inclusive. Size, the iterator and
 * the value arrays all take their lengths from the same arithmetic, so they agree. Stats survive
 * only when built from objects, because rehydration sets them null.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.itom.analytics.common.stats.TimeSeriesIterator;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.IntStream;

public class ItomTimeSeriesModel implements Model {

    private static transient Logger fLog = Logger.getLogger(ItomTimeSeriesModel.class.getName());
    /**
     * Grid step in milliseconds, one minute, between sampled times.
     */
    private static final long DEFAULT_PERIOD = 60000L;

    private byte[] fSerializedModel;
    private byte[] fSerializedShortHorizonModel;
    private String fLabel;
    private SeriesReference fSeriesReference;
    /**
     * Set by every constructor and never null, though its models may be.
     */
    private transient ItomModelingResults fResults;

    public ItomTimeSeriesModel(@Param("serializedModel") byte[] serializedModel,
                               @Param("label") String label,
                               @Param("seriesReference") SeriesReference seriesReference,
                               @Param("serializedShortHorizonModel") byte[] serializedShortHorizonModel) {
        fSerializedModel = serializedModel;
        fLabel = label;
        fSeriesReference = seriesReference;
        fSerializedShortHorizonModel = serializedShortHorizonModel;

        try {
            // Both models are rebuilt before the results are stored, so a failure on either drops
            // both and leaves all-null results.
            ITimeSeriesModel model = rehydrate(serializedModel);
            ITimeSeriesModel shortHorizonModel = rehydrate(serializedShortHorizonModel);
            fResults = new ItomModelingResults(model, null, shortHorizonModel);
        } catch (IOException e) {
            // The supplier form formats the message only if the warning is actually logged.
            fLog.warning(() -> String.format("Could not deserialize time series model for CI-metric %s-%s", fSeriesReference.getSubject(), fSeriesReference.getDimensionName()));
            fResults = new ItomModelingResults(null, null, null);
        }
    }

    public ItomTimeSeriesModel(@Param("serializedModel") byte[] serializedModel,
                               @Param("label") String label,
                               @Param("seriesReference") SeriesReference seriesReference) {
        this(serializedModel, label, seriesReference, null);
    }

    public ItomTimeSeriesModel(ITimeSeriesModel timeSeries,
                               TimeSeriesClass stats,
                               SeriesReference seriesReference,
                               String label,
                               ITimeSeriesModel shortHorizonModel) {
        // Only this constructor rejects a null reference.
        if (seriesReference == null) {
            throw new ClothoException("Series reference is null");
        }
        fResults = new ItomModelingResults(timeSeries, stats, shortHorizonModel);
        fLabel = label;
        fSeriesReference = seriesReference;
        fSerializedModel = serialize(timeSeries);
        // A null short-horizon model is stored as an empty array here.
        fSerializedShortHorizonModel = serialize(shortHorizonModel);
    }

    public ItomTimeSeriesModel(ITimeSeriesModel timeSeries,
                               TimeSeriesClass stats,
                               SeriesReference seriesReference,
                               String label) {
        this(timeSeries, stats, seriesReference, label, null);
        // Replaces the empty array the delegated constructor stored with null; rehydrate treats
        // both as no model.
        fSerializedShortHorizonModel = null;
    }

    /**
     * Package-private; uses an empty label and a fixed ci:metric reference, and leaves the
     * short-horizon bytes null.
     */
    ItomTimeSeriesModel(ITimeSeriesModel timeSeries) {
        fResults = new ItomModelingResults(timeSeries, null);
        fLabel = "";
        fSeriesReference = new SeriesReference("ci:metric");
        fSerializedModel = serialize(timeSeries);
    }

    @Override
    public String getLabel() {
        return fLabel;
    }

    @Override
    public SeriesReference getSeries() {
        return fSeriesReference;
    }

    @Override
    public Type getType() {
        return Type.floatModel(60000);
    }

    @Override
    public TimeRange getRange() {
        ITimeSeriesModel model = fResults.getModel();
        if (model == null) {
            // Without a model, a one-millisecond placeholder range starting at epoch.
            return new TimeRange(Instant.ofEpochMilli(0), Instant.ofEpochMilli(1));
        }
        Instant origin = Instant.ofEpochMilli(model.getOriginTime());
        Instant horizon = Instant.ofEpochMilli(model.getHorizonTime());
        return new TimeRange(origin, horizon);
    }

    @Override
    public int size() {
        ITimeSeriesModel model = fResults.getModel();
        if (model == null) {
            return 0;
        }

        long timeValidInMs = model.getHorizonTime() - model.getOriginTime();
        // Integer division drops a trailing partial step: origin 0 and horizon 180000 give 4
        // points (0, 60000, 120000, 180000), while horizon 150000 gives 3. toIntExact throws
        // ArithmeticException if the count exceeds int range.
        return Math.toIntExact(timeValidInMs / DEFAULT_PERIOD) + 1;
    }

    @Override
    public Iterator<Data.Entry> iterator() {
        // Starting at the origin makes the iterator yield exactly size() entries.
        return iterator(getRange().getStart());
    }

    @Override
    public Iterator<Data.Entry> iterator(Instant instant) {
        // A later start yields fewer points, and a start past the horizon yields none.
        long time = instant.toEpochMilli();
        long[] times = buildTimes(time);
        double[] values = new double[times.length];
        // With no model there are no times, so this check also keeps the null model from being called.
        if (times.length != 0) {
            fResults.getModel().getExpectedValues(times, values);
        }
        return new TimeSeriesIterator(times, values);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return ItomTimeSeriesModel.class;
    }

    public float getValue(long timeInSeconds) {
        // Takes seconds and converts them to milliseconds; with no model the call throws
        // NullPointerException.
        return (float) fResults.getModel().getExpectedValue(timeInSeconds * 1000L);
    }

    public float getValueFromMsTime(long time) {
        // Same as getValue, but with the time already in milliseconds.
        return (float) fResults.getModel().getExpectedValue(time);
    }

    @Override
    public float[] getFloatValues() {
        // Sized by size() and filled from a grid starting at the origin, which has the same count,
        // so every slot is written.
        float[] values = new float[size()];
        ITimeSeriesModel model = fResults.getModel();
        long[] times = model == null ? new long[0] : buildTimes(model.getOriginTime());
        IntStream.range(0, times.length).forEach(i -> values[i] = (float)model.getExpectedValue(times[i]));
        return values;
    }

    @Override
    public double[] getDoubleValues() {
        double[] values = new double[size()];
        // Same sampling as getFloatValues, in double precision.
        long[] times = fResults.getModel() == null ? new long[0] : buildTimes(fResults.getModel().getOriginTime());
        IntStream.range(0, times.length).forEach(i -> values[i] = fResults.getModel().getExpectedValue(times[i]));
        return values;
    }

    public ItomModelingResults getResults() {
        return fResults;
    }

    public ITimeSeriesModel getTimeSeries() {
        return fResults.getModel();
    }

    public ITimeSeriesModel getShortHorizonTimeSeries() {return fResults.getShortHorizonModel();}

    public TimeSeriesClass getStats() {
        return fResults.getStats();
    }

    public byte[] getSerializedModel() {
        return fSerializedModel;
    }

    public byte[] getSerializedShortHorizonModel() { return fSerializedShortHorizonModel; }

    @Override
    public Set<Tag> getTags() {
        // A new mutable empty set is returned on each call.
        return new HashSet<>();
    }

    /**
     * The grid from the given time up to the model's horizon: size() times from the origin, none
     * without a model or past the horizon.
     */
    private long[] buildTimes(long originTime) {
        ITimeSeriesModel model = fResults.getModel();
        long[] times = new long[model == null || originTime > model.getHorizonTime() ? 0
                : Math.toIntExact((model.getHorizonTime() - originTime) / DEFAULT_PERIOD) + 1];
        for (int i = 0; i < times.length; i++) {
            // DEFAULT_PERIOD is long, so i * DEFAULT_PERIOD is computed in long and does not wrap
            // at int range.
            times[i] = originTime + i * DEFAULT_PERIOD;
        }
        return times;
    }

    private ITimeSeriesModel rehydrate(byte[] bytes) throws IOException {
        // Null or empty bytes mean no model, mirroring serialize's empty array for null.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return ITimeSeriesModelSerializer.deserialize(bytes);
    }

    private byte[] serialize(ITimeSeriesModel model) {
        if (model == null) {
            return new byte[0];
        }
        return ITimeSeriesModelSerializer.serialize(model);
    }

}

/*
 * Exposes backtest results as a read-only model. Either constructor leaves both the serialized
 * bytes and the decoded BacktestResults in place, one derived from the other through
 * BacktestResultsSerializer. Range, size and iteration all read the MetricBounds held in those
 * results. Float and double value arrays are not offered and throw instead. Tags are always empty,
 * and the type is a float model with a fixed period of 60,000 ms.
 */
package com.draritra.clotho.itom.analytics.backtest;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.itom.analytics.common.stats.ModelBoundsIterator;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class BacktestModel implements Model {
    private static final long DEFAULT_PERIOD = 60_000;
    private byte[] fSerializedModel;
    private SeriesReference fSeriesReference;
    private String fLabel;
    /**
     * Transient, so only the byte form is meant to persist; the first constructor rebuilds this
     * field from those bytes.
     */
    private transient BacktestResults fResults;
    
    public BacktestModel(@Param("serializedModel") byte[] serializedModel, @Param("label") String label, @Param("seriesReference") SeriesReference seriesReference) {
        fSerializedModel = serializedModel;
        // Decoding happens eagerly here; an empty, null or unparsable array leaves fResults null.
        fResults = rehydrate(serializedModel);
        fLabel = label;
        fSeriesReference = seriesReference;
    }
    
    public BacktestModel(BacktestResults results, SeriesReference series, String label) {
        fSerializedModel = BacktestResultsSerializer.serialize(results);
        fResults = results;
        fSeriesReference = series;
        fLabel = label;
    }
    
    @Override
    public String getLabel() {
        return fLabel;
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
        // The period is in milliseconds, and 60,000 fits in an int, so the cast loses nothing.
        return Type.floatModel((int) DEFAULT_PERIOD);
    }
    
    @Override
    public TimeRange getRange() {
        MetricBounds bounds = fResults.getBounds();
        return new TimeRange(
                Instant.ofEpochMilli(bounds.getStartTime()),
                Instant.ofEpochMilli(bounds.getEndTime()));
    }
    
    @Override
    public int size() {
        // Counts points by the length of the upper-bound array alone; the lower-bound array is not
        // consulted.
        return fResults.getBounds().getUpperBounds().length;
    }
    
    @Override
    public Iterator<Data.Entry> iterator() {
        // Delegates with the start time set to epoch millisecond 0.
        return iterator(Instant.EPOCH);
    }
    
    @Override
    public Iterator<Data.Entry> iterator(Instant instant) {
        return new ModelBoundsIterator(fResults.getBounds(), instant.toEpochMilli());
    }
    
    @Override
    public float[] getFloatValues() {
        throw new UnsupportedOperationException("No values to return");
    }
    
    @Override
    public double[] getDoubleValues() {
        throw new UnsupportedOperationException("No values to return");
    }
    
    public BacktestResults getResults() {
        return fResults;
    }
    
    private BacktestResults rehydrate(byte[] serialized) {
        try {
            return BacktestResultsSerializer.deserialize(serialized);
        } catch (IOException e) {
            return null;
        }
    }
    
}

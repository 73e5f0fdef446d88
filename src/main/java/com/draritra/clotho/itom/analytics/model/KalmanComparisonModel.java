/*
 * Holds two log-likelihood scores, one for a local-level model and one for a linear-trend model,
 * together with the series they belong to; the two getters read them. Every other Model method
 * returns a fixed placeholder: an empty label and tag set, a one-millisecond range from the epoch,
 * size 0, empty arrays and null iterators.
 */
package com.draritra.clotho.itom.analytics.model;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.time.Instant;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class KalmanComparisonModel implements Model {
    private final double fLocalLevelLogLikelihood;
    private final double fLinearTrendLogLikelihood;
    private final SeriesReference fSeriesReference;

    /**
     * Values are stored as given with no range check, so NaN or infinite likelihoods pass through.
     */
    public KalmanComparisonModel(@Param("localLevelLogLikelihood") double localLevelLogLikelihood,
                                 @Param("linearTrendLogLikelihood") double linearTrendLogLikelihood,
                                 @Param("seriesReference") SeriesReference seriesReference) {
        this.fLocalLevelLogLikelihood = localLevelLogLikelihood;
        this.fLinearTrendLogLikelihood = linearTrendLogLikelihood;
        this.fSeriesReference = seriesReference;
    }

    public double getLocalLevelLogLikelihood() {
        return fLocalLevelLogLikelihood;
    }

    public double getLinearTrendLogLikelihood() {
        return fLinearTrendLogLikelihood;
    }

    @Override
    @Deprecated
    public String getLabel() {
        return "";
    }

    @Deprecated
    @Override
    public Set<Tag> getTags() {
        // A new set is built on each call, so a caller that adds to it changes no other caller's
        // set.
        return new HashSet<>();
    }

    @Override
    public SeriesReference getSeries() {
        return fSeriesReference;
    }

    @Override
    public Type getType() {
        return Type.floatModel(1);
    }

    @Deprecated
    @Override
    public TimeRange getRange() {
        return new TimeRange(Instant.EPOCH, Instant.ofEpochMilli(1));
    }

    @Deprecated
    @Override
    public int size() {
        return 0;
    }

    @Deprecated
    @Override
    public Iterator<Data.Entry> iterator() {
        // Both iterator methods return null rather than an empty iterator, so callers must check
        // for null before iterating.
        return null;
    }

    @Deprecated
    @Override
    public Iterator<Data.Entry> iterator(Instant instant) {
        return null;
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
}

/*
 * Model for a series' observation interval, optionally carrying a distribution rating, a score and
 * a minimum value, built through @Param-named constructors. Its data-view methods return fixed
 * values: size 1, empty arrays, label and tags, an epoch-to-epoch range, and one entry whose value
 * is the interval.
 */
package com.draritra.clotho.itom.analytics.common.stats.observation;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class ObservationInterval implements Model {

    private final int fObsInterval;
    private final String fDistRating;
    private final Double fDistScore;
    private final Double fMinValue;
    private final SeriesReference fSeries;

    /**
     * Rating, score and minimum value are all left null.
     */
    public ObservationInterval(@Param("obsInterval") int obsInterval, @Param("series") SeriesReference series) {
        fObsInterval = obsInterval;
        fSeries = series;
        fDistRating = null;
        fDistScore = null;
        fMinValue = null;
    }

    /**
     * Delegates with a null rating and a null score.
     */
    public ObservationInterval(@Param("obsInterval") int obsInterval, @Param("minValue") Double minValue, @Param("series") SeriesReference series) {
        this(obsInterval, null, null, minValue, series);
    }

    public ObservationInterval(@Param("obsInterval") int obsInterval, @Param("distRating") String distRating, @Param("distScore") Double distScore, @Param("minValue") Double minValue, @Param("series") SeriesReference series) {
        fObsInterval = obsInterval;
        fDistRating = distRating;
        fDistScore = distScore;
        fMinValue = minValue;
        fSeries = series;
    }

    public int getObsInterval() {
        return fObsInterval;
    }

    public String getDistRating() {
        return fDistRating;
    }

    public Double getDistScore() {
        return fDistScore;
    }

    public Double getMinValue() {
        return fMinValue;
    }

    @Deprecated
    public float[] getFloatValues() {
        return new float[0];
    }

    @Deprecated
    public double[] getDoubleValues() {
        return new double[0];
    }

    /**
     * Matches the single entry produced by iterator().
     */
    public int size() {
        return 1;
    }

    @Deprecated
    public String getLabel() {
        return "";
    }

    @Deprecated
    public Set<Tag> getTags() {
        return Collections.emptySet();
    }

    public SeriesReference getSeries() {
        return fSeries;
    }

    @Deprecated
    public Type getType() {
        return Type.floatModel(1);
    }

    @Deprecated
    public TimeRange getRange() {
        return new TimeRange(Instant.EPOCH, Instant.EPOCH);
    }

    @Deprecated
    public Iterator<Data.Entry> iterator() {
        // Each call builds a new single-entry iterator over the interval.
        return Collections.singleton((Data.Entry) new ObsIntervalEntry()).iterator();
    }

    @Deprecated
    public Iterator<Data.Entry> iterator(Instant instant) {
        // The instant is ignored, so this returns the same single entry as iterator().
        return iterator();
    }

    /**
     * Inner, not static, so that each entry reads fObsInterval from its enclosing instance.
     */
    protected class ObsIntervalEntry implements Data.Entry {

        @Deprecated
        public Instant getInstant() {
            return Instant.EPOCH;
        }

        public float getFloatValue() {
            // The int-to-float widening is exact only up to 16,777,216; larger intervals can
            // round.
            return fObsInterval;
        }

        public double getDoubleValue() {
            return fObsInterval;
        }

        @Deprecated
        public String getLabel() {
            return ObservationInterval.this.getLabel();
        }
    }
}

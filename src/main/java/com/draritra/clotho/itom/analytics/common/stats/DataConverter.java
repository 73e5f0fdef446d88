/*
 * Merges one or more Data sets of a single series and period into a time-sorted map from epoch
 * milliseconds to value. It can drop NaN points along the way, then serves slices of that map as
 * parallel time and value arrays. Constructors check for nulls, a shared series and period, and
 * period-aligned start times before reformatDatapoints builds the map. getTimes and getValues
 * build their arrays lazily, together, on first use and cache them.
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.google.common.collect.Sets;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.metric.common.TimeSeries;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

public class DataConverter {

    /**
     * When inputs repeat a timestamp, the last value read wins.
     */
    private SortedMap<Long, Double> fDataPoints;
    private long[] fTimes;
    private double[] fValues;

    private TimeRange fTimeRange;
    private SeriesReference fSeries;
    private final int fPeriod;
    private final boolean fIgnoreMissingDataPoints;

    /**
     * Duplicate timestamps are logged only when their values differ by more than this tolerance.
     */
    private static final double EPSILON = 1E-5;

    private final Logger fLog = Logger.getLogger(DataConverter.class.getName());

    public DataConverter(Data data, boolean ignoreMissingDataPoints) {

        if (data == null) {
            throw new IllegalArgumentException("Data set is null");
        }

        fPeriod = data.getType().getPeriod();
        fTimeRange = data.getRange();

        // The period is checked against epoch seconds. For example, with period 300, a start at
        // second 600 passes and one at second 601 throws.
        if ((fTimeRange.getStart().getEpochSecond() % fPeriod) != 0) {
            throw new ClothoException(String.format("Start time of data %s is not evenly divisible by its period", data.getSeries().getSeriesId()));
        }

        List<Data> dataList = new ArrayList<>();
        dataList.add(data);
        fIgnoreMissingDataPoints = ignoreMissingDataPoints;
        reformatDatapoints(dataList);
    }

    public DataConverter(Collection<? extends Data> data, boolean ignoreMissingDataPoints) {

        if (data == null) {
            throw new IllegalArgumentException("No data provided.");
        }

        List<Data> dataList = new ArrayList<>();
        Set<Integer> periods = Sets.newHashSet();

        for (Data d : data) {

            if (d == null) {
                throw new ClothoException("At least one data set is null");
            }

            int period = d.getType().getPeriod();

            periods.add(period);
            // All datasets must share one period; a second distinct period throws at once.
            if (periods.size() > 1) {
                throw new ClothoException("More than one period in dataset");
            }

            if ((d.getRange().getStart().getEpochSecond() % period) != 0) {
                throw new ClothoException(String.format("Start time of data %s is not evenly divisible by its period", d.getSeries().getSeriesId()));
            }

            dataList.add(d);
        }

        // An empty collection passes the loop, and this line then throws NoSuchElementException.
        fPeriod = periods.iterator().next();
        fIgnoreMissingDataPoints = ignoreMissingDataPoints;
        reformatDatapoints(dataList);
    }

    public DataConverter(Data data) {
        this(data, true);
    }

    public DataConverter(Collection<? extends Data> data) {
        this(data, true);
    }

    public long[] getTimes() {
        if (fTimes == null) {
            // Both arrays are filled in one call, and the cached arrays themselves are returned to
            // callers.
            setOutputFromData();
        }

        return fTimes;
    }

    public double[] getValues() {
        if (fValues == null) {
            setOutputFromData();
        }

        return fValues;
    }

    public TimeSeries getTrimmedData() {
        // Returns everything from the first non-NaN point on, including later NaNs. An empty or
        // all-NaN map gives an empty TimeSeries.
        for (Map.Entry<Long, Double> entry : fDataPoints.entrySet()) {
            if (!Double.isNaN(entry.getValue())) {
                return getDataFrom(entry.getKey());
            }
        }
        return new TimeSeries();
    }

    public TimeSeries getDataUntil(long timeInMs) {
        // Adding one makes the end inclusive. Starting at 0 leaves out negative timestamps.
        SortedMap<Long, Double> subset = fDataPoints.subMap(0L, timeInMs + 1);
        return toArrays(subset);
    }

    public TimeSeries getDataFrom(long timeInMs) {
        SortedMap<Long, Double> subset = fDataPoints.tailMap(timeInMs);
        return toArrays(subset);
    }

    public TimeSeries getDataBetween(long startTimeMs, long endTimeMs) {
        // Both ends are inclusive; for example, between(1000, 2000) keeps a point at 2000. An end
        // more than one below the start makes subMap throw.
        SortedMap<Long, Double> subset = fDataPoints.subMap(startTimeMs, endTimeMs + 1);
        return toArrays(subset);
    }

    public int getPeriod() {
        return fPeriod;
    }

    public int size() {
        return fDataPoints.size();
    }

    public TimeRange getRange() {
        // Throws on an empty map, because firstKey has no key to return.
        Instant start = Instant.ofEpochMilli(fDataPoints.firstKey());
        Instant end = Instant.ofEpochMilli(fDataPoints.lastKey());
        return new TimeRange(start, end);
    }

    public SeriesReference getSeries() {
        return fSeries;
    }

    private void reformatDatapoints(List<Data> dataList) {

        SortedMap<Long, Double> dataPoints = new TreeMap<>();

        for (Data d : dataList) {

            if (fSeries == null) {
                if (d.getSeries() == null) {
                    throw new ClothoException("SeriesReference is null");
                }
                fSeries = d.getSeries();
            } else if (!fSeries.equals(d.getSeries())) {
                throw new ClothoException("Multiple series in dataset");
            }

            Iterator<Data.Entry> dataIterator = d.iterator();

            while (dataIterator.hasNext()) {

                Data.Entry entry = dataIterator.next();
                double value = entry.getValue();

                // NaN points are dropped only when ignoring missing data is enabled. Otherwise
                // they stay in the map as NaN.
                if (Double.isNaN(value) && fIgnoreMissingDataPoints) {
                    continue;
                }

                long time = entry.getInstant().toEpochMilli();

                // A repeated timestamp is overwritten below either way; a differing value only
                // adds a log line.
                if (dataPoints.containsKey(time)) {
                    if (Math.abs((dataPoints.get(time) - value)) > EPSILON) {
                        fLog.info(() -> String.format("Multiple data values exist at time %d for series %s", time, fSeries.getSeriesId()));
                    }
                }
                dataPoints.put(time, value);
            }

        }
        fDataPoints = dataPoints;
    }

    private void setOutputFromData() {
        // Gives empty arrays rather than nulls, so the lazy getters never return null.
        if (fDataPoints == null || fDataPoints.isEmpty()) {
            fTimes = new long[0];
            fValues = new double[0];
            return;
        }

        TimeSeries datapoints = toArrays(fDataPoints);
        fTimes = datapoints.getTimes();
        fValues = datapoints.getValues();
    }

    /**
     * Entries come out in ascending key order, so the resulting times array is sorted.
     */
    private TimeSeries toArrays(SortedMap<Long, Double> data) {

        int size = data.size();
        long[] times = new long[size];
        double[] values = new double[size];

        int curr = 0;
        for (Map.Entry<Long, Double> entry : data.entrySet()) {
            times[curr] = entry.getKey();
            values[curr] = entry.getValue();
            ++curr;
        }

        return new TimeSeries(times, values);
    }
}

/*
 * Splits a labelled pair of datasets, one "raw" and one "resampled" for the same series, into
 * day-long backtest steps. initialize sets the current time, the number of days to replay and the
 * learning window in days. The iterator then walks from now minus the backtest days up to now, one
 * day per step. Each step pairs the resampled points of the preceding learning window with the raw
 * points inside that day. The public constructor leaves these settings at zero, so initialize must
 * be called before iterator().
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.metric.common.TimeSeries;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class BacktestDataConverter {

    /**
     * Built with NaNs kept. fRawWithNaNs holds the same source Data so getFullRawDataset can
     * rebuild it.
     */
    private DataConverter fRaw;
    private DataConverter fResampled;
    private Data fRawWithNaNs;
    private int fPeriod;
    private SeriesReference fSeries;
    private long fNow;
    private int fDaysToBacktest;
    private int fLearnPeriod;

    public BacktestDataConverter(Collection<? extends Data> data) {
        assignData(data);
    }

    BacktestDataConverter(Collection<? extends Data> data, int backtestDays, int learnPeriodDays, long currentTime) {
        fNow = currentTime;
        fDaysToBacktest = backtestDays;
        fLearnPeriod = learnPeriodDays;
        assignData(data);
    }

    public void initialize(int backtestDays, int learnPeriodDays, long currentTime) {
        fNow = currentTime;
        fDaysToBacktest = backtestDays;
        fLearnPeriod = learnPeriodDays;
    }

    public BacktestIterator iterator() {
        return new BacktestIterator();
    }

    public int getPeriod() {
        return fPeriod;
    }

    public SeriesReference getSeries() {
        return fSeries;
    }

    /**
     * Builds a new converter on each call, keeping NaN points.
     */
    public DataConverter getFullRawDataset() {
        return new DataConverter(fRawWithNaNs, false);
    }

    private void assignData(Collection<? extends Data> data) {
        // Together with the duplicate-label checks below, this enforces exactly one raw and one
        // resampled dataset.
        if (data.size() != 2) {
            throw new IllegalArgumentException("Not enough data given");
        }

        for (Data d : data) {

            if (fSeries == null) {
                if (d.getSeries() == null) {
                    throw new ClothoException("SeriesReference is null");
                }
                fSeries = d.getSeries();
            } else if (!fSeries.equals(d.getSeries())) {
                throw new ClothoException("Multiple series in dataset");
            }

            switch (d.getLabel()) {
                case "raw":
                    if (fRaw != null) {
                        throw new IllegalArgumentException("More than one raw dataset given");
                    }
                    fRaw = new DataConverter(d, false);
                    fRawWithNaNs = d;
                    break;
                case "resampled":
                    if (fResampled != null) {
                        throw new IllegalArgumentException("More than one resampled dataset given");
                    }
                    fResampled = new DataConverter(d);
                    // The resampled period is the one exposed by getPeriod.
                    fPeriod = fResampled.getPeriod();
                    break;
                default:
                    throw new IllegalArgumentException(String.format("Invalid label for backtest fitter: %s", d.getLabel()));
            }

        }
    }

    public class BacktestIterator implements Iterator<BacktestData> {

        private long fBacktestDay;

        private BacktestIterator() {
            // The start is fixed when the iterator is created. For example, with fDaysToBacktest
            // 3, next() is called for days starting at now−3d, now−2d and now−1d.
            fBacktestDay = fNow - TimeUnit.DAYS.toMillis(fDaysToBacktest);
        }

        @Override
        public boolean hasNext() {
            return fBacktestDay < fNow;
        }

        @Override
        public BacktestData next() {

            // The training window runs from learnerPeriodStart to fBacktestDay, both inclusive,
            // because getDataBetween treats its end as inclusive.
            long learnerPeriodStart = fBacktestDay - TimeUnit.DAYS.toMillis(fLearnPeriod);
            long analysisPeriodEnd = fBacktestDay + TimeUnit.DAYS.toMillis(1);

            TimeSeries trainingData = fResampled.getDataBetween(learnerPeriodStart, fBacktestDay);
            // too few samples to build a model for this day
            if (trainingData.size() < 30) {
                // The day is still advanced before returning null, so callers must tolerate nulls
                // from next().
                fBacktestDay = analysisPeriodEnd;
                return null;
            }

            TimeSeries replayData;
            // Full days replay from fBacktestDay to one millisecond before the next day. The final
            // step, whose end reaches or passes now, takes every raw point from fBacktestDay
            // onward.
            if (analysisPeriodEnd < fNow) {
                replayData = fRaw.getDataBetween(fBacktestDay, analysisPeriodEnd - 1);
            } else {
                replayData = fRaw.getDataFrom(fBacktestDay);
            }

            fBacktestDay = analysisPeriodEnd;

            return new BacktestData(trainingData, replayData);

        }
    }

    public static class BacktestData {

        private TimeSeries fResampled;
        private TimeSeries fRaw;

        private BacktestData(TimeSeries resampled, TimeSeries raw) {
            fResampled = resampled;
            fRaw = raw;
        }

        public TimeSeries getResampled() {
            return fResampled;
        }

        public TimeSeries getRaw() {
            return fRaw;
        }

        /**
         * Assumes the day has at least one raw point; an empty raw series makes the index lookup
         * throw.
         */
        public long getCurrentStartDay() {
            return fRaw.getTimes()[0];
        }
    }
}

/*
 * Assigns one DataType to a series of millisecond timestamps and aligned values by running a chain
 * of checks. Each check stops the chain once it sets a type other than UNRECOGNIZED. Arrival-time
 * analysis runs first and can mark the series CORRUPT. Then come the constant/multinomial checks,
 * the accumulator and trend checks, and seasonality. Costly statistics are cached on the series'
 * DataAnalysis so later checks reuse them, and gap analyses are reconciled at the end. Anything
 * still unrecognized falls back to SPARSE or NOISY by missing-data probability.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass.DataAnalysis;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass.DataType;

import java.util.Arrays;

public class TimeSeriesClassifier {

    private static final int SECONDS_PER_WEEK = 7 * 24 * 60 * 60;
    private static final int DAYS_PER_WEEK = 7;

    private final int fTrainingTimeIntervalSeconds;
    private final int fWeeklyPeriodicity;
    private final int fDailyPeriodicity;
    private final MedianVariabilityStatistic fMedianVariabilityCalculator;
    private final LinearAccumulatorStatistic fLinearAccumulatorCalculator;
    private final TimeSeriesClassifierSettings fConfig;

    public TimeSeriesClassifier(int trainingTimeIntervalSeconds, TimeSeriesClassifierSettings config) {
        fTrainingTimeIntervalSeconds  = trainingTimeIntervalSeconds;
        // Integer division: the default 900-second interval gives 672 slots per week and 96 per
        // day, while 7000 s truncates to 86 and 12; an interval of 0 throws ArithmeticException.
        fWeeklyPeriodicity = SECONDS_PER_WEEK / trainingTimeIntervalSeconds;
        fDailyPeriodicity = fWeeklyPeriodicity / DAYS_PER_WEEK;
        fMedianVariabilityCalculator = new MedianVariabilityStatistic(new ExponentiallyWeightedMovingStatistics(0.3));
        fLinearAccumulatorCalculator = new LinearAccumulatorStatistic();
        fConfig = config;
    }

    public TimeSeriesClassifier(TimeSeriesClassifierSettings config) {
        this(15 * 60, config); // default training time interval: 15 minutes.
    }

    /**
     * The first check to set a type wins, because each later one is guarded by UNRECOGNIZED;
     * checkGapAnalyses runs regardless so gap statistics still receive the series minimum.
     */
    public TimeSeriesClass classify(long[] times, double[] values) {
        TimeSeriesClass ts = new TimeSeriesClass(times.length, fTrainingTimeIntervalSeconds);
        ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
        analyzeArrivalTimes(times, ts);
        if (ts.getDataType() == DataType.UNRECOGNIZED)
            checkSemiConstantOrMultinomial(values, ts);
        if (ts.getDataType() == DataType.UNRECOGNIZED)
            checkLowFrequencyTrendiness(values, ts);
        if (ts.getDataType() == DataType.UNRECOGNIZED)
            checkDataSeasonality(times, values, ts);
        checkGapAnalyses(ts);

        // The test is strictly greater: with a sparse threshold of 0.5, a probability of 0.6 gives
        // SPARSE and exactly 0.5 gives NOISY.
        if (ts.getDataType() == DataType.UNRECOGNIZED) {
            if (tsa.getMissingDataProbability() > fConfig.getSparseGapFractionThreshold())
                ts.setDataType(DataType.SPARSE);
            else
                ts.setDataType(DataType.NOISY);
        }
        return ts;
    }


    /**
     * Returns at once if the mean is already set, so the first caller's array fixes the cached
     * values; checkMultinomial passes sorted data, but by then the diff fraction came from the
     * original order. Needs at least two values for the n-1 divisors. For {1,1,2,2}: mean 1.5,
     * variance (10-4*2.25)/3 = 1/3, and one changing step out of three gives a fraction of 1/3.
     */
    void calcBasicStatistics(double[] values, TimeSeriesClass ts) {
        DataAnalysis dataAnalysis = ts.getDataAnalysis();
        if (dataAnalysis.getMean() != null)
            return;
        double sum = 0.0;
        double sum2 = 0.0;
        int nzc = 0;
        double v = 0;
        double v0 = values[0];
        for (int i = 0; i < values.length; i++) {
            v = values[i];
            sum += v;
            sum2 += v * v;
            // The first pass compares values[0] with itself, so only the length-1 real steps can
            // be counted.
            double d = v - v0;
            v0 = v;
            if (Math.abs(d) > 1e-10)
                nzc++; // count non-zero "differences"
        }

        double mean = sum / values.length;
        double nm1fac = 1.0 / (values.length - 1);
        double var = nm1fac * (sum2 - values.length * mean * mean);
        dataAnalysis.setMean(mean);
        dataAnalysis.setStandardDeviation(Math.sqrt(var));
        dataAnalysis.setNonZeroDiffFraction(nzc / (values.length - 1.0));
        // compute and save noise hypothesis log likelihood for later use,
        // based on the maximum-likelihood (biased) variance estimate.
        if (var > 0.0) {
            // Rescales the n-1 variance to the n divisor; zero variance leaves the likelihood
            // unset, which keeps log(0) out.
            double mse = var * (values.length - 1.0) / values.length;
            double ll = -0.5 * values.length * (Math.log(2.0 * Math.PI * mse) + 1.0);
            dataAnalysis.setNoisyLogLikelihood(ll);
        }
    }

    void analyzeArrivalTimes(long[] times, TimeSeriesClass ts) {
        Preconditions.checkNotNull(times);
        if (times.length < fConfig.getCorruptDataCountThreshold()) {
            ts.setDataType(DataType.CORRUPT);
            return;
        }

        // Compute a vector of time gaps (differences between timestamps).
        double[] dts = new double[times.length - 1];
        for (int i = 0; i < dts.length; i++)
            dts[i] = (times[i + 1] - times[i]) / 1000.0;

        ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
        // Basic statistics see the raw gaps; only analyzeDataGaps sees the repaired ones.
        tsa.computeBasicTimeStampStatistics(dts);
        repairSmallIntervals(dts);

        // The repair keeps the sum of gaps unchanged, so this first-to-last span still matches
        // them.
        double trainingSeconds = (times[times.length - 1] - times[0]) / 1000.0;
        DataAnalysis ds = ts.getDataAnalysis();
        ds.setTrainingSetSeconds(trainingSeconds);
        tsa.analyzeDataGaps(trainingSeconds, dts);
    }


    /**
     * Order matters: the IQR uses a sorted copy, but the non-zero-difference test needs the
     * original order, since step counts mean nothing after sorting.
     */
    private void checkSemiConstantOrMultinomial(double[] values, TimeSeriesClass ts) {
        // makes a copy of the data, because we sort it in place.
        double [] sortedData = values.clone();
        Arrays.sort(sortedData);
        checkInterQuartileRange(sortedData, ts);
        if (ts.getDataType() != DataType.UNRECOGNIZED)
            return; // Near constant or constant data IQR was extremely low.

        checkLowDifferenceData(values, ts);
        if (ts.getDataType() != DataType.UNRECOGNIZED)
            return; // Near constant data: few non-zero differences.

        checkLowVariability(values, ts);
        if (ts.getDataType() != DataType.UNRECOGNIZED)
            return; // Near constant or accumulator data

        // For example, a threshold of 5 needs at least 50 values.
        if (sortedData.length >= 10 * fConfig.getMultinomialCountThreshold())
            checkMultinomial(sortedData, ts);
    }


    private void checkLowDifferenceData(double[] data, TimeSeriesClass ts) {
        calcBasicStatistics (data, ts);
        DataAnalysis dataAnalysis = ts.getDataAnalysis();
        double nonZeroDiffFraction = dataAnalysis.getNonZeroDiffFraction();
        if (nonZeroDiffFraction < fConfig.getNonZeroDiffThreshold()) {
            ts.setDataType(DataType.NEAR_CONSTANT);
        }
    }


    private void checkLowFrequencyTrendiness(double[] values, TimeSeriesClass ts) {
        // Accumulators are checked first; otherwise low moving variability indicates a trendy series.
        double accumStat = calcAccumulatorStat(values, ts);

        // Uses the absolute value, so a statistic of either sign counts, whereas
        // checkLowVariability compares the signed value.
        if (Math.abs(accumStat) >= fConfig.getLinearAccumulatorThreshold()) {
            ts.setDataType(DataType.ACCUMULATOR);
            return;
        }

        double ewmvar = calcMovingVariability(values, ts);
        if (ewmvar < fConfig.getLowVariabilityThreshold()) {
            DataAnalysis ds = ts.getDataAnalysis();
            // Span must exceed 604800 seconds; a shorter low-variability series stays UNRECOGNIZED
            // and goes on to the seasonality check.
            if (ds.getTrainingSetSeconds() > SECONDS_PER_WEEK) {
                // don't call trendy unless there is at least a week's worth
                ts.setDataType(DataType.TRENDY);
            }
        }
    }

    private void checkDataSeasonality(long[] times, double[] values, TimeSeriesClass ts) {
        SeasonalityAnalysis ssa = new SeasonalityAnalysis(fConfig, fTrainingTimeIntervalSeconds, fWeeklyPeriodicity, fDailyPeriodicity);
        ssa.checkSeasonality(times, values, ts);
    }


    private void checkInterQuartileRange(double[] sortedData, TimeSeriesClass ts) {
        int length = sortedData.length;
        // Quartiles and median are read by index without interpolation; for 8 values they are
        // indices 2, 7 and 4. The upper index needs at least five values to stay in range.
        double d25 = sortedData[length/4];
        double d75 = sortedData[3*length/4 + 1];
        double iqr = d75 - d25;
        double median = sortedData[length/2];
        DataAnalysis dataAnalysis = ts.getDataAnalysis();
        dataAnalysis.setInterQuartileRange(iqr);
        dataAnalysis.setMedian(median);
        dataAnalysis.setMinimumValue(sortedData[0]);

        if (iqr < fConfig.getNearConstantIqrThreshold())
            ts.setDataType(DataType.NEAR_CONSTANT);
    }


    /**
     * Turns the sorted copy into z-scores in place, so the fuzz is measured in standard
     * deviations. A value more than the fuzz above the current level's first value opens a new
     * level. With a threshold of 3, z-values {-1,-1,0,0,1.5} give 3 levels and MULTINOMIAL; a
     * fourth level ends the loop early.
     */
    private void checkMultinomial(double[] sortedData, TimeSeriesClass ts) {
        calcBasicStatistics(sortedData, ts);
        DataAnalysis dataAnalysis = ts.getDataAnalysis();
        double mean = dataAnalysis.getMean();
        double std = dataAnalysis.getStandardDeviation();
        for (int i = 0; i < sortedData.length; i++)
            sortedData[i] = (sortedData[i] - mean) / std;

        int count = 1;
        double current = sortedData[0];

        for (double d : sortedData) {
            double diff = d - current;
            if (diff > fConfig.getMultinomialBinFuzz()) {
                count++;
                current = d;
            }
            if (count > fConfig.getMultinomialCountThreshold())
                break;
        }
        if (count <= fConfig.getMultinomialCountThreshold())
            ts.setDataType(DataType.MULTINOMIAL);
    }


    /**
     * Above the tiny threshold nothing is set and the caller continues to the multinomial test.
     */
    private void checkLowVariability(double[] values, TimeSeriesClass ts) {
        double ewmvar = calcMovingVariability(values, ts);
        // tiny moving variability: accumulator or near constant data.
        if (ewmvar < fConfig.getTinyVariabilityThreshold())
        {
            double accumStat = calcAccumulatorStat(values, ts);
            if (accumStat >= fConfig.getLinearAccumulatorThreshold())
                ts.setDataType(DataType.ACCUMULATOR);
            else
                ts.setDataType(DataType.NEAR_CONSTANT);
        }
    }

    /**
     * Memoized on DataAnalysis, so the statistic is evaluated once per series however many checks
     * ask; calcMovingVariability works the same way.
     */
    private double calcAccumulatorStat(double[] values, TimeSeriesClass ts) {
        DataAnalysis dataAnalysis        = ts.getDataAnalysis();
        Double accumulatorStat = dataAnalysis.getAccumulatorStat();
        if (accumulatorStat != null)
            return accumulatorStat;
        double value = fLinearAccumulatorCalculator.evaluate(values);
        dataAnalysis.setAccumulatorStat(value);
        return value;
    }

    private double calcMovingVariability(double[] values, TimeSeriesClass ts) {
        DataAnalysis dataAnalysis = ts.getDataAnalysis();
        Double movingVariability = dataAnalysis.getMovingVariability();
        if (movingVariability != null)
            return movingVariability;
        double ewmvar = fMedianVariabilityCalculator.evaluate(values);
        dataAnalysis.setMovingVariability(ewmvar);
        return ewmvar;
    }

    /**
     * Merges a gap shorter than half the interval with a neighbour when the pair spans at least
     * 1.8 intervals. The short gap becomes one interval and the neighbour gives up the difference,
     * so the total is unchanged: with 900 s, {100, 1700} becomes {900, 900}. The next gap is tried
     * first, then the previous one using the updated value; the last gap can only borrow
     * backwards.
     */
    private void repairSmallIntervals(double[] dts) {
        final int interval = fTrainingTimeIntervalSeconds;
        final int small = fTrainingTimeIntervalSeconds / 2;
        for (int i = 0; i < dts.length; i++) {
            double d = dts[i];
            if (i < dts.length - 1 && d < small) {
                double sum = d + dts[i + 1];
                if (sum >= 1.8 * interval) {
                    // widen the short gap to one interval, taking the time from the next gap
                    dts[i] = interval;
                    dts[i + 1] -= interval - d;
                }
            }
            d = dts[i];
            if (i > 0 && d < small) {
                double sum = d + dts[i - 1];
                if (sum >= 1.8 * interval) {
                    dts[i] = interval;
                    dts[i - 1] -= interval - d;
                }
            }
        }
    }

    /**
     * Every gap analysis receives the parent's minimum. Only the first WEEKLY or DAILY gap type is
     * adopted, since the UNRECOGNIZED test fails for the rest. If none qualifies, the gap analyses
     * are dropped.
     */
    private void checkGapAnalyses(TimeSeriesClass ts) {
        ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
        if (tsa.hasGapAnalysis()) {
            for (TimeSeriesGapAnalysis gapAnalysis : tsa.getGapAnalyses()) {
                TimeSeriesClass gapTs = gapAnalysis.getStats();
                gapTs.getDataAnalysis().setMinimumValue(ts.getDataAnalysis().getMinimumValue());
                if (ts.getDataType() == DataType.UNRECOGNIZED) {
                    DataType gapDataType = gapTs.getDataType();
                    if (gapDataType == DataType.WEEKLY || gapDataType == DataType.DAILY) {
                        ts.setDataType(gapDataType);
                    }
                }
            }
            if (ts.getDataType() == DataType.UNRECOGNIZED)
                tsa.clearGapAnalyses();
        }
    }

    /**
     * Returns the same object passed in, so changes made through it reach this classifier.
     */
    TimeSeriesClassifierSettings getConfig() {
        return fConfig;
    }
}

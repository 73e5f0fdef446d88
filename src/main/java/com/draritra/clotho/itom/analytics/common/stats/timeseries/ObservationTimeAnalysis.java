package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.math3.stat.Frequency;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Class for analyzing the quality and character of time series observation data
 */
public class ObservationTimeAnalysis {

    // Thresholds for computing learned observation interval
    private static final double MODE_MEDIAN_THRESHOLD = 0.30; // Minimum frequency for a mode equal to the median to be chosen
    /**
     * Frequency.getPct returns a fraction in [0, 1], so these thresholds are fractions, not
     * percentages.
     */
    private static final double MODE_THRESHOLD = 0.20; // Minimum frequency for dominant mode to be considered
    private static final double MIN_TO_MODE_THRESHOLD = 0.2; // Minimum/mode frequency ratio above which min is chosen


    /**
     * 604800 seconds in a week; the period length divides this by the expected interval.
     */
    private static final int SECONDS_PER_WEEK = 7*24*3600;

    private final int fObsCount; // total number of observations
    private final int fExpectedInterval; // passed-in observation interval (seconds)
    private final int fPeriodLength; // number of samples in one week at the expected interval

    /**
     * Constructor
     * @param observationCount number of observations
     * @param expectedIntervalSeconds interval between observations (seconds)
     */
    public ObservationTimeAnalysis(int observationCount, int expectedIntervalSeconds) {

        fObsCount = observationCount;
        fExpectedInterval = expectedIntervalSeconds;
        // Integer division, e.g. a 300 s interval gives 2016 samples per week. Intervals that
        // don't divide a week evenly truncate. A zero interval throws ArithmeticException.
        fPeriodLength = SECONDS_PER_WEEK/expectedIntervalSeconds;

    }

    private int fMedianInterval = 0; // median observed interval (seconds)
    private int fMaxInterval = 0;    // maximum observed interval (seconds)
    private int fMinInterval = 0;    // minimum observed interval (seconds)
    private int fIntervalIqr = 0;	  // interquartile range of observed intervals (seconds)
    /**
     * Null until computeBasicTimeStampStatistics runs, which is why getModeCount and getFirstMode
     * check state first.
     */
    private int[] fModeInterval = null; // array of intervals which occur with maximum frequency
    /**
     * Stays -1 until computeBasicTimeStampStatistics has learned an interval.
     */
    private int fLearnedObservationInterval = -1; // chosen expected interval (seconds)

    /** Probability of missing observation in sparse time series, averaged over all time */
    private double fGapProbability = 0.0;

    /** Probability of having observation in dense time series, averaged over all time */
    private double fObsProbability = 1.0;

    // Conditional probabilities of observation given the presence (or absence) of the previous observation
    private double fCPObsGivenObs = 1; // probability of observation given observation
    /**
     * These defaults describe a fully observed series. They are kept whenever gap analysis finds
     * the observation probability at or above 0.999999.
     */
    private double fCPObsGivenMiss = 0; // probability of observation given NO observation
    private double fCPMissGivenObs = 0; // probability of NO observation given observation
    private double fCPMissGivenMiss = 0; // probability of NO observation given NO observation


    // accessor functions
    public int getMedianInterval() { return fMedianInterval; }
    public int getMaxInterval() { return fMaxInterval; }
    public int getMinInterval() { return fMinInterval; }
    public int getIntervalInterQuartileRange() { return fIntervalIqr; }

    public double getMissingDataProbability() { return fGapProbability; }
    public double getObsProbability() { return fObsProbability; }

    public double getCondProbOfObsGivenPrevObs() { return fCPObsGivenObs; }
    public double getCondProbOfObsGivenPrevMiss() { return fCPObsGivenMiss; }
    public double getCondProbOfMissGivenPrevObs() { return fCPMissGivenObs; }
    public double getCondProbOfMissGivenPrevMiss() { return fCPMissGivenMiss; }

    public int getPeriodLength() { return fPeriodLength; }
    public int getObservationCount() { return fObsCount; }
    public int getExpectedInterval() { return fExpectedInterval; }

    public int getExpectedObservationCount() { return fExpectedObservationCount; }

    public int getLearnedObservationInterval() { return fLearnedObservationInterval; }
    public int getModeCount() { Preconditions.checkState(fModeInterval != null); return fModeInterval.length; }
    /**
     * Returns the internal array, not a copy, so writes by callers change this object's modes.
     */
    public int[] getIntervalModes() { return fModeInterval; }
    public int getFirstMode() { Preconditions.checkState(fModeInterval != null && fModeInterval.length > 0); return fModeInterval[0]; }


    /** Location of the last observation before a data gap */
    private final ArrayList<Integer> fGapLocations = Lists.newArrayList();

    /** Number of omitted observations at each gap */
    private final ArrayList<Integer> fMissingObservations = Lists.newArrayList();

    /** Expected number of observations */
    private int fExpectedObservationCount;

    /**
     * -1 marks the cached total as stale. It is rebuilt by the next getMissingDataCount.
     */
    private int fMissingCount = -1;

    /** Data gap reports */
    private final List<TimeSeriesGapAnalysis> fGapAnalyses = new ArrayList<>();



    /**
     * Add a new gap to the list of gaps
     * @param index  location of the last sample before the gap
     * @param count  number of omitted samples in gap (i.e., size of gap)
     */
    void addGap(int index, int count) {
        // Invalidate the cached missing total so it includes this gap.
        fMissingCount = -1;
        fGapLocations.add(index);
        fMissingObservations.add(count);
    }

    /** Returns number of gaps detected */
    public int getGapCount() { return fGapLocations.size(); }

    /**
     * The index location of each gap, which is the index of the last observation before the gap
     * @param i  index of specified gap (range: [0-getGapCount()))
     * @return index of sample BEFORE the gap
     */
    public int getGapIndex(int i) { return fGapLocations.get(i); }

    /**
     * The size of each gap
     * @return size of gap in samples
     */
    public int getGapSize(int i) { return fMissingObservations.get(i); }

    /** Gets count of missing observations in time series */
    public int getMissingDataCount() {
        // Sum lazily and cache until the next addGap. With no gaps the total is 0.
        if(fMissingCount < 0) {
            fMissingCount = 0;
            for(int count : fMissingObservations) {
                fMissingCount += count;
            }
        }
        return fMissingCount;
    }

    /** Returns true if gap analysis has been done */
    public boolean hasGapAnalysis() { return ! fGapAnalyses.isEmpty(); }

    /** Clear all gap analyses */
    public void clearGapAnalyses() { fGapAnalyses.clear(); }

    /** Append an gap analysis representing one gap in the time series */
    public void addGapAnalysis(TimeSeriesGapAnalysis analysis) { fGapAnalyses.add(analysis); }

    /** Get gap analysis info for each gap in the time series */
    public List<TimeSeriesGapAnalysis> getGapAnalyses() { return fGapAnalyses; }

    /**
     * Computes basic statistics for the array of timestamp differences
     * @param dts
     *            array of timestamp differences in seconds
     */
    public void computeBasicTimeStampStatistics(double[] dts) {
        // Compute "box-plot" statistics
        DescriptiveStatistics stats = new DescriptiveStatistics(dts);
        // Casts truncate toward zero, so fractional percentiles lose their fractional part, e.g. a
        // median of 299.5 becomes 299.
        fMedianInterval = (int) stats.getPercentile(50);
        fIntervalIqr = (int) (stats.getPercentile(75) - stats.getPercentile(25));
        fMaxInterval = (int) stats.getMax();
        fMinInterval = (int) stats.getMin();

        // Find mode of the data
        Frequency freqStats = new Frequency();
        for (double d : dts) {
            // Nudge before truncating so a value such as 299.9999 from floating-point timestamps
            // counts as 300, not 299.
            int dt = (int) (d + 0.001);
            freqStats.addValue(dt);
        }

        // dts must be non-empty: with no values there is no mode, and fModeInterval[0] in
        // calcLearnedObservationInterval would fail.
        List<Comparable<?>> modes = freqStats.getMode();
        int nmodes = modes.size();
        fModeInterval = new int[nmodes];
        int idx = 0;
        for (Comparable<?> m : modes) {
            long longMode = ((Long) m);
            // Frequency.addValue(int) stores keys as Long, so each mode is a Long here.
            fModeInterval[idx++] = (int) longMode;
        }

        // Must run last, because it reads the median, min, IQR and modes set above.
        fLearnedObservationInterval = calcLearnedObservationInterval(freqStats);
    }


    /**
     * Analyzes gaps in time series data
     * @param expectedInterval expected sample interval in seconds
     * @param dts array of sampling intervals
     */
    private void analyzeDataGapsWithExpectedInterval(
            double totalTime, 	// total time in seconds
            double[] dts,  		// array of intervals (length will be #samples-1)
            int expectedInterval // expected sample interval in seconds
        ) {

        // Number of actual samples
        int obsCount = dts.length + 1;

        // Number of expected samples
        fExpectedObservationCount = (int) ((totalTime / expectedInterval) + 1.5);

        // Start with probability that data is present in the first place
        fObsProbability = (obsCount-1) / (fExpectedObservationCount-1.0);

        // Probability of missing observation, where obsProb+gapProb = 1 over time
        int missingObservationTotal = fExpectedObservationCount - obsCount;
        // Expected count is round(totalTime/interval) + 1, e.g. 3000 s at 300 s gives 11. With 9
        // observations, obs probability is 8/10 and gap probability 2/10, so the two always sum to
        // 1.
        fGapProbability = missingObservationTotal / (fExpectedObservationCount-1.0);

        // Walk sequentially through the list of sampling intervals
        if(fObsProbability < 0.999999) {
            // Conditional probabilities are only recomputed when some data is missing; otherwise
            // the defaults (1, 0, 0, 0) stand.
            int missingObsCount = 0;
            int gapCount = 0;
            int ooCount = 0;
            int ggCount = 0;
            for (int i = 0; i < dts.length; ++i) {
                double d = dts[i];
                // Equivalent to d < 1.5 * expectedInterval, e.g. below 450 s for a 300 s interval.
                if (d - expectedInterval < 0.5 * expectedInterval) {
                    // it's an "on-time" trigger so count it as no missing data
                    ++ooCount;
                } else {
                    ++gapCount;

                    // Note: we still count missed triggers in case they are really supposed to be there
                    int missingCount = Math.max(1, (int) (d + 0.5 * expectedInterval) / expectedInterval - 1);
                    // Records the position i within dts together with the gap size.
                    addGap(i, missingCount);

                    // A run of k missing samples contains k-1 miss-to-miss transitions, e.g. 3
                    // missing gives 2.
                    ggCount += Math.max(0, missingCount - 1);
                    missingObsCount += missingCount;
                }
            }

            // # on-time intervals / # obs-obs transitions
            fCPObsGivenObs = (double) ooCount / (obsCount-1);

            // # of gaps / # obs-obs transitions
            fCPMissGivenObs = (double) gapCount / (obsCount-1);

            if (missingObsCount > 0) {
                // # mults-1 / # missing transitions
                fCPMissGivenMiss = (double) ggCount / missingObsCount;

                // # of gaps / # missing transitions
                fCPObsGivenMiss = (double) gapCount / missingObsCount;
            }

        }
    }

    /**
     * Analyzes gaps in time series data
     * @param totalTime total time in seconds
     * @param dts array of sampling intervals
     */
    public void analyzeDataGaps(double totalTime, double[] dts) {
        // Uses the interval passed to the constructor, not the learned interval.
        analyzeDataGapsWithExpectedInterval(totalTime, dts, fExpectedInterval);
    }



    /**
     * Prints a String containing basic stats for the data object
     */
    @Override
    public String toString() {

        // calculate/print location and size of missing data
        StringBuilder builder = new StringBuilder();
        // Calling the getter here refreshes the cached missing total before printing.
        builder.append("Missing ").append(getMissingDataCount()).append(" observations in ").append(getGapCount()).append(" gaps :\n");
        for( int i=0; i<getGapCount(); i++) {
            builder.append("  Gap ").append(i).append(" at index ").append(getGapIndex(i)).append(", length ").append(getGapSize(i)).append("\n");
        }

        return String.format(
                 "count             = %d\n"
                + "expected interval = %d\n"
                + "median interval   = %d\n"
                + "max interval      = %d\n"
                + "min interval      = %d\n"
                + "interval iqr      = %d\n"
                + "miss probability  = %f\n"
                + "obs probability   = %f\n"
                + "P(obs |obs )      = %f\n"
                + "P(miss|obs )      = %f\n"
                + "P(obs |miss)      = %f\n"
                + "P(miss|miss)      = %f\n"
                + "\n"
                + "%s",
            fObsCount,
            fExpectedInterval,
            fMedianInterval,
            fMaxInterval,
            fMinInterval,
            fIntervalIqr,
            fGapProbability,
            fObsProbability,
            fCPObsGivenObs,
            fCPMissGivenObs,
            fCPObsGivenMiss,
            fCPMissGivenMiss,
            builder.toString()
        );
    }


    /**
     * Preconditions: fModeInterval must be non-empty and the median, min and IQR must already be
     * computed. The mode-below-median and mode-equals-median branches are mutually exclusive, so
     * their order does not change the result.
     */
    private int calcLearnedObservationInterval(Frequency freqStats) {
        // Find time interval at which data is most likely observed
        // Strategy:
        //   0) If the interquartile range is zero, choose the median
        //   1) If the first mode equals the min, choose the min
        //   2) if median==mode, choose it unless its frequency is below threshold
        //   3) if median > mode and mode frequency is large, choose mode
        //   else default to minInterval
        // The initial choice is then adjusted by the frequency of the min relative to the mode.
        int expectedInterval;
        // Frequency.getMode returns tied modes in key order, so this is the smallest of the most
        // frequent intervals.
        int firstMode = fModeInterval[0];

        // Mode % frequency
        double modePercent = freqStats.getPct(firstMode);

        // The lambda captures firstMode and modePercent, which stay effectively final.
        Supplier<Integer> initialGuess = () -> {
            if (fIntervalIqr == 0) { // case 0: zero interquartile range: choose median
                return fMedianInterval;
            } else if (firstMode == fMinInterval) { // case 1: mode equals min: choose min
                return fMinInterval;
            } else if (firstMode < fMedianInterval && modePercent > MODE_THRESHOLD) { // case 3: choose dominant mode
                return firstMode;
            } else if (firstMode == fMedianInterval && modePercent > MODE_MEDIAN_THRESHOLD) { // case 2: choose median
                return firstMode;
            } else { // default: choose min
                return fMinInterval;
            }
        };

        // Initialize
        expectedInterval = initialGuess.get();

        // Compare the frequency of the minimum interval to that of the mode
        double minPercent = freqStats.getPct(fMinInterval);
        // modePercent is positive, and the min can be no more frequent than the mode, so the ratio
        // lies in (0, 1]. For example, a min at 0.15 and a mode at 0.50 gives 0.3, which exceeds
        // 0.2, so the min is chosen.
        double minToMode = minPercent / modePercent;

        // If the min occurs often enough relative to the mode, go with min
        if((expectedInterval > fMinInterval) && (minToMode > MIN_TO_MODE_THRESHOLD)) {
            expectedInterval = fMinInterval;
        }

        // If the min is rare relative to the mode, go with the mode
        if((expectedInterval == fMinInterval) && (minToMode <= MIN_TO_MODE_THRESHOLD)) {
            expectedInterval = firstMode;
        }

        return expectedInterval;
    }
}

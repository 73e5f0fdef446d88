package com.draritra.clotho.itom.analytics.common.stats.threshold;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;
import com.draritra.clotho.itom.metric.common.TimeSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

//! Object that finds the optimal dynamic threshold curve for a specific
//! time series given the settings
public class DynamicThresholdAnalyzer {

    /**
     * @brief Minimum consecutive numbers outside the threshold for a group.
     */
    private static final int MINIMUM_GROUP_SIZE = 2;
  
    /**
     * @brief The settings which are used for the analysis.
     */
    private final DynamicThresholdAnalysisSettings fSettings;

    /**
     * @brief Construct a new Dynamic Threshold Analyzer
     */
    public DynamicThresholdAnalyzer(DynamicThresholdAnalysisSettings settings) {
        if(settings == null) {
            throw new IllegalArgumentException("Settings for dynamic threshold analysis cannot be null");
        }
        
        fSettings = settings;
    }

    /**
     * @brief Finds the optimal threshold for the given timeseries.
     *
     * @param[in] model A model used to calculate expected values against the observed values
     * @param[in] observed The timeseries to evaluate
     * 
     * @return The optimal threshold
     */
    public double findOptimalThreshold(ITimeSeriesModel model, TimeSeries observed) {
        // The empty check must come first, because the overlap test below reads the last element
        // of the time array.
        if ( model == null || observed == null || observed.size() == 0 ){
            throw new IllegalArgumentException("Invalid input for finding the optimal threshold");
        }
    
        // Default threshold to return
        double optimalThreshold = fSettings.getControlFactorSearchStart();
        
        // Check to see if there is overlap between the timeseries and model
        long[] observedTimes = observed.getTimes();
         
        // This treats the first and last times as the earliest and latest, so it relies on
        // ascending times, as the binary searches below also do.
        if ((observedTimes[observedTimes.length - 1] < model.getOriginTime())
                || (observedTimes[0] > model.getHorizonTime())
                || (observed.size() < fSettings.getMinimumDatapointCount())) {
            return optimalThreshold;
        }
         
        // Find the EWMA of each error point to soften the effects of
        // individual error spikes
        double[] error;
        if(fSettings.doErrorSmoothing()) {
            error = calculateSmoothedErrors(model, observed);   
        } else {
            error = calculateUnsmoothedErrors(model, observed);
        }
         
        double score = 0;
        double maxScore = 0;
         
        // Find the mean and standard deviation for the errors
        DescriptiveStatistics stats = new DescriptiveStatistics(error);
        double mean = stats.getMean();
        // DescriptiveStatistics gives the sample standard deviation, which is 0 for a single
        // error.
        double stdev = stats.getStandardDeviation();
         
        // Calculate the error buffer size in data points
        int errorBufferPoints = fSettings.getErrorBufferMinutes() / fSettings.getExpectedObservationIntervalInMinutes();
         
        double[] stdDevsToSearch = getSearchPoints();
         
        // Iterate from our starting z-score
        for(double currZ : stdDevsToSearch) {
             
            List<Double> prunedErrors = new ArrayList<>();
            SortedSet<Integer> anomalyIndices = new TreeSet<>();
             
            // Z-score to Error
            double threshold = mean + stdev * currZ;
             
            // Identify anomalous points for triage
            for(int i = 0; i < error.length; i++) {
                double val = error[i];
                                 
                if(val < threshold) {
                    prunedErrors.add(val);
                }
                else {
                    // The marked window runs from i - b + 1 to i + b - 1, clamped to the array.
                    // For b = 30 and i = 10 it covers indices 0 to 39. When b = 0 nothing is
                    // marked.
                    int indexMin = Math.max(0, i - errorBufferPoints + 1);
                    int indexMax = Math.min(error.length, i + errorBufferPoints);
                     
                    for(int j = indexMin; j < indexMax; j++) {
                        anomalyIndices.add(j);
                    }
                }
            }
             
            // No anomalous points at this z-score, so the search ends here
            if(anomalyIndices.size() == 0) {
                // score still holds the previous candidate's value here, and it is 0 on the first
                // pass. On the first pass this returns max(start, start - interval) = start.
                if(score == 0) {
                    optimalThreshold = fSettings.getControlFactorSearchStart();
                }
                 
                if(maxScore == 0) {
                    optimalThreshold = Math.max(fSettings.getControlFactorSearchStart(), 
                                                currZ - fSettings.getControlFactorSearchInterval());
                }
                else if (score >= maxScore) {
                    optimalThreshold = currZ;
                }
                 
                return optimalThreshold;
            }
             
            // Calculate the number of groups of consecutive anomalous points that we have;
            // the sorted set keeps the indices in ascending order
            int significantGroupCount = DynamicThresholdUtil.calcConsecutiveGroupCount(anomalyIndices.stream().mapToInt(Integer::intValue).toArray(), 
                                                                                       MINIMUM_GROUP_SIZE);
             
            // Calculate our scoring data points 
            DescriptiveStatistics prunedErrorsStats = new DescriptiveStatistics(TimeSeriesUtilities.toArray(prunedErrors));
            // Both ratios are measured against the mean and standard deviation of all errors, not
            // the pruned set.
            double meanPercentDecrease = (mean - prunedErrorsStats.getMean()) / mean;
            double stdevPercentDecrease = (stdev - prunedErrorsStats.getStandardDeviation()) / stdev;
             
            // anomalyIndices is non-empty here, so the divisor is at least 1. With 2 groups and 60
            // marked indices it is 2 * 2 + 60 = 64, so many separate groups cost more than wide
            // windows.
            score = (meanPercentDecrease + stdevPercentDecrease) / (significantGroupCount * significantGroupCount + anomalyIndices.size());
             
            // Keep track of the best score and favor lower thresholds in the case
            // of a tie so long as we are within the error threashold
             
            if(score > maxScore && significantGroupCount <= fSettings.getErrorSequenceLimit() && anomalyIndices.size() < error.length * 0.5) {
                optimalThreshold = currZ;
                maxScore = score;
            }
        }
          
        // Reached only if every candidate had anomalies. Returns the best accepted z, or the
        // search start if none was accepted.
        return optimalThreshold;
    }

    /**
     * @brief Calculates the list of un-smoothed (non-EWMA) errors between a time series and
     *        the corresponding points in a model for any object.
     *
     * @param[in] model The model object to use as a baseline
     * @param[in] observed The timeseries to analyze
     *
     * @return An array of the unsmoothed errors
     */
    static double[] calculateUnsmoothedErrors(ITimeSeriesModel model, TimeSeries observed) {
     
        // Starting with the maximum number of points possibly in the intersection
        List<Double> errors = new ArrayList<Double>(observed.size());
         
        long[] observedTimes = observed.getTimes();
        double[] observedValues = observed.getValues();
         
        int startIndex = TimeSeriesUtilities.binarySearchRight(observedTimes, model.getOriginTime());
        int endIndex = TimeSeriesUtilities.binarySearchLeft(observedTimes, model.getHorizonTime());
         
        // Generate the list of errors from the time series and model object
        for(int i = startIndex; i <= endIndex; i++) {
            long time  = observedTimes[i];
            double observedValue = observedValues[i]; 
 
            // Missing (NaN) observations are skipped
            if(Double.isNaN(observedValue)) {
                // Skipping NaN makes the error array shorter than the series. Buffer widths then
                // count array positions, not elapsed time.
                continue;
            }
             
            double expectedValue = model.getExpectedValue(time);
            errors.add(Math.abs(observedValue - expectedValue));
        }
         
        return TimeSeriesUtilities.toArray(errors);
    }

    /**
     * @brief Helper method for calculating and organizing the contents of the Error EWMA.
     *
     * @param[in] model The model used for calculating the intersecting error points 
     * @param[in] observed The timeseries to analyze
     * 
     * @return An array of doubles containing the smoothed errors.
     */
    double[] calculateSmoothedErrors(ITimeSeriesModel model, TimeSeries observed) {
     
        double[] error = calculateUnsmoothedErrors(model, observed); 
        double[] smoothedError = new double[error.length];
         
        // Work though the errors to build the EWMA
        // Assumes alpha is 0 <= x <= 1
        EwmaCalculator ewma = new EwmaCalculator(fSettings.getEwmaAlpha());
         
        for(int i = 0; i < error.length; i++) {
            ewma.addValue(error[i]);
            // The EWMA ignores NaN input, so a NaN error stays NaN here while the running average
            // carries on.
            smoothedError[i] = Double.isNaN(error[i]) ? Double.NaN : ewma.getCurrentAverage();
        }
                 
        // Handles how the Error Smoothing is smoothed out at the beginning
        // points of the timeseries. Fill in the first <x> bins of smoothed error
        // with the average value.
        int smoothingLength = fSettings.getBeginningSmoothingLength();
        // Averages up to 2 * smoothingLength points, clamped to the array length; 250 gives
        // indices 0 to 499. Any NaN in that span makes the mean NaN.
        double meanFirstValues = constrainedMean(smoothedError, 0, 2 * smoothingLength);
         
        for(int i = 0; i < Math.min(smoothedError.length, smoothingLength); i++) {
            smoothedError[i] = meanFirstValues;
        }
         
        return smoothedError; 
    }

    /**
     * Helper function for looking at the points we will check in z-score-space
     * when searching for the optimal threshold.
     *
     * @return An array of the z-scores we will use to search for the optimal threshold
     */
    private double[] getSearchPoints() {
         
        int searchCount = fSettings.getControlFactorSearchCount();
        double searchStart = fSettings.getControlFactorSearchStart();
        double searchInterval = fSettings.getControlFactorSearchInterval();
         
        double[] thresholds = new double[searchCount];
                 
        for(int i = 0; i < searchCount; i++) {
            // Computing start + i * interval, rather than adding the interval repeatedly, keeps
            // rounding from accumulating: 3.0 + 18 * 0.5 = 12.0.
            thresholds[i] = searchStart + i * searchInterval;
        }
         
        return thresholds;
    }

    /**
     * Helper function for getting the mean of a subset of values from a double array.
     * 
     * @param[in] d The array of data
     * @param[in] start The first index (inclusive) of data to average
     * @param[in] end The last index (exclusive) of data to average
     * 
     * @return The mean of the specified data section
     */
    private static double constrainedMean(double[] d, int start, int end) {
      
        int beginIdx = Math.max(0, start);
        int endIdx = Math.min(d.length, end);
         
        double sum = 0;
         
        for(int i = beginIdx; i < endIdx; i++) {
            sum += d[i];
        }
         
        // An empty range gives 0 / 0, which is NaN.
        return sum / (endIdx - beginIdx);
    }
}

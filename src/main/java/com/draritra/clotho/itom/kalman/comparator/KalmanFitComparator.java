package com.draritra.clotho.itom.kalman.comparator;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LinearTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelChangeDetector;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;
import com.draritra.clotho.itom.kalman.change.states.ChangeCloseout;
import com.draritra.clotho.itom.metric.common.TimeSeries;

/**
 * Compares the fit of a Kalman local level and Trendy model against a dataset. Needs the Kalman and Trendy model
 * prebuilt.
 */
public class KalmanFitComparator {

    private final LocalLevelKalmanFilterModel fLocalLevel;
    private final LinearTrendTimeSeries fTrendy;
    private final ChangeDetectorSettings fChangeDetectorSettings;

    public KalmanFitComparator(LocalLevelKalmanFilterModel localLevel, LinearTrendTimeSeries trendy, ChangeDetectorSettings changeDetectorSettings) {

        fLocalLevel = localLevel;
        fTrendy = trendy;
        fChangeDetectorSettings = changeDetectorSettings;
    }

    /**
     * Returns both log-likelihoods; the higher one marks the closer fit. When no points fall in
     * the trend model's range, the linear score is -Double.MAX_VALUE.
     */
    public KalmanFitEvaluation evaluateDataset(long[] times, double[] values) {

        double kalmanLL = calculateLocalLevelLogLikelihood(times, values);
        double linearLL = calculateLinearLogLikelihood(times, values);

        return new KalmanFitEvaluation(kalmanLL, linearLL);
    }

    private double calculateLocalLevelLogLikelihood(long[] times, double[] values) {


        double[] predicted = getChangeDetectionPredictions(times, values);
        return TimeSeriesUtilities.calcGaussianLogLikelihood(values, predicted);
    }

    private double calculateLinearLogLikelihood(long[] times, double[] values) {

        // Only points inside the trend model's origin-to-horizon window are scored. A null result
        // means there is nothing to score.
        TimeSeries timeSeries = filterTimes(fTrendy, times, values);

        if (timeSeries == null) {
            // The lowest finite double ranks the linear model as the worst possible fit without
            // using infinity.
            return -Double.MAX_VALUE;
        }

        double[] predicted = new double[timeSeries.size()];

        fTrendy.getExpectedValues(timeSeries.getTimes(), predicted);
        return TimeSeriesUtilities.calcGaussianLogLikelihood(timeSeries.getValues(), predicted);
    }

    /**
     * Loop through an array of values and get the model's expected value at each point (counterfactual). This is
     * based off of the Kalman Filter's predictor value just prior to the observation.
     */
    private double[] getChangeDetectionPredictions(long[] times, double[] values) {

        // values must be at least as long as times; entries past times.length are ignored.
        int length = times.length;
        double[] predictions = new double[length];
        // A fresh detector on each call, so repeated evaluations share no filter state.
        LocalLevelChangeDetector changeDetector = new LocalLevelChangeDetector(fChangeDetectorSettings);

        // Scoring is based on the observation in time n+1 based off Kalman parameters just prior to
        // observation (i.e., time n)
        //
        // Thus, we stop one point before the end (i.e. length-1)
        for (int i = 0; i < length - 1; ++i) {

            // Each step gets its own closeout strategy, which always resets the calm count and
            // always reports a change.
            changeDetector.scoreObservation(fLocalLevel, times[i], values[i], new ChangeCloseout());
            LocalLevelKalmanFilter primaryFilter = changeDetector.getPrimaryKalmanFilter();
            // The prediction at i+1 is the predictor after absorbing point i. With length 4,
            // indices 1..3 come from values 0..2, and the last value is never fed in.
            predictions[i + 1] = primaryFilter.getPredictor();
        }

        // Set the first prediction NaN -- it's not comparable
        if (length > 0) {
            predictions[0] = Double.NaN;
        }

        return predictions;
    }

    // ===================================
    // Helper functions
    // ===================================

    public static class KalmanFitEvaluation {

        /**
         * Log-likelihood of the local level model's one-step-ahead predictions.
         */
        public double kalmanLL;
        public double linearLL;

        private KalmanFitEvaluation(double kalmanLL, double linearLL) {

            this.kalmanLL = kalmanLL;
            this.linearLL = linearLL;
        }
    }

    private TimeSeries filterTimes(LinearTrendTimeSeries model, long[] times, double[] values) {
        return TimeSeriesUtilities.fitWithinRange(model.getOriginTime(), model.getHorizonTime(), times, values);
    }
}

/*
 * Builds one-step-ahead bounds for a series. It feeds the values in order through a new
 * local-level Kalman filter and, after each update, takes the predictor plus and minus
 * controlFactor standard deviations of the prediction error.
 */
package com.draritra.clotho.itom.kalman;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;

public class KalmanFilterBoundsCalculator {
    public static MetricBounds calculateBounds(LocalLevelKalmanFilterModel model, double controlFactor, long[] times, double[] values) {
        if(model == null) {
            throw new IllegalArgumentException("No local level model provided to calculate bounds");
        }
        // A null values array fails here, and a null times array on the next line, with a
        // NullPointerException.
        int numValues = values.length;
        if (numValues != times.length) {
            throw new IllegalArgumentException("length of times not the same as values");
        }

        if (numValues < 2) {
            throw new IllegalArgumentException("values must contain at least two elements.");
        }

        float[] upperBound = new float[numValues - 1];
        // There is no bound for the first value, so bounds are calculated for values[1] ... values[numValues - 1]
        float[] lowerBound = new float[numValues - 1];
        LocalLevelKalmanFilter filter = new LocalLevelKalmanFilter();

        for(int i = 0; i < numValues - 1; i++) {
            filter.updateFilter(model, times[i], values[i]);
            double predictor = filter.getPredictor();
            double predictorStandardDeviation = Math.sqrt(filter.getPredictorErrorVariance());
            // Example: predictor 10, error variance 4 and controlFactor 3 give a deviation of 2, a
            // half-width of 6 and bounds 16 and 4.
            double boundValue = controlFactor * predictorStandardDeviation;
            upperBound[i] = (float) (predictor + boundValue);
            lowerBound[i] = (float) (predictor - boundValue);
        }

        // The bounds cover times[1] to times[numValues - 1], and the last value is never fed to
        // the filter.
        return new MetricBounds(upperBound, lowerBound, times[1], times[numValues - 1]);
    }
}

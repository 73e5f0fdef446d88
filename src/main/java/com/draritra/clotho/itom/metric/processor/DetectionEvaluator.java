package com.draritra.clotho.itom.metric.processor;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.normality.DistributionRating;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Main utility class for determining if it is appropriate to perform change detection or anomaly
 * detection with a stationary model on a time series model, based on the time series model class.
 *
 */
public class DetectionEvaluator {
    /**
     * Set of time series model classes for which change detection may run. It has the same members
     * as the stationary set, but editing one does not affect the other.
     */
    private static final Set<String> fChangeDetectionCompatibleModels;
    
    /**
     * Set of all Time Series Model classes that can use the stationary model for anomaly detection.
     */
    private static final Set<String> fStationaryAnomalyDetectionCompatibleModels;
    
    /**
     * Set of distribution Strings valid for building a Stationary curve
     */
    private static final Set<String> fStationaryCompatibleDistTypeRatings;    
    
    
    /**
     * The sets hold enum toString values, so getModelClass() must return exactly those strings for
     * a match.
     */
    private static final String NOISY = TimeSeriesClass.DataType.NOISY.toString();
    private static final String POSITIVE_NOISY = TimeSeriesClass.DataType.POSITIVE_NOISY.toString();
    
    
    private static final String VERY_LONG_TAIL_RIGHT = DistributionRating.VERY_LONG_TAIL_RIGHT.toString();
    private static final String SUPER_LONG_TAIL_RIGHT = DistributionRating.SUPER_LONG_TAIL_RIGHT.toString();    
    
    static {
        Set<String> set = new HashSet<String>();
        set.add(NOISY);
        set.add(POSITIVE_NOISY);
        // Wrapped as unmodifiable because the getters hand this set out directly. Callers that try
        // to modify it get UnsupportedOperationException.
        fChangeDetectionCompatibleModels = Collections.unmodifiableSet(set);
    }
    
    static {
        Set<String> set = new HashSet<String>();
        set.add(NOISY);
        set.add(POSITIVE_NOISY);
        fStationaryAnomalyDetectionCompatibleModels = Collections.unmodifiableSet(set);
    }
    
    static {
        Set<String> set = new HashSet<String>();
        set.add(VERY_LONG_TAIL_RIGHT);
        set.add(SUPER_LONG_TAIL_RIGHT);
        fStationaryCompatibleDistTypeRatings = Collections.unmodifiableSet(set);
    }
    
    
    /**
     * Null check for filter and model, but also makes sure the Time Series Model is compatible for change detection.
     */
    public static boolean shouldRunChangeDetection(LocalLevelKalmanFilterModel localLevel, ITimeSeriesModel timeSeries) {
        
        // bail right away if either is missing or the time series model is incompatible.
        if (localLevel == null || timeSeries == null) return false;
        String timeSeriesClassString = timeSeries.getModelClass();        
        // A null model class is not in the set, so it yields false rather than an exception.
        if (!fChangeDetectionCompatibleModels.contains(timeSeriesClassString)) {
            return false;
        }
        
        // If we made it here, run change detection.
        return true;
    }
    
    
    /**
     * Validates that the stationary model exists (not null) and that the model class of the Time Series Model
     * is compatible with using the stationary model for the purpose of anomaly detection.
     */
    public static boolean shouldRunAnomalyDetectionWithStationaryModel(StationaryNonParametricModel stationary, ITimeSeriesModel timeSeries) {
        
        // Bail right away if either time series model or stationary model are missing
        if (timeSeries == null || stationary == null)  return false;
        
        // Bail right away if the time series model type is invalid for running detection with a stationary curve
        String modelType = timeSeries.getModelClass();
        if (!fStationaryAnomalyDetectionCompatibleModels.contains(modelType)) {
            return false;
        }
        return true;
    }
    
    
    /**
     * Validates whether or not the given distribution rating (String) is valid or not for building a stationary curve
     */
    public static boolean shouldBuildStationaryModel(String distributionType) {
        // A null distributionType returns false, because HashSet allows looking up null.
        return fStationaryCompatibleDistTypeRatings.contains(distributionType);
    }
    
    
    /**
     * Gets all valid Time Series Model classes for change detection.
     */
    public static Set<String> getTimeSeriesModelsValidForChangeDetection() {
        // This returns the shared unmodifiable set, not a copy.
        return fChangeDetectionCompatibleModels;
    }
    
    
    /**
     * Gets all Time Series Model classes that can use the stationary model for anomaly detection.
     */
    public static Set<String> getTimeSeriesModelsValidForAnomalyDetectionUsingStationaryModel() {
        return fStationaryAnomalyDetectionCompatibleModels;
    }
    
    
    /**
     * Gets the set of distribution Strings that are valid for building stationary models
     */
    public static Set<String> getDistributionRatingsValidForStationaryModels() {
        return fStationaryCompatibleDistTypeRatings;
    }
}

/*
 * Chooses and fits a time-series model for one metric's history and returns it with the class it
 * was given. A bounds spec of type "static-centered" or "static-skewed" short-circuits to a static
 * model. Otherwise the classifier labels the series and a normal "noisy" model is built as the
 * baseline and fallback. Weekly or daily series go to a SeasonalityComparator with weekly and
 * daily STL builders, and trendy or noisy series try a linear trend model. fIsPositive is instance
 * state written during each fitting call and read when the trend and seasonal builders are
 * created, so it must be set before those builders are made.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.fitter.ItomFitterSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass.DataType;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;
import com.draritra.commons.stats.Counter;

import java.util.logging.Logger;

/**
 * Builds time-series models for metrics/histories.
 */
public class TimeSeriesModelFactory {
	
    private final Logger fLog = Logger.getLogger(TimeSeriesModelFactory.class.getName());

    /**
     * Incremented once per fitted series whose longest gap between observations is more than three
     * expected intervals.
     */
    private final Counter fConsecutiveMissing = Counter.get(TimeSeriesModelFactory.class, "itom.oi.learner.factory.consecutive");

    private final double fDefaultModelControlFactor;
    private final double fCentralPercentage;

	private final int fTrainingInterval;
	private final int fExpectedObservationInterval;
    private final TimeSeriesClassifier fMetricClassifier;

    private final int fWeeklyVsDailyLogLikelihoodThreshold;
    private final int fDailyVsNoisyLoglikelihoodThreshold;
    private final int fWeeklyVsNoisyLogLikelihoodThreshold;
    private final int fTrendyVsNoisyLogLikelihoodThreshold;

    /**
     * Fixed STL seasonal width shared by the weekly and daily builders; unlike the other tuning
     * values it does not come from the settings.
     */
    private final int fSeasonalStlWidth = 2001;
    private final int fSeasonalLoessWidthInHours;

    private final boolean fRobust;
    /**
     * Overwritten by each fitting call once the noisy model exists, so its value reflects the most
     * recently classified series.
     */
    private boolean fIsPositive = false;

    public TimeSeriesModelFactory(int trainingInterval, ItomFitterSettings settings) {

    	fTrainingInterval = trainingInterval;
    	fExpectedObservationInterval = settings.getExpectedObservationInterval();
    	fDefaultModelControlFactor = settings.getControlFactor();
    	fCentralPercentage = settings.getCentralPercentage();

    	fWeeklyVsDailyLogLikelihoodThreshold = settings.getWeeklyVsDailyLogLikelihoodThreshold();
    	fDailyVsNoisyLoglikelihoodThreshold = settings.getDailyVsNoisyLoglikelihoodThreshold();
    	fWeeklyVsNoisyLogLikelihoodThreshold = settings.getWeeklyVsNoisyLogLikelihoodThreshold();
    	fTrendyVsNoisyLogLikelihoodThreshold = settings.getTrendyVsNoisyLogLikelihoodThreshold();
    	fSeasonalLoessWidthInHours = settings.getSeasonalLoessWidthInHours();
    	fRobust = settings.getRobust();

    	// The classifier gets the same training interval as the builders, so classification and
    	// fitting work on the same sampling grid.
    	fMetricClassifier = new TimeSeriesClassifier(fTrainingInterval, new TimeSeriesClassifierSettings(settings));
    }

    /**
     * Both static paths read times[0], so times must be non-empty when a static spec is given. The
     * returned model's control bound is set to controlFactor even though every builder is
     * configured with the default factor.
     */
    public ItomModelingResults buildModel(String ci, String metricName, DataType expectedType, double controlFactor, long[] times, double[] values, ModelBoundsSpec mbs) {

    	//force static centered model?
    	if(forceStaticCentered(mbs)) {
        	// The centered static path skips classification entirely and builds its class only
        	// from the point count and expected interval.
        	TimeSeriesClass metricClass = new TimeSeriesClass(times.length, fExpectedObservationInterval);
    		return ModelBoundsSpec.buildStaticCenteredModel(mbs, times[0], controlFactor, metricClass);
    	}

    	// otherwise, fit a model
        ITimeSeriesModel model = null;

        TimeSeriesClass metricClass = fMetricClassifier.classify(times, values);

        // forceStaticSkewed is checked before the classification is compared with the expected type
        if(forceStaticSkewed(mbs)){
        	// The skewed static path needs the classification, because it centres the bounds on
        	// the median from the data analysis.
        	return ModelBoundsSpec.buildStaticSkewedModel(mbs, times[0], controlFactor, metricClass, metricClass.getDataAnalysis().getMedian());
        }

        // Detect issues with observation frequencies and time gaps
        ObservationTimeAnalysis obsStats = metricClass.getObservationTimeAnalysis();
        // Example: with an expected interval of 300 a longest gap of 1000 exceeds 900 and is
        // counted, but a gap of exactly 900 is not.
        if (obsStats.getMaxInterval() > 3 * obsStats.getExpectedInterval()) {
            // Count this as extra missing samples. Skip over the small periods (malcompensation), but get the long outages.
            fConsecutiveMissing.increment();
        }

        DataType dataType = metricClass.getDataType();
        // A class change is only logged at FINER level and does not change which model is fitted.
        if (expectedType != null && dataTypeChangeDetected(expectedType, dataType)) {
            fLog.finer(() -> String.format("CI/Metric %s/%s has changed time-series class."
                    + " Expected %s, classified as %s", ci, metricName, expectedType.getDescription(),
                    dataType.getDescription()));
        }

        // Corrupt, near-constant, multinomial and accumulator series get no model and keep the
        // classifier's label.
        if (!(dataType == DataType.CORRUPT || dataType == DataType.NEAR_CONSTANT || dataType == DataType.MULTINOMIAL || dataType == DataType.ACCUMULATOR)) {


            // Default model is the noisy model, if the data fails too many classifier tests, we may try a more fancy model
            NormalUnivariateModelBuilder noisyModelBuilder = getNormalModelBuilder(mbs);

            // A null baseline means the data could not support even a normal model, so the series
            // is reported as near constant.
            ITimeSeriesModel noisyModel = noisyModelBuilder.buildModel(times, values);
            if (noisyModel == null) {
                // No noisy model could be built, treat the data as near constant.
                return new ItomModelingResults(null, new TimeSeriesClass(DataType.NEAR_CONSTANT, metricClass));
            }
            // The fallback is labelled NOISY whatever the classifier said, so a daily or weekly
            // series whose seasonal fit fails is reported as noisy.
            ItomModelingResults noisyResults = new ItomModelingResults(noisyModel, new TimeSeriesClass(DataType.NOISY, metricClass));

            // Must run before the seasonal and linear builders are created below, since they copy
            // fIsPositive when built.
            fIsPositive = (metricClass.getDataAnalysis().getMinimumValue() > 0.0);

            // Seasonally trendy, weekly or daily
            if (dataType == TimeSeriesClass.DataType.WEEKLY || dataType == TimeSeriesClass.DataType.DAILY) {

                SeasonalTrendModelBuilder weeklyModelBuilder = getWeeklyModelBuilder(mbs);
                SeasonalTrendModelBuilder dailyModelBuilder = getDailyModelBuilder(mbs);

                SeasonalityComparator seasonalityComparator = new SeasonalityComparator(
                    weeklyModelBuilder,
                    dailyModelBuilder,
                    fWeeklyVsNoisyLogLikelihoodThreshold,
                    fDailyVsNoisyLoglikelihoodThreshold,
                    fWeeklyVsDailyLogLikelihoodThreshold,
                    fTrainingInterval,
                    ci,
                    metricName);

                // May return null when no seasonal model wins the likelihood comparisons, which
                // leads to the noisy fallback.
                model = seasonalityComparator.fitSeasonalModel(metricClass, times, values,mbs);

            } else if (dataType == TimeSeriesClass.DataType.TRENDY || dataType == TimeSeriesClass.DataType.NOISY) {

                // Build a trended model
                model = fitTrendyModel(times, values, noisyModel,mbs);

                // A series classified NOISY whose linear trend beats the noisy model is relabelled
                // TRENDY to match the model returned.
                if (model != null && dataType == DataType.NOISY) {
                    metricClass = new TimeSeriesClass(DataType.TRENDY, metricClass);
                }
            }

            if (model == null) {
                // The fallback's bound factor is changed in place on the noisy model before the
                // results wrapping it are returned.
                if (controlFactor != noisyModel.getControlBoundFactor()) {
                    noisyModel.setControlBoundFactor(controlFactor);
                }
                return noisyResults;
            } else {
                // Builders are configured with the default factor, so the caller's factor is
                // applied afterwards. It is applied to the noisy fallback result in the same way.
                if (controlFactor != model.getControlBoundFactor()) {
                    model.setControlBoundFactor(controlFactor);
                }

                return new ItomModelingResults(model, metricClass);
            }
        } else {
            // Corrupt data, cannot model this at all.
            return new ItomModelingResults(null, metricClass);
        }
    }

    /**
     * Fits with no bounds spec, so the static paths are never taken.
     */
    public ItomModelingResults buildModel(String ci, String metricName, DataType expectedType, double controlFactor, long[] times, double[] values){
    	return buildModel(ci, metricName, expectedType, controlFactor, times, values, null);
    }

	/**
	 * Uses the default control factor from the settings and no bounds spec.
	 */
	public ItomModelingResults buildModel(String ci, String metricName, DataType expectedType, long[] times, double[] values) {
	    return buildModel(ci, metricName, expectedType,  fDefaultModelControlFactor, times, values);
	}

    //add option to force centered/skewed model
    public ItomModelingResults buildModel(String ci, String metricName, DataType expectedType, long[] times, double[] values, ModelBoundsSpec mbs) {
        // Same as above but passes the bounds spec, so the static centered or skewed paths can
        // apply.
        return buildModel(ci, metricName, expectedType,  fDefaultModelControlFactor, times, values, mbs);
    }

	private static boolean forceStaticCentered(ModelBoundsSpec mbs){
    	return mbs!=null && mbs.getType().equals("static-centered");
    }

    private static boolean forceStaticSkewed(ModelBoundsSpec mbs){
    	return mbs!=null && mbs.getType().equals("static-skewed");
    }

    /**
     * Returns the linear model only if it fits clearly better than the noisy one, otherwise null
     * so the caller falls back.
     */
    private ITimeSeriesModel fitTrendyModel(long[] times, double[] values, ITimeSeriesModel noisyModel, ModelBoundsSpec mbs) {
        LinearTrendModelBuilder linearModelBuilder = getLinearModelBuilder(mbs);
        ITimeSeriesModel linearModel = linearModelBuilder.buildModel(times, values);

        if (linearModel == null) {
            // Not a trendy series after all
            return null;
        }

        double tll = TimeSeriesUtilities.calcLogLikelihood(times, values, linearModel);
        double noisyLogLikelihood = TimeSeriesUtilities.calcLogLikelihood(times, values, noisyModel);
        // Example: with a noisy log-likelihood of -120 and a threshold of 10, the trend model is
        // kept only if its log-likelihood is above -110.
        if (tll > noisyLogLikelihood + fTrendyVsNoisyLogLikelihoodThreshold) {
            return linearModel;
        }
        return null;
    }

    private LinearTrendModelBuilder getLinearModelBuilder(ModelBoundsSpec mbs) {
        // Reads fIsPositive as set by the current call, so it must only be called after that
        // assignment.
        return new LinearTrendModelBuilder(fDefaultModelControlFactor, fTrainingInterval,fExpectedObservationInterval, fCentralPercentage, mbs,fIsPositive);
    }

    private NormalUnivariateModelBuilder getNormalModelBuilder(ModelBoundsSpec mbs) {

        NormalUnivariateModelBuilder.Builder mbBuilder = new NormalUnivariateModelBuilder.Builder();
        mbBuilder.setControlFactor(fDefaultModelControlFactor);
        mbBuilder.setTrainingFrequency(fTrainingInterval).setObservationFrequency(fExpectedObservationInterval);
        mbBuilder.setRobustCentralPercentage(fCentralPercentage);

        // The spec is passed only when present, leaving the builder's own default otherwise.
        if(mbs!=null) {
        	mbBuilder.setModelBoundsSpec(mbs);
        }

        return mbBuilder.build();
    }

    private SeasonalTrendModelBuilder getWeeklyModelBuilder(ModelBoundsSpec mbs) {

        // Integer division of 3600 by the training interval; an interval of 300 gives 12 points
        // per hour, while 7 gives 514 because the fraction is dropped.
        int trainingPointsPerHour = (3600 / fTrainingInterval);

        // 168 hours in a week; with 12 points per hour the period is 2016 points.
        int periodLength = 168 * trainingPointsPerHour;
        int seasonalLoessSmootherWidth = fSeasonalLoessWidthInHours * trainingPointsPerHour;

        SeasonalTrendModelBuilder.Builder bfactory = new SeasonalTrendModelBuilder.Builder();

        bfactory.setPeriodLength(periodLength).setSeasonalStlWidth(fSeasonalStlWidth).setPostStlSeasonalSmoothingWidth(seasonalLoessSmootherWidth)
            .setControlFactor(fDefaultModelControlFactor).setTrainingFrequency(fTrainingInterval).setObservationFrequency(fExpectedObservationInterval).setRobustStlFlag(fRobust)
            .setRobustCentralPercentage(fCentralPercentage)
            .setIsWeekly(true).setIsPositive(fIsPositive);

        if(mbs!=null)
        	bfactory.setModelBounds(mbs);

        return bfactory.build();
    }

    private SeasonalTrendModelBuilder getDailyModelBuilder(ModelBoundsSpec mbs) {

        int trainingPointsPerHour = (3600 / fTrainingInterval);

        // 24 hours in a day; with 12 points per hour the period is 288 points. Unlike the weekly
        // builder, this one also sets five historic and five forecast periods.
        int periodLength = 24 * trainingPointsPerHour;
        int seasonalLoessSmootherWidth = fSeasonalLoessWidthInHours * trainingPointsPerHour;

        SeasonalTrendModelBuilder.Builder bfactory = new SeasonalTrendModelBuilder.Builder();

        bfactory.setPeriodLength(periodLength).setSeasonalStlWidth(fSeasonalStlWidth).setPostStlSeasonalSmoothingWidth(seasonalLoessSmootherWidth)
            .setControlFactor(fDefaultModelControlFactor).setTrainingFrequency(fTrainingInterval).setObservationFrequency(fExpectedObservationInterval).setRobustStlFlag(fRobust)
            .setHistoricPeriods(5).setForecastPeriods(5)
            .setRobustCentralPercentage(fCentralPercentage)
            .setIsWeekly(false).setIsPositive(fIsPositive);

        if(mbs!=null)
        	bfactory.setModelBounds(mbs);

        return bfactory.build();
    }

    private boolean dataTypeChangeDetected(DataType expectedType, DataType dataType) {
        // True only when the expected type is known, is not corrupt, and differs from the new
        // classification. The null test repeats the caller's own check.
        return expectedType != null && expectedType != DataType.UNRECOGNIZED && expectedType != DataType.CORRUPT && dataType != expectedType;
    }

    /**
     * Package-private access to the classifier that this factory created in its constructor.
     */
    TimeSeriesClassifier getMetricClassifier() {
        return fMetricClassifier;
    }
}

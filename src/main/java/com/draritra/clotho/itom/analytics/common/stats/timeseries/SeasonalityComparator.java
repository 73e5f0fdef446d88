package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.github.servicenow.ds.stats.stl.StlFitStats;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Chooses between weekly and daily STL models fitted to the full series and to each stored
 * gap-analysis subset.
 */
public class SeasonalityComparator {

  private final Logger fLog = Logger.getLogger(SeasonalityComparator.class.getName());

  private final SeasonalTrendModelBuilder fWeeklyModelBuilder;
  private final SeasonalTrendModelBuilder fDailyModelBuilder;
  private final int fWeeklyVsNoisyLogLikelihoodThreshold;
  private final int fDailyVsNoisyLogLikelihoodThreshold;
  private final int fWeeklyVsDailyLogLikeihoodThreshold;

  private final int fTrainingInterval;

  private final String fCi;
  private final String fMetricName;

  public SeasonalityComparator(
      SeasonalTrendModelBuilder weeklyModelBuilder,
      SeasonalTrendModelBuilder dailyModelBuilder,
      int weeklyVsNoisyThreshold,
      int dailyVsNoisyThreshold,
      int weeklyVsDailyThreshold,
      int trainingInterval,
      String ci,
      String metricName) {
    fWeeklyModelBuilder = weeklyModelBuilder;
    fDailyModelBuilder = dailyModelBuilder;
    fWeeklyVsNoisyLogLikelihoodThreshold = weeklyVsNoisyThreshold;
    fDailyVsNoisyLogLikelihoodThreshold = dailyVsNoisyThreshold;
    fWeeklyVsDailyLogLikeihoodThreshold = weeklyVsDailyThreshold;
    fTrainingInterval = trainingInterval;
    fCi = ci;
    fMetricName = metricName;
  }

  /**
   * Returns null when no candidate passes its likelihood thresholds.
   */
  public ITimeSeriesModel fitSeasonalModel(
      TimeSeriesClass ts,
      long[] times,
      double[] values,
      ModelBoundsSpec mbs) {

    // Check for prior gap analysis
    ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
    if (!tsa.hasGapAnalysis()) {
      // Clean and fill for full dataset fit
      ItomModelingResults cleanedResult = cleanAndFit(times, values, mbs, ts);
      return cleanedResult.getModel();

    } else { // There are prior gap analyses
      // Fit for each gap and the total series
      List<ItomModelingResults> possibleModels = new ArrayList<>();
      // Becomes the largest origin time among the models that were built.
      long latestOriginTime = 0L;

      // Fit for full time series
      ItomModelingResults fullDatasetResults = cleanAndFit(
          times, values, mbs, ts);
      if (fullDatasetResults.getModel() != null) {
        latestOriginTime = updateLatestOriginTime(
            latestOriginTime, fullDatasetResults);
        possibleModels.add(fullDatasetResults);
      }

      // Fit for each gap case - works for log-likelihood mode because it is computed w.r.t. a reference
      for (TimeSeriesGapAnalysis gapAnalysis : tsa.getGapAnalyses()) {

        ItomModelingResults resultsFromPartialDataset = cleanAndFit(
            gapAnalysis.getTimes(), gapAnalysis.getValues(), mbs, gapAnalysis.getStats());

        if (resultsFromPartialDataset.getModel() != null) {
          possibleModels.add(resultsFromPartialDataset);
          latestOriginTime = updateLatestOriginTime(
              latestOriginTime, resultsFromPartialDataset);
        }
      }

      if (possibleModels.size() == 0) {
        return null; // No models can be built
      }

      if (possibleModels.size() == 1) {
        return possibleModels.get(0).getModel(); // Only one model to choose from
      }

      // Find best fit relative to the reference series
      int subsetStartIndex = calculateSubsetStartIndex(times, latestOriginTime);
      long[] referenceTimes = TimeSeriesUtilities.sliceSeasonal(times, subsetStartIndex);
      double[] referenceValues = TimeSeriesUtilities.sliceSeasonal(values, subsetStartIndex);

      // Evaluate log-likelihood for each possible model relative to reference series
      ModelStats bestFit = new ModelStats(-Double.MAX_VALUE, null);
      for (ItomModelingResults result : possibleModels) {
        evaluateFit(result, bestFit, referenceTimes, referenceValues);
      }

      // Clear the gap analyses of the selected fit
      bestFit.fResults.getStats().getObservationTimeAnalysis().clearGapAnalyses();
      return bestFit.fResults.getModel();
    }
  }

  /**
   * Filling can make cleanValues longer than values, in which case the time axis is rebuilt.
   */
  private ItomModelingResults cleanAndFit(long[] times, double[] values, ModelBoundsSpec mbs, TimeSeriesClass ts) {
    double[] cleanValues = TimeSeriesUtilities.cleanDataWithLinearInterpolation(
        ts.getObservationTimeAnalysis(), values);

    long[] cleanTimes = computeCleanTimes(times, cleanValues);

    ITimeSeriesModel model = fitPossibleModel(
        ts, cleanTimes, cleanValues, mbs);

    return new ItomModelingResults(model, ts);
  }

  private void evaluateFit(ItomModelingResults results, ModelStats bestFit, long[] referenceTimes, double[] referenceValues) {
    // Compute log likelihood to compare model fits
    double ll = TimeSeriesUtilities.calcLogLikelihood(
        referenceTimes, referenceValues, results.getModel());

    // Replace fit if likelihood is better
    bestFit.overwriteIfBetter(ll, results);
  }

  /**
   * The seasonality-analysis likelihoods only decide whether a model is attempted. Each is then
   * replaced by the fitted model's residual log-likelihood, which must reach nll plus its
   * threshold.
   */
  private ITimeSeriesModel fitPossibleModel(
      TimeSeriesClass metricClass,
      long[] cleanTimes,
      double[] cleanValues,
      ModelBoundsSpec mbs) {

    // Get log-likelihood measures from seasonality analysis
    TimeSeriesClass.DataAnalysis dataAnalysis = metricClass.getDataAnalysis();
    Double dll = dataAnalysis.getDailyLogLikelihood();
    Double wll = dataAnalysis.getWeeklyLogLikelihood();
    double nll = dataAnalysis.getNoisyLogLikelihood();

    // Fit the weekly model if its score is better than that of the noisy
    ITimeSeriesModel weeklyModel = null;
    if (wll != null) {
      weeklyModel = fWeeklyModelBuilder.buildModel(cleanTimes, cleanValues);
      StlFitStats weeklyStats = fWeeklyModelBuilder.getLastFitStats();
      wll = weeklyStats.getResidualLogLikelihood();
      if (wll < nll + fWeeklyVsNoisyLogLikelihoodThreshold) {
        weeklyModel = null;
      }
    }

    // Fit the daily model if its score is better than that of the noisy model
    ITimeSeriesModel dailyModel = null;
    if (dll != null) {
      dailyModel = fDailyModelBuilder.buildModel(cleanTimes, cleanValues);
      StlFitStats dailyStats = fDailyModelBuilder.getLastFitStats();
      dll = dailyStats.getResidualLogLikelihood();
      if (dll < nll + fDailyVsNoisyLogLikelihoodThreshold) {
        dailyModel = null;
      }
    }

    // Select one of the two or null if the likelihood is low
    if (weeklyModel != null && dailyModel != null) {
      // If both are valid
      if (wll > dll + fWeeklyVsDailyLogLikeihoodThreshold) {
        return weeklyModel;
      } else {
        return dailyModel;
      }
    } else if (weeklyModel != null) {
      return weeklyModel;
    } else if (dailyModel != null) {
      return dailyModel;
    } else {
      return null;
    }
  }

  private long[] computeCleanTimes(
      long[] times, double[] cleanValues) {
    // The input array itself is returned when no filling lengthened the values.
    long[] cleanTimes = times;
    if (cleanValues.length > cleanTimes.length) {
      cleanTimes = new long[cleanValues.length];
      cleanTimes[0] = times[0];
      // Uniform grid from times[0] at fTrainingInterval seconds, computed as an int product in
      // milliseconds.
      for (int i=1; i < cleanTimes.length; i++) {
        cleanTimes[i] = cleanTimes[i-1] + fTrainingInterval*1000;
      }
      long originalEndTime = times[times.length - 1];
      long newEndTime = cleanTimes[cleanTimes.length - 1];
      // The original end time is kept only if it stays after the second-to-last grid point. For
      // example, with a grid of 0..1,200,000 at 300 s, an end of 1,250,000 replaces the last
      // point.
      if (originalEndTime <= cleanTimes[cleanTimes.length -2]) {
        // This happens if the end time of the series is not aligned with the grid used for
        // filling gaps, so the cleaned (filled) time series would become out of order.
        fLog.finer(() -> String.format("Filling gaps resulted in out-of-order time sequence for CI/Metric %s/%s. Old end time = %d, new end time = %d", fCi, fMetricName, originalEndTime, newEndTime));
      } else {
        // Assume that the end-point is on a grid interval
        cleanTimes[cleanTimes.length - 1] = times[times.length - 1];
      }
    }
    return cleanTimes;
  }

  private long updateLatestOriginTime(long originTime, ItomModelingResults results) {
    if (results.getModel() != null) {
      long modelOriginTime = results.getModel().getOriginTime();
      if (modelOriginTime > originTime) {
        originTime = modelOriginTime;
      }
    }
    return originTime;
  }

  private int calculateSubsetStartIndex(long[] times, long latestOriginTime) {
    // Find the subset of full times later than latest model origin time
    int subsetStartIndex = TimeSeriesUtilities.searchTimes(
        times, latestOriginTime, 0, times.length - 1);

    // If the search finds no index, use the full dataset
    if (subsetStartIndex < 0) {
      return 0;
    }

    // Else if the next point is strictly after the latest model origin then use the next point
    else if (times[subsetStartIndex] < latestOriginTime)
    {
      return subsetStartIndex + 1;
    }

    // Or the point at latest origin can be use to start the reference values
    else {
      return subsetStartIndex;
    }
  }

  /**
   * Mutable holder for the running best candidate during selection.
   */
  private static class ModelStats {
    private double fLogLikelihood;
    private ItomModelingResults fResults;

    private ModelStats(double logLikelihood, ItomModelingResults results) {
      fLogLikelihood = logLikelihood;
      fResults = results;
    }

    private void overwriteIfBetter(double newLogLikelihood, ItomModelingResults newResults) {
      if (newLogLikelihood > fLogLikelihood ) {
        fLogLikelihood = newLogLikelihood;
        fResults = newResults;
      }
    }
  }

}

package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.github.servicenow.ds.stats.stl.SeasonalTrendLoess;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;

/**
 * Decides whether a series, or slices of it around its latest major gap, supports weekly or daily
 * STL models, and records the flags and log-likelihoods on the TimeSeriesClass.
 */
public class SeasonalityAnalysis {

  private static final int SEASONAL_SMOOTHING_ANALYSIS_WIDTH_HOURS = 12;
  /**
   * 86,400,000 fits in int before widening, and products such as 7 * MILLIS_PER_DAY are then
   * computed in long.
   */
  private static final long MILLIS_PER_DAY = 24*3600*1000;

  private final TimeSeriesClassifierSettings fConfig;
  private final int fTrainingTimeIntervalSeconds;
  private final int fWeeklyPeriodicity;
  private final int fDailyPeriodicity;

  SeasonalityAnalysis(
      TimeSeriesClassifierSettings config,
      int trainingTimeIntervalSeconds,
      int weeklyPeriodicity,
      int dailyPeriodicity) {
    fConfig = config;
    fTrainingTimeIntervalSeconds = trainingTimeIntervalSeconds;
    fWeeklyPeriodicity = weeklyPeriodicity;
    fDailyPeriodicity = dailyPeriodicity;
  }

  /**
   * A series is analysed whole when its missing-data probability is within the spectral threshold;
   * otherwise each sufficient slice around the latest major gap is attached to ts as a gap
   * analysis.
   */
  void checkSeasonality(long[] times, double[] values, TimeSeriesClass ts) {
    boolean entireDatasetSufficiency = isDataSufficient(ts);
    if (entireDatasetSufficiency) {
      boolean analyzeSeasonality = setAnalyzeWeeklyOrDaily(ts);
      if (analyzeSeasonality) {
        performSeasonalityAnalysis(values, ts);
      }
      return; // Nothing else to do
    }

    // Nothing to do if the data is very sparse
    TimeSeriesClassifier tempClassifier = new TimeSeriesClassifier(
        fTrainingTimeIntervalSeconds, fConfig);
    int afterGapIndex = calculateAfterGapStartIndex(ts.getObservationTimeAnalysis());
    // Zero means no gap longer than 40 was found, so there is no slice to analyse.
    if (afterGapIndex <= 0) {
      return;
    }

    // Is there weekly seasonality without respect to a major gap?
    checkPeriodRemovedSeasonality(times, values, afterGapIndex, tempClassifier, ts);

    // Is there weekly seasonality after the gap?
    checkAfterGapSeasonality(times, values, afterGapIndex, tempClassifier, ts);

  }

  private boolean isDataSufficient(TimeSeriesClass ts) {
    ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
    return tsa.getMissingDataProbability() <= fConfig.getSpectralAnalysisGapFractionThreshold();
  }

  private void checkPeriodRemovedSeasonality(
      long[] times,
      double[] values,
      int afterGapIndex,
      TimeSeriesClassifier tempClassifier,
      TimeSeriesClass ts) {

    // Extract values before gap by subtracting one week
    int beforeGapEndIndex = calculateBeforeGapEndIndex(times, afterGapIndex, 7);
    long[] slicedTimes = TimeSeriesUtilities.sliceSeasonal(
        times, beforeGapEndIndex, afterGapIndex, 7 * MILLIS_PER_DAY);
    double[] slicedValues = TimeSeriesUtilities.sliceSeasonal(values, beforeGapEndIndex, afterGapIndex);

    // Apply test for sufficiency
    TimeSeriesGapAnalysis oneWeekRemovedAnalysis = checkSubsetRemovedSufficiency(
        slicedTimes, slicedValues, tempClassifier);
    if (oneWeekRemovedAnalysis == null) {
      return;
    }

    // Store as prior gap analysis
    ts.getObservationTimeAnalysis().addGapAnalysis(oneWeekRemovedAnalysis);

    // Analyze seasonality
    TimeSeriesClass gapAnalysisTs = oneWeekRemovedAnalysis.getStats();
    boolean analyzeSeasonality = setAnalyzeWeeklyOrDaily(gapAnalysisTs);
    if (analyzeSeasonality) {
      performSeasonalityAnalysis(slicedValues, gapAnalysisTs);

      // If weekly does not seem to be present, try daily without respect to gap
      if (gapAnalysisTs.getDataType() == TimeSeriesClass.DataType.DAILY) {
        checkDayRemovedSeasonality(times, values, afterGapIndex, tempClassifier, ts);
      }
    }
  }

  private void checkDayRemovedSeasonality(
      long[] times,
      double[] values,
      int afterGapIndex,
      TimeSeriesClassifier tempClassifier,
      TimeSeriesClass ts) {

    // Extract values before gap by subtracting one day
    int beforeGapEndIndex = calculateBeforeGapEndIndex(times, afterGapIndex, 1);
    long[] slicedTimes = TimeSeriesUtilities.sliceSeasonal(
        times, beforeGapEndIndex, afterGapIndex, MILLIS_PER_DAY);
    double[] slicedValues = TimeSeriesUtilities.sliceSeasonal(values, beforeGapEndIndex, afterGapIndex);

    // Apply test for sufficiency
    TimeSeriesGapAnalysis oneDayRemovedAnalysis = checkSubsetRemovedSufficiency(
        slicedTimes, slicedValues, tempClassifier);
    if (oneDayRemovedAnalysis == null) {
      return;
    }

    // Store as prior gap analysis
    ts.getObservationTimeAnalysis().addGapAnalysis(oneDayRemovedAnalysis);

    // Analyze seasonality
    TimeSeriesClass gapAnalysisTs = oneDayRemovedAnalysis.getStats();
    tempClassifier.analyzeArrivalTimes(oneDayRemovedAnalysis.getTimes(), gapAnalysisTs);
    // Only the daily flag is set for the day-shifted slice; its weekly flag is not evaluated here.
    boolean analyzeSeasonality = setAnalyzeDaily(gapAnalysisTs);
    if (analyzeSeasonality) {
      performSeasonalityAnalysis(slicedValues, gapAnalysisTs);
    }
  }

  private void checkAfterGapSeasonality(
      long[] times,
      double[] values,
      int afterGapIndex,
      TimeSeriesClassifier tempClassifier,
      TimeSeriesClass ts) {

    // Extract values after gap
    long[] slicedTimes = TimeSeriesUtilities.sliceSeasonal(times, afterGapIndex);
    double[] slicedValues = TimeSeriesUtilities.sliceSeasonal(values, afterGapIndex);

    // Apply test for sufficiency
    TimeSeriesGapAnalysis afterGapAnalysis = checkSubsetRemovedSufficiency(
        slicedTimes, slicedValues, tempClassifier);
    if (afterGapAnalysis == null) {
      return; // Not sufficient
    }

    // Store as prior gap analysis
    ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
    tsa.addGapAnalysis(afterGapAnalysis);

    // Analyze seasonality
    TimeSeriesClass gapAnalysisTs = afterGapAnalysis.getStats();
    boolean analyzeSeasonality = setAnalyzeWeeklyOrDaily(gapAnalysisTs);
    if (analyzeSeasonality) {
      performSeasonalityAnalysis(slicedValues, gapAnalysisTs);
    }
  }

  /**
   * Returns null when the slice spans three days or less, or when its own missing-data probability
   * exceeds the threshold; otherwise returns fresh statistics for the slice.
   */
  private TimeSeriesGapAnalysis checkSubsetRemovedSufficiency(
      long[] slicedTimes,
      double[] slicedValues,
      TimeSeriesClassifier tempClassifier) {

    if (!hasEnoughData(slicedTimes)) {
      return null;
    }

    TimeSeriesClass tempTs = new TimeSeriesClass(slicedTimes.length, fTrainingTimeIntervalSeconds);
    tempClassifier.calcBasicStatistics(slicedValues, tempTs);
    tempClassifier.analyzeArrivalTimes(slicedTimes, tempTs);

    boolean dataSufficiency = isDataSufficient(tempTs);
    if (!dataSufficiency) {
      return null;
    }

    return new TimeSeriesGapAnalysis(tempTs, slicedTimes, slicedValues);
  }

  /**
   * Both setters must run because each writes its own flag; folding them into one || expression
   * would skip setting the daily flag whenever weekly is true.
   */
  private boolean setAnalyzeWeeklyOrDaily(TimeSeriesClass ts) {
    // If neither daily nor weekly is feasible based on available data length, terminate
    boolean analyzeWeekly = setAnalyzeWeekly(ts);
    boolean analyzeDaily = setAnalyzeDaily(ts);
    return analyzeDaily || analyzeWeekly;
  }

  private boolean setAnalyzeWeekly(TimeSeriesClass ts) {
    ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
    int expectedObsCount = tsa.getExpectedObservationCount();

    TimeSeriesClass.DataAnalysis dataAnalysis = ts.getDataAnalysis();
    int weeklyModelMinDays = fConfig.getWeeklyModelMinDays();
    // fWeeklyPeriodicity counts observations per week, so dividing by 7 gives a per-day rate. For
    // example, 14 days at 2016 per week needs more than 4032 expected observations. Zero or a
    // negative minimum disables weekly.
    boolean analyzeWeekly = (weeklyModelMinDays  > 0) &&
        (expectedObsCount > weeklyModelMinDays * fWeeklyPeriodicity / 7);
    dataAnalysis.setAnalyzeWeekly(analyzeWeekly);
    return analyzeWeekly;
  }

   private boolean setAnalyzeDaily(TimeSeriesClass ts) {
     ObservationTimeAnalysis tsa = ts.getObservationTimeAnalysis();
     int expectedObsCount = tsa.getExpectedObservationCount();

     TimeSeriesClass.DataAnalysis dataAnalysis = ts.getDataAnalysis();
     int dailyModelMinDays = fConfig.getDailyModelMinDays();
     // For example, 3 days at 288 per day needs more than 864 expected observations.
     boolean analyzeDaily = (dailyModelMinDays > 0) &&
         (expectedObsCount > dailyModelMinDays * fDailyPeriodicity);
     dataAnalysis.setAnalyzeDaily(analyzeDaily);
     return analyzeDaily;
   }

  /**
   * Expects times to be sorted and non-empty; an empty array throws.
   */
  private boolean hasEnoughData(long[] times) {
    // We need at least two cycles, aka weekly cycles, to do STL. So if the data is not
    // separated by at least three days, do not attempt STL as two weeks of data is very
    // unlikely for this situation.
    long range = times[times.length-1] - times[0];
    // The span must be strictly greater than 259,200,000 ms.
    return range > 3 * MILLIS_PER_DAY;
  }

  /**
   * The data type becomes WEEKLY when either likelihood is recorded, including a daily-only one.
   */
  private void performSeasonalityAnalysis(double[] values, TimeSeriesClass ts) {
      // Check for indication of daily or weekly seasonality using frequency-domain data
      boolean checkPeriodicity = weeklyIndicator(values, ts);

      // Try fitting STL models if periodicity is likely
      if (checkPeriodicity) {
        TimeSeriesClass.DataAnalysis dataAnalysis = ts.getDataAnalysis();
        // Relies on the analyze flags that setAnalyzeWeekly and setAnalyzeDaily set beforehand.
        if (dataAnalysis.isAnalyzeWeekly()) {
          analyzeWeekly(values, dataAnalysis);
        }
        if (dataAnalysis.isAnalyzeDaily()) {
          analyzeDaily(values, dataAnalysis);
        }
        Double dll = dataAnalysis.getDailyLogLikelihood();
        Double wll = dataAnalysis.getWeeklyLogLikelihood();
        if (dll != null || wll != null) {
          ts.setDataType(TimeSeriesClass.DataType.WEEKLY);
        }
      }
  }

  /**
   * The likelihood is stored only when it beats the noisy likelihood, so a NEGATIVE_INFINITY
   * rejection is never stored.
   */
  private void analyzeWeekly(double[] values, TimeSeriesClass.DataAnalysis dataAnalysis) {
    double ll = calcSeasonalLogLikelihood(values, fWeeklyPeriodicity);
    double nll = dataAnalysis.getNoisyLogLikelihood();
    if (ll > nll) {
      dataAnalysis.setWeeklyLogLikelihood(ll);
    }
  }

  private void analyzeDaily(double[] values, TimeSeriesClass.DataAnalysis dataAnalysis) {
    double ll = calcSeasonalLogLikelihood(values, fDailyPeriodicity);
    double nll = dataAnalysis.getNoisyLogLikelihood();
    if (ll > nll) {
      dataAnalysis.setDailyLogLikelihood(ll);
    }
  }

  /**
   * The seasonal component is periodic, the trend is flat and the fit is non-robust. The result is
   * NEGATIVE_INFINITY when the seasonal shape is mostly slow variation.
   */
  private double calcSeasonalLogLikelihood(double[] values, int periodicity) {
    // Fit an STL decomposition to the data with a flat trend
    SeasonalTrendLoess.Builder builder = new SeasonalTrendLoess.Builder();
    builder.setPeriodLength(periodicity)
        .setPeriodic()
        .setFlatTrend()
        .setNonRobust();
    SeasonalTrendLoess smoother = builder.buildSmoother(values);
    SeasonalTrendLoess.Decomposition stl = smoother.decompose();

    // Smooth the seasonal series
    double stlResidualVar = getMeanSquareValue(stl.getResidual());
    // The copy keeps the pre-smoothing seasonal values, so the difference compares values before
    // and after smoothing.
    double[] seasonalUnsmoothed = stl.getSeasonal().clone();
    // Integer window in samples. For example, a 300 s interval gives 144, and intervals over 43200
    // s give 0.
    int smootherWidth = SEASONAL_SMOOTHING_ANALYSIS_WIDTH_HOURS * 3600/fTrainingTimeIntervalSeconds;
    stl.smoothSeasonal(smootherWidth);
    double seasonalResVar = getMeanSquareDifference(seasonalUnsmoothed, stl.getSeasonal());

    // If the residual needed to fit the smoothed version of the data is very large, then it
    // is an indication that the seasonal pattern only has a very low temporal frequency
    // component, i.e., not consistent with logic related to business hours
    if (seasonalResVar > fConfig.getSeasonalSmoothingResidualVarRatioThreshold() * stlResidualVar) {
      return Double.NEGATIVE_INFINITY;
    }

    // Compute and return log-likelihood
    double mse = getMeanSquareValue(stl.getResidual());
    // Gaussian log-likelihood at the maximum-likelihood variance, -n/2 * (ln(2*pi*mse) + 1). With
    // n=100 and mse=1 this is about -141.9. A zero mse gives positive infinity.
    return -0.5 * stl.getResidual().length * (Math.log(2.0 * Math.PI * mse) + 1.0);
  }

  /**
   * Iterates over b's length, so a must be at least as long. Empty input gives NaN.
   */
  private double getMeanSquareDifference(double[] a, double b[]) {
    double ss = 0.0;
    for (int i=0; i < b.length; i++) {
      double d = a[i] - b[i];
      ss += d * d;
    }
    return ss/b.length;
  }

  private double getMeanSquareValue(double[] data) {
    double ss = 0.0;
    for (double d : data) {
      ss += d * d;
    }
    // Empty input gives NaN from 0/0.
    return ss/data.length;
  }

  /**
   * Passes only when the mid band holds enough power, the peak is nonzero, the peak period in days
   * lies within the configured limits, and the low band does not exceed the mid band.
   */
  private boolean weeklyIndicator(double[] values, TimeSeriesClass ts) {
    calcSpectralAnalysis(values, ts);

    TimeSeriesClass.DataAnalysis dataAnalysis = ts.getDataAnalysis();
    double midFreqPowerFraction = dataAnalysis.getMidFrequencyPowerFraction();
    if (midFreqPowerFraction < fConfig.getMidFreqPowerThreshold()) {
      return false; // Exclude pure noise and low freq time series
    }

    double fm = Math.abs(dataAnalysis.getPeakFrequency());
    if (fm == 0.0) {
      return false;
    }

    // The sample spacing is given to FrequencyAnalysis in hours, so 1/fm is hours and dividing by
    // 24 gives days. For example, fm = 1/168 gives 7.0.
    double peak_days = (1.0/24.0)/fm;
    if (peak_days < fConfig.getWeeklyPeakLoLimit() || peak_days > fConfig.getWeeklyPeakHiLimit()) {
      return false;
    }

    double lowFreqPowerFraction = dataAnalysis.getLowFrequencyPowerFraction();
    if (lowFreqPowerFraction > midFreqPowerFraction) {
      return false;
    }

    return true;
  }

  /**
   * Computed once per TimeSeriesClass; a later call with different values reuses the first result.
   */
  private void calcSpectralAnalysis(double[] rawValues, TimeSeriesClass ts) {
    TimeSeriesClass.DataAnalysis dataAnalysis = ts.getDataAnalysis();
    Double midFrequencyPowerFraction = dataAnalysis.getMidFrequencyPowerFraction();
    if (midFrequencyPowerFraction != null) {
      return; // Already calculated
    }

    // Do frequency-domain analysis
    boolean ignoreMean = true;
    // Spacing in hours, for example 300 s gives 0.0833.
    FrequencyAnalysis fstat = new FrequencyAnalysis(
        rawValues, fTrainingTimeIntervalSeconds/3600.0, ignoreMean);

    // Store values in TimeSeriesClass instance
    dataAnalysis.setMidFrequencyPowerFraction(fstat.getMidFreqPowerFraction());
    dataAnalysis.setLowFrequencyPowerFraction(fstat.getLowFreqPowerFraction());
    dataAnalysis.setHighFrequencyPowerFraction(fstat.getHighFreqPowerFraction());
    dataAnalysis.setPeakFrequency(fstat.getPeakFrequency());
  }

  private int calculateAfterGapStartIndex(ObservationTimeAnalysis tsa) {
    // Search within the data for the latest "major" gap
    int gapCount = tsa.getGapCount();
    // Scanning from the last gap backwards returns the latest gap over 40.
    for (int i=gapCount - 1; i >= 0; i--) {
      int gapSize = tsa.getGapSize(i);
      if (gapSize > 40) {
        int startIndex = tsa.getGapIndex(i) + 1; // One past the end of the gap
        return startIndex;
      }
    }

    // No major gap found
    return 0;
  }

  private int calculateBeforeGapEndIndex(long[] times, int startIndex, int daysBefore) {
    // The multiplication is done in long.
    long targetTime = times[startIndex] - MILLIS_PER_DAY*daysBefore;
    return TimeSeriesUtilities.searchTimes(times, targetTime, 0, startIndex);
  }
}

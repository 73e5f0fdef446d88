package com.draritra.clotho.itom.analytics.common.stats.nonparametric;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.histogram.HistogramDistribution;
import com.draritra.clotho.itom.analytics.common.stats.histogram.HybridDistribution;
import com.draritra.clotho.itom.analytics.common.stats.util.IDistribution;
import com.draritra.clotho.itom.analytics.common.stats.util.LogNormalDistribution;
import com.draritra.clotho.itom.analytics.common.stats.util.SlidingWindowTracker;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BisectionSolver;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Builds a StationaryNonParametricModel from a histogram centre and a log-normal tail, then
 * samples value/zScore pairs from the combined distribution.
 */
public class StationaryNonParametricModelBuilder {
  public static class OffsetCalculator implements IOffsetCalculator {
    private double fOffsetControlFactor;
    private double fHighMinPercentileOffsetThreshold;
    private double fOffsetPercentileLimit;
    private int fOffsetStatsWindowSize;
    public OffsetCalculator() {
      fOffsetControlFactor = 3.0;
      fHighMinPercentileOffsetThreshold = 0.01;
      fOffsetPercentileLimit = 0.02;
      fOffsetStatsWindowSize = 120;
    }

    @Override
    public double getOffset(double[] values, double[] sortedValues) {
      SlidingWindowTracker.Minimum slidingMinCalculator = new SlidingWindowTracker.Minimum();
      double[] slidingMin = slidingMinCalculator.run(values, fOffsetStatsWindowSize);
      DescriptiveStatistics stats = new DescriptiveStatistics(slidingMin);
      double minMedian = stats.getPercentile(50);
      double minStdDev = stats.getStandardDeviation();
      double offset = minMedian - fOffsetControlFactor * minStdDev;
      // count the sorted values below the offset
      // if not found, the value returned is -(insertion point) - 1
      int count = 0;
      // When the offset is not above the smallest value, nothing lies below it and count stays 0.
      if (offset > sortedValues[0]) {
        int idx = Arrays.binarySearch(sortedValues, offset);
        if (idx > 0) {
          count = idx + 1;
        } else {
          count = -idx - 1;
        }
      }
      // If more than 2% of the data lies below the offset (over 200 of 10000 values), the offset
      // moves just under the smallest value, 0.01 below it by default.
      if (count > fOffsetPercentileLimit * sortedValues.length) {
        return sortedValues[0] - fHighMinPercentileOffsetThreshold;
      } else {
        return Math.max(offset, 0);
      }
    }

    public void setOffsetControlFactor(double cf) {
      fOffsetControlFactor = cf;
    }

    public void setHighMinPercentileOffsetThreshold(double t) {
      fHighMinPercentileOffsetThreshold = t;
    }

    public void setOffsetPercentileLimit(double p) {
      fOffsetPercentileLimit = p;
    }

    public void setOffsetStatsWindowSize(int s) {
      fOffsetStatsWindowSize = s;
    }
  }

  public interface IOffsetCalculator {
    double getOffset(double[] values, double[] sortedValues);
  }
  private int fPreferredDynamicBins;
  private final double fControlFactor;
  private static final double ZSCORE_MAX = 8D;
  // max number of function evaluations the solver may use
  private static final int MAX_NUMBER_OF_EVALUATIONS = 3000;
  private final IOffsetCalculator fOffsetCalculator;

  /**
   * Constructor for the StationaryNonParametricModel model builder
   *
   * @param settings the settings that control the learning
   * @param offsetCalculator the calculator for the tail distribution offset
   */
  public StationaryNonParametricModelBuilder(StationaryNonParametricModelSettings settings, IOffsetCalculator offsetCalculator) {
    Preconditions.checkArgument(settings != null, "settings must not be null.");
    fPreferredDynamicBins = settings.getPreferredDynamicBinCount();
    fControlFactor = settings.getControlFactor();
    fOffsetCalculator = offsetCalculator;
  }

  /**
   * Constructor for the StationaryNonParametricModel model builder
   *
   * @param settings the settings that control the learning
   */
  public StationaryNonParametricModelBuilder(StationaryNonParametricModelSettings settings) {
    this(settings,  new OffsetCalculator());
  }

/**
   * Generate the non-parametric model from the provided values
   *
   * @param values The values to use to generate the model
   * @param originTime Origin Time
   * @param horizonTime Horizon Time
   * @return The non-parametric model
   **/
  public StationaryNonParametricModel learn (double[] values, long originTime, long horizonTime) {
    // The count is computed per call, so each call on this builder uses its own array's size.
    // For example, 10000 values give 100 bins. An empty array fails at sortedValues[0] below.
    int preferredDynamicBins = fPreferredDynamicBins;
    if (Double.isNaN(preferredDynamicBins) || preferredDynamicBins < 2) {
      preferredDynamicBins = (int) Math.sqrt(values.length);
    }
    // Histogram distribution requires the array to be sorted
    double[] sortedValues = values.clone();
    Arrays.sort(sortedValues);
    // Zero is allowed; only negative data is rejected, since the lower searches begin at 0.
    if (sortedValues[0] < 0) {
      throw new RuntimeException("StationaryNonParametricModel called with non-positive data");
    }
    HistogramDistribution centralDist = new HistogramDistribution(sortedValues, preferredDynamicBins, true);
    // Get offset to use for the tail distribution
    double offset = fOffsetCalculator.getOffset(values, sortedValues);
    // Get tail distribution
    IDistribution tailDist = LogNormalDistribution.maximumLikelihoodFit(values, offset);
    // Get hybrid distribution from the hist and tail
    HybridDistribution hybridDist = new HybridDistribution(centralDist, tailDist, fControlFactor);
    double [] binBoundaries = centralDist.getBinBoundaries();
    double median = getMedian(sortedValues);
    // Fill in the zScore and startValue Arrays.
    List<Double> startValues = new ArrayList<>();
    List<Double> zScores = new ArrayList<>();
    double zScore = -ZSCORE_MAX;
    double value;
    try
    {
      // Add zScore/startValue pairs from -fControlFactor to -ZSCORE_MAX, in 0.5 increments
      for (zScore = fControlFactor; zScore <= ZSCORE_MAX; zScore += 0.5) {
        value = getValueFromZScore(hybridDist, -zScore, 0.0, median);
        startValues.add(value);
        zScores.add(-zScore);
      }
    }
    catch (Exception e) {
      // Above it is normal behavior to sometimes not find a zScore value
      // Generate one if it's an issue where the value has gone negative
      int index = zScores.size() - 1;
      // Extrapolation needs two earlier points and progress past -3.5; otherwise the failure is
      // rethrown. Example: 5.0 at -4.5 then 4.0 at -5 give 3.0, pinned at -8.
      if (index > 0 && zScores.get(index) < -3.5)
      {
        value = startValues.get(index) - (startValues.get(index - 1) - startValues.get(index));
        // also ensure that this point is before the first bin start and its positive
        value = Math.min(value, binBoundaries[0]);
        value = Math.max(value, 0);
        startValues.add(value);
        zScores.add(-ZSCORE_MAX);
      }
      else
      {
        throw e;
      }
    }
    // add all the bins
    for (double binBoundary : binBoundaries) {
      zScore = hybridDist.zScore(binBoundary);
      // Only bins strictly inside (-factor, factor) are kept, because the sampled points already
      // cover the tails.
      if (zScore <= -fControlFactor || zScore >= fControlFactor) {
        continue;
      }
      startValues.add(binBoundary);
      zScores.add(zScore);
    }
    try {
      // Add zScore/startValue pairs from +fControlFactor to +ZSCORE_MAX, in 0.5 increments
      for (zScore = fControlFactor; zScore <= ZSCORE_MAX; zScore += 0.5) {
        // Searched from the median upward to Double.MAX_VALUE.
        value = getValueFromZScore(hybridDist, zScore, median, Double.MAX_VALUE);
        startValues.add(value);
        zScores.add(zScore);
      }
    }
    catch (Exception e) {
      // Above it is normal behavior to sometimes not find a zScore value
      // Generate one if it's an issue where the value has gone above the bins
      int index = zScores.size() - 1;
      // Extrapolation is allowed only once zScore 4 has been reached. The next point repeats the
      // last step and is pinned at +8.
      if (zScores.get(index) >= ZSCORE_MAX/2) {
        value = startValues.get(index) + (startValues.get(index) - startValues.get(index - 1));
        // also ensure that this point is more than the last bin end
        value = Math.max(value, binBoundaries[binBoundaries.length - 1]);
        startValues.add(value);
        zScores.add(ZSCORE_MAX);
      }
      else {
        throw new RuntimeException(
                String.format("Could not find point for z %f, last index was %f", zScore, zScores.get(zScores.size()-1)), e);
      }
    }
    // Add a zscore value of 0 make sure we have a mapped value corresponding to zscore 0
    // this is used as a centerline value
    double zScoreZero = 0.0;
    // The model constructor rejects arrays with no value at zScore 0, so that value is searched
    // over the full non-negative range.
    double valueZero = getValueFromZScore(hybridDist, zScoreZero, 0.0, Double.MAX_VALUE);
    startValues.add(valueZero);
    zScores.add(zScoreZero);
    // the values are added to the lists out of order
    // the stationary nonparametric model assumes that
    // values in these arrays are sorted. Therefore we are converting to array and
    // sorting it here
    double[] startValueArray = startValues.stream().mapToDouble(f -> f).toArray();
    double[] zScoreArray     = zScores.stream().mapToDouble(f -> f).toArray();
    Arrays.sort(startValueArray);
    Arrays.sort(zScoreArray);
    StationaryNonParametricModel model = new StationaryNonParametricModel(originTime,
                                              horizonTime + AnomalyConstants.MODEL_DEFAULT_EXPIRATION_TIME_MS,
                                              fControlFactor,
                                              startValueArray,
                                              zScoreArray);
    return model;
  }

  /**
   * Finds a value corresponding to the given zScore
   * @param hybridDist the hybrid distribution used to find value corresponding to the zScore
   * @param zScore the zScore
   * @param min the initial start for the search
   * @param max the initial max range for the search
   * @return the value corresponding to the desired zScore
   */
  private double getValueFromZScore(HybridDistribution hybridDist, final double zScore, double min , double max) {
    // Bisection does not confirm that [min, max] holds a root and returns a point anyway. The
    // result is therefore rechecked, and a miss of more than 0.01 throws.
    final BisectionSolver solver = new BisectionSolver();
    UnivariateFunction function = (x) -> hybridDist.zScore(x)-zScore;
    double value = solver.solve(MAX_NUMBER_OF_EVALUATIONS, function, min, max);
    if (Math.abs(hybridDist.zScore(value)-zScore) > 0.01) {
      throw new RuntimeException(String.format("Z-Score value %f not found in range of data.", zScore));
    }
    return value;
  }

  /**
   * Gets the median of the distribution
   * @param sortedValues the sorted values for finding the median
   * @return the median of the distribution
   */
  private double getMedian(double[] sortedValues) {
    int length = sortedValues.length;
    // Even lengths average the two middle values: [1, 2, 3, 4] gives 2.5.
    if (length%2 != 0) {
      return sortedValues[length/2];
    }
    return (sortedValues[length/2]+sortedValues[length/2-1])/2;
  }
}

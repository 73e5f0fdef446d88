package com.draritra.clotho.itom.analytics.common.stats.nonparametric;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesBase;
import com.draritra.clotho.itom.metric.common.model.NonParametricModelType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that represents a non-parametric model for time independent learning
 */
public class StationaryNonParametricModel extends TimeSeriesBase {
  /**
   * Value at zScore 0, fixed at construction. The getters below ignore their time argument, so the
   * model is the same at every time.
   */
  private final double fExpectedValue;
  private double fUpperBound;
  private double fLowerBound;
  /**
   * Caches the bounds for each control factor, so switching back to an earlier factor skips
   * interpolation. These maps are not serialized.
   */
  private final Map<Double, Double> fControlFactorToUpperBoundMap;
  private final Map<Double, Double> fControlFactorToLowerBoundMap;
  /**
   * Both arrays must be ascending and index-aligned: fZScores[i] is the zScore of fStartValues[i].
   * They are stored as given, not copied.
   */
  private final double[] fStartValues;
  private final double[] fZScores;
  private static final double ZSCORE_ZERO = 0D;

  /**
   * Sets up the model.
   */
  public StationaryNonParametricModel(long originTime, long horizonTime, double controlBoundFactor,
                           double[] startValues, double[] zScores) {
    super(originTime, horizonTime);
    Preconditions.checkArgument(startValues != null && startValues.length > 0, "Start values array must not be null or empty");
    Preconditions.checkArgument(zScores != null && zScores.length > 0, "Zscores array must not be null");
    Preconditions.checkArgument(startValues.length == zScores.length, "Length of start values and zScores arrays must be equal" );
    fStartValues = startValues;
    fZScores = zScores;
    fControlFactorToUpperBoundMap = new HashMap<>();
    fControlFactorToLowerBoundMap = new HashMap<>();
    // The zScores must span 0. Otherwise getValue returns NaN and the check below rejects the
    // arrays.
    fExpectedValue = getValue(ZSCORE_ZERO);
    Preconditions.checkArgument(!Double.isNaN(fExpectedValue), "Expected value does not exist for the given start values and zscore arrays");
    setControlBoundFactor(controlBoundFactor);
  }
  @Override
  public double getExpectedValue(long time) {
    return fExpectedValue;
  }
  @Override
  public double getUpperControlBound(long time) {
    return fUpperBound;
  }
  @Override
  public double getLowerControlBound(long time) {
    return fLowerBound;
  }
  @Override
  public void setControlBoundFactor(double cf) {
    Preconditions.checkArgument(cf > 0.0, "Control bound factor must be greater than 0");
    fControlBoundFactor = cf;
    Double upperBound = fControlFactorToUpperBoundMap.get(fControlBoundFactor);
    if (upperBound == null) {
      upperBound = getValue(ZSCORE_ZERO + fControlBoundFactor);
      // A factor beyond the last zScore has no interpolated value, so the bound falls back to the
      // largest start value. For example, zScores ending at 8 with factor 10.
      fUpperBound = !Double.isNaN(upperBound) ? upperBound : fStartValues[fStartValues.length - 1];
      fControlFactorToUpperBoundMap.put(fControlBoundFactor, fUpperBound);
    } else {
      fUpperBound = upperBound;
    }

    Double lowerBound = fControlFactorToLowerBoundMap.get(fControlBoundFactor);
    if (lowerBound == null) {
      lowerBound = getValue(ZSCORE_ZERO - fControlBoundFactor);
      // Likewise, the lower bound falls back to the smallest start value.
      fLowerBound = !Double.isNaN(lowerBound) ? lowerBound : fStartValues[0];
      fControlFactorToLowerBoundMap.put(fControlBoundFactor, fLowerBound);
    } else {
      fLowerBound = lowerBound;
    }
  }
  @Override
  public double getZScore(long time, double value) {
    // Needs fStartValues ascending. Example: start [10, 20, 30], zScores [-1, 0, 1], value 25: the
    // search returns -3, giving bins 1 and 2 and zScore 0.5.
    int index = Arrays.binarySearch(fStartValues, value);
    // value lies below the first or above the last start value
    if (index == -1) {
      return fZScores[0];
    }
    if (index == -fStartValues.length - 1) {
      return fZScores[fZScores.length - 1];
    }
    // exact match found
    if (index >= 0) {
      return fZScores[index];
    }
    // binary search returns -(insertion point) - 1
    // for example, if called with double from range (start[2], start[3]),
    // this will return -4
    // so the left bin index is -index - 2
    int leftBinIndex = -index - 2;
    int rightBinIndex = leftBinIndex + 1;
    double retval = linearInterp (fStartValues[leftBinIndex], fZScores[leftBinIndex],
            fStartValues[rightBinIndex], fZScores[rightBinIndex], value);
    return retval;
  }
  @Override
  public String getModelClass() {
    return NonParametricModelType.STATIONARY.toString();
  }

  double[] getStartValues() {
    return fStartValues;
  }

  double[] getZScores() {
    return fZScores;
  }

  Map<Double, Double> getControlFactorToUpperBoundMap() {
    return fControlFactorToUpperBoundMap;
  }

  Map<Double, Double> getControlFactorToLowerBoundMap() {
    return fControlFactorToLowerBoundMap;
  }

  /**
   * Gets a mapped value corresponding to the given zScore.
   * @param zScore the zScore
   * @return the mapped value corresponding to the zScore
   */
  private double getValue(double zScore) {
    // Unlike getZScore, this does not clamp. Outside the zScore range it returns NaN, which
    // callers turn into a rejection or a fallback bound.
    int index = Arrays.binarySearch(fZScores, zScore);
    // zScore lies below the first or above the last known zScore
    if (index == -1 || index == -fZScores.length - 1 ) {
      return Double.NaN;
    }
    // exact match found
    if (index >= 0) {
      return fStartValues[index];
    }
    // binary search returns -(insertion point) - 1
    // for example, if called with double from range (start[2], start[3]),
    // this will return -4
    // so the left bin index is -index - 2
    int leftBinIndex = -index - 2;
    int rightBinIndex = leftBinIndex + 1;
    double retval = linearInterp (fZScores[leftBinIndex], fStartValues[leftBinIndex],
                      fZScores[rightBinIndex], fStartValues[rightBinIndex], zScore);
    return retval;
  }

  /**
   * Do a simple interpolation between two known points
   *
   * @param x1 the x coordinate of the first know point for the interpolation
   * @param y1 the y coordinate of the first know  point for the interpolation
   * @param x2 the x coordinate of the second know point for the interpolation
   * @param y2 The y coordinate of the second known point for the interpolation
   * @param targetX the x coordinate of the point whose y coordinate is to be interpolated
   * @return the inteprolated value or Nan if the 2 points are the same
   */
  private double linearInterp(double x1, double y1, double x2, double y2, double targetX) {
    if (x1 == x2) {
      return Double.NaN;
    }
    double slope = (y2-y1) / (x2-x1);
    return slope * (targetX - x1) + y1;
  }

}

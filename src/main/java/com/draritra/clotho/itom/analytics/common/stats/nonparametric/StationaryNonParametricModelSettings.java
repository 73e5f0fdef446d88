/*
 * Holds the settings for learning a stationary non-parametric model, built through the nested
 * Builder. Each Builder setter ignores null, so a missing input keeps the earlier value. build()
 * fills defaults for bin count, control factor and minimum data count. Exclusion windows have no
 * default and may stay null.
 */
package com.draritra.clotho.itom.analytics.common.stats.nonparametric;

import com.draritra.clotho.itom.analytics.common.LearnerExclusionWindows;

/*StationaryNonParametricModel settings that control the learning of the model.*/
public class StationaryNonParametricModelSettings {
  /**
   * A value below 2 makes the model builder's learn use the square root of the value count
   * instead. For example, the default -1 with 10000 values gives 100 bins.
   */
  private final int fPreferredDynamicBinCount;
  /**
   * The model's setControlBoundFactor rejects values not above 0. The model builder also uses this
   * value as the z-score cutoff between kept bin boundaries and the stepped tail points.
   */
  private final double fControlFactor;
  private final int fMinimumDataCount;
  private final LearnerExclusionWindows fExclusionWindows;

  public static class Builder {
    /**
     * Boxed types let build() tell an unset value (null) from one that was set.
     */
    private Integer fPreferredDynamicBinCount;
    private Double fControlFactor;
    private Integer fMinimumDataCount;
    private LearnerExclusionWindows fExclusionWindows;
    public Builder setPreferredDynamicBinCount(Integer dynamicBinCount) {
      if (dynamicBinCount != null) {
        this.fPreferredDynamicBinCount = dynamicBinCount;
      }
      return this;
    }
    public Builder setControlFactor(Double controlFactor) {
      if (controlFactor != null) {
        this.fControlFactor = controlFactor;
      }
      return this;
    }

    public Builder setExclusionWindows(LearnerExclusionWindows windows) {
      // nulls allowed for this setting
      if (windows != null) {
        this.fExclusionWindows = windows;
      }
      return this;
    }

    public Builder setMinimumDataCount(Integer minimumDataCount) {
      if (minimumDataCount != null) {
        this.fMinimumDataCount = minimumDataCount;
      }
      return this;
    }

    /**
     * Defaults are written into the builder's own fields, so later builds from the same builder
     * keep them.
     */
    public StationaryNonParametricModelSettings build() {
      // default to -1, and if -1 is passed the StationaryNonparametric model builder will make
      // the dynamic bin count to be n^(1/2)
      if (fPreferredDynamicBinCount == null) {
        this.fPreferredDynamicBinCount = -1;
      }
      // default control factor
      if (fControlFactor == null) {
        this.fControlFactor = 3.0;
      }
      // default to default for minimum data points needed
      if (fMinimumDataCount == null) {
        this.fMinimumDataCount = 5000;
      }
      return new StationaryNonParametricModelSettings(fPreferredDynamicBinCount, fControlFactor, fMinimumDataCount, fExclusionWindows);
    }
  }
  /**
   * Private, so instances come only from Builder.build().
   */
  private StationaryNonParametricModelSettings(int preferredDynamicBins,
                                  double controlFactor,
                                  int minimumDataCount,
                                  LearnerExclusionWindows exclusionWindows) {
    this.fPreferredDynamicBinCount = preferredDynamicBins;
    this.fControlFactor = controlFactor;
    this.fMinimumDataCount = minimumDataCount;
    this.fExclusionWindows = exclusionWindows;
  }

  public int getPreferredDynamicBinCount() {
    return fPreferredDynamicBinCount;
  }
  public double getControlFactor() {
    return fControlFactor;
  }
  public int getMinimumDataCount() {
    return fMinimumDataCount;
  }
  public LearnerExclusionWindows getExclusionWindows() {
    return fExclusionWindows;
  }
}

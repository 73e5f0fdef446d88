/*
 * Holds the thresholds read by the classifier and its analyses. The public constructor copies
 * thirteen values from ItomFitterSettings and fixes four others itself, and each value can then be
 * changed through its setter. TimeSeriesClassifier keeps a reference to this object rather than a
 * copy and reads each getter at the point of use.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.fitter.ItomFitterSettings;

public class TimeSeriesClassifierSettings {
    /**
     * Minimum number of timestamps; a series with fewer is classed CORRUPT.
     */
    private int fCorruptDataCountThreshold;
    /**
     * Largest count of distinct standardized levels that still counts as MULTINOMIAL; the
     * multinomial test also requires at least ten times this many values.
     */
    private int fMultinomialCountThreshold;
    private int fWeeklyModelMinDays;
    private int fDailyModelMinDays;
    /**
     * Compared strictly against the missing-data probability to choose SPARSE over NOISY.
     */
    private double fSparseGapFractionThreshold;
    private double fSpectralAnalysisGapFractionThreshold;
    private double fSeasonalSmoothingResidualVarRatioThreshold;
    /**
     * Moving-variability cut-offs: below the tiny one a series becomes ACCUMULATOR or
     * NEAR_CONSTANT; below the low one, and spanning more than a week, it becomes TRENDY.
     */
    private double fTinyVariabilityThreshold;
    private double fLowVariabilityThreshold;
    private double fMidFreqPowerThreshold;
    private double fLowFreqPowerThreshold;
    /**
     * An accumulator statistic at or above this value gives ACCUMULATOR.
     */
    private double fLinearAccumulatorThreshold;
    /**
     * Minimum fraction of consecutive steps that change by more than 1e-10; a lower fraction gives
     * NEAR_CONSTANT.
     */
    private double fNonZeroDiffThreshold;
    private double fWeeklyPeakHiLimit;
    private double fWeeklyPeakLoLimit;
    /**
     * Level separation in standard deviations, because values are standardized before levels are
     * counted.
     */
    private double fMultinomialBinFuzz;
    /**
     * An interquartile range below this value marks the series NEAR_CONSTANT.
     */
    private double fNearConstantIqrThreshold;


    public TimeSeriesClassifierSettings(ItomFitterSettings settings) {
        fCorruptDataCountThreshold = settings.getCorruptDataCountThreshold();
        fMultinomialCountThreshold = settings.getMultinomialCountThreshold();
        fWeeklyModelMinDays = settings.getWeeklyModelMinDays();
        fDailyModelMinDays = settings.getDailyModelMinDays();
        fSparseGapFractionThreshold = settings.getSparseGapFractionThreshold();
        fTinyVariabilityThreshold = settings.getTinyVariabilityThreshold();
        fLowVariabilityThreshold = settings.getLowVariabilityThreshold();
        fMidFreqPowerThreshold = settings.getMidFreqPowerThreshold();
        fLowFreqPowerThreshold = settings.getLowFreqPowerThreshold();
        fLinearAccumulatorThreshold = settings.getLinearAccumulatorThreshold();
        fNonZeroDiffThreshold = settings.getNonZeroDiffThreshold();
        fWeeklyPeakHiLimit = settings.getWeeklyPeakHiLimit();
        fWeeklyPeakLoLimit = settings.getWeeklyPeakLoLimit();
        // These four are fixed here instead of read from ItomFitterSettings, so only their setters
        // change them.
        fSpectralAnalysisGapFractionThreshold = 0.1;
        fSeasonalSmoothingResidualVarRatioThreshold = 3.0;
        fMultinomialBinFuzz = 1e-6;
        fNearConstantIqrThreshold = 1e-12;
    }

    /**
     * Package-private; uses the builder's default settings.
     */
    TimeSeriesClassifierSettings() {
        this(new ItomFitterSettings.Builder().build());
    }

    public double getTinyVariabilityThreshold() {
        return fTinyVariabilityThreshold;
    }

    public double getLowVariabilityThreshold() {
        return fLowVariabilityThreshold;
    }

    public double getMidFreqPowerThreshold() {
        return fMidFreqPowerThreshold;
    }

    public double getLowFreqPowerThreshold() {
        return fLowFreqPowerThreshold;
    }

    public double getLinearAccumulatorThreshold() {
        return fLinearAccumulatorThreshold;
    }

    public int getMultinomialCountThreshold() {
        return fMultinomialCountThreshold;
    }

    public double getNonZeroDiffThreshold() {
        return fNonZeroDiffThreshold;
    }

    public double getWeeklyPeakHiLimit() {
        return fWeeklyPeakHiLimit;
    }

    public double getWeeklyPeakLoLimit() {
        return fWeeklyPeakLoLimit;
    }

    public int getCorruptDataCountThreshold() {
        return fCorruptDataCountThreshold;
    }

    public double getSparseGapFractionThreshold() {
        return fSparseGapFractionThreshold;
    }

    public double getMultinomialBinFuzz() {
        return fMultinomialBinFuzz;
    }

    public double getNearConstantIqrThreshold() {
        return fNearConstantIqrThreshold;
    }

    public int getWeeklyModelMinDays() {
        return fWeeklyModelMinDays;
    }

    public int getDailyModelMinDays() {
        return fDailyModelMinDays;
    }

    public double getSpectralAnalysisGapFractionThreshold() {
        return fSpectralAnalysisGapFractionThreshold;
    }

    public double getSeasonalSmoothingResidualVarRatioThreshold() {
        return fSeasonalSmoothingResidualVarRatioThreshold;
    }

    /**
     * Setters take effect on the next classify call of any classifier holding this object.
     */
    public void setTinyVariabilityThreshold(double value) {
        fTinyVariabilityThreshold = value;
    }

    public void setLowVariabilityThreshold(double value) {
        fLowVariabilityThreshold = value;
    }

    public void setMidFreqPowerThreshold(double value) {
        fMidFreqPowerThreshold = value;
    }

    public void setLowFreqPowerThreshold(double value) {
        fLowFreqPowerThreshold = value;
    }

    public void setLinearAccumulatorThreshold(double value) {
        fLinearAccumulatorThreshold = value;
    }

    public void setMultinomialCountThreshold(int threshold) {
        fMultinomialCountThreshold = threshold;
    }

    public void setNonZeroDiffThreshold(double value) {
        fNonZeroDiffThreshold = value;
    }

    public void setWeeklyPeakHiLimit(double value) {
        fWeeklyPeakHiLimit = value;
    }

    public void setWeeklyPeakLoLimit(double value) {
        fWeeklyPeakLoLimit = value;
    }

    public void setCorruptDataCountThreshold(int value) {
        fCorruptDataCountThreshold = value;
    }

    public void setSparseGapFractionThreshold(double value) {
        fSparseGapFractionThreshold = value;
    }

    /**
     * With the default 1e-6, z-values 0 and 0.0000005 fall in the same level.
     */
    public void setMultinomialBinFuzz(double value) {
        fMultinomialBinFuzz = value;
    }

    public void setNearConstantIqrThreshold(double value) {
        fNearConstantIqrThreshold = value;
    }

    public void setWeeklyModelMinDays(int value) {
        fWeeklyModelMinDays = value;
    }

    public void setDailyModelMinDays(int value) {
        fDailyModelMinDays = value;
    }

    /**
     * Replaces the fixed 0.1 set by the constructor.
     */
    public void setSpectralAnalysisGapFractionThreshold(double value) {
        fSpectralAnalysisGapFractionThreshold = value;
    }

    /**
     * Replaces the fixed 3.0 set by the constructor.
     */
    public void setSeasonalSmoothingResidualVarRatioThreshold(double value) {
        fSeasonalSmoothingResidualVarRatioThreshold = value;
    }

}

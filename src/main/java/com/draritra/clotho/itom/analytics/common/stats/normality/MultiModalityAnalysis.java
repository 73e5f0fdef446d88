package com.draritra.clotho.itom.analytics.common.stats.normality;

import com.draritra.clotho.itom.analytics.common.stats.histogram.HistogramBins;
import com.draritra.clotho.itom.analytics.common.stats.histogram.StaticWidthCenteredHistogramCreator;

/**
 * Detects whether a set of z-scores has more than one peak in a fixed-bin histogram.
 */
public class MultiModalityAnalysis {
    private static final int BINS = 14;
    private static final double CHANGE_RATIO = 0.04;

    /**
     * Throws on null or empty input. Returns true only when countPeaks finds a second rise after a
     * significant fall.
     */
    public static boolean isMultiModal(double[] zScores) {
        if (zScores == null) {
            throw new IllegalArgumentException("Values must not be null.");
        }
        if (zScores.length == 0) {
            throw new IllegalArgumentException("Length of zScores must be greater than 0.");
        }
        double[] histogramHeights = new double[BINS];
        double maxHeight = calculateHistogramHeights(zScores, histogramHeights);
        int peakCount = countPeaks(histogramHeights, maxHeight);
        return peakCount > 1;
    }

    /**
     * Fills the histogram heights using equal width bins over the data range and returns the largest height.
     */
    private static double calculateHistogramHeights(double[] zScores, double[] histogramHeights) {
        double zMax = -Double.MAX_VALUE;
        double zMin = Double.MAX_VALUE;
        for (double z : zScores) {
            if (z > zMax) {
                zMax = z;
            }
            if (z < zMin) {
                zMin = z;
            }
        }
        //Center bins based on the data range instead of basing on mean/median.
        double center = zMin + (zMax - zMin)/2;
        //Width bins based on the data range instead of basing on standard deviation -- guaranteed to be at least one
        double binWidth = Math.max(1.0, (zMax - zMin) / BINS);
		StaticWidthCenteredHistogramCreator histogramCreator = new StaticWidthCenteredHistogramCreator(center, binWidth, BINS);
		HistogramBins bins = histogramCreator.buildBins(zScores);
        int maxHeight = 0;
        for (int i = 0; i < BINS; i++) {
            int height = bins.getBinSize(i);
            histogramHeights[i] = height;
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        return maxHeight;
    }

    /**
     * The count starts at 1, so a histogram that only rises, only falls, or is flat counts as one
     * peak. A new peak is counted only after a fall of more than the threshold below the latest
     * maximum, followed by a rise of more than the threshold above the latest minimum.
     */
    private static int countPeaks(double[] histogramHeights, double maxHeight) {

        int peakCount = 1;
        boolean isIncreasing = true;
        //Changes smaller than this fraction of the max height are ignored
        double differenceThreshold = maxHeight * CHANGE_RATIO;
        //initialize to first height seen, assuming the heights start out increasing
        double latestMinOrMax = histogramHeights[0];
        for (int i = 1; i < BINS; i++) {
            double height = histogramHeights[i];

            if (isIncreasing) {
                if (height < latestMinOrMax - differenceThreshold) {
                    isIncreasing = false;
                    latestMinOrMax = height;
                } else if (height > latestMinOrMax) {
                    latestMinOrMax = height;
                }
            } else { //is decreasing
                if (height > latestMinOrMax + differenceThreshold) {
                    peakCount++;
                    isIncreasing = true;
                    latestMinOrMax = height;
                } else if (height < latestMinOrMax) {
                    latestMinOrMax = height;
                }
            }

        }
        return peakCount;
    }
}

/*
 * Rates how well a series fits a time-series model by turning the samples inside the model's
 * origin-to-horizon window into z-scores. analyze returns null when there is no model, no overlap
 * or no z-score. Otherwise it returns BIMODAL first if the z-scores have several peaks. If not, it
 * histograms either the z-scores or the raw values and passes the normalized heights to
 * HistogramAnalysis. rate then maps the resulting tailedness and symmetry to a DistributionRating
 * and a score.
 */
package com.draritra.clotho.itom.analytics.common.stats.normality;

import com.draritra.clotho.itom.analytics.common.stats.histogram.HistogramBins;
import com.draritra.clotho.itom.analytics.common.stats.histogram.StaticWidthCenteredHistogramCreator;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class NormalityAnalysis {
	private int fBins;
	/**
	 * If the absolute median z-score is below this, the z-scores are histogrammed; otherwise the
	 * raw values are.
	 */
	private static final double Z_CRITICAL = 0.5;
	//Thresholds on the log ratio between the two center bin heights
	private static final double SHORT_VS_LONG_SYMMETRY_THRESHOLD = Math.log(1.1);
	/**
	 * Symmetry above log(1.2) means the bin above center is more than 1.2 times the bin below it.
	 */
	private static final double LONG_VS_VERY_SYMMETRY_THRESHOLD = Math.log(1.2);
	
	/**
	 * The bin count must be at least 2, because HistogramAnalysis reads the bins at length/2 and
	 * length/2 - 1.
	 */
	public NormalityAnalysis(int bins) {
		fBins = bins;
	}
	
    public Rating analyze(ITimeSeriesModel model, long[] times, double[] values) {
        if (model == null) {
            return null;
        }
        // Assumes times is non-empty and ascending; returns null when the whole series lies before
        // the origin or after the horizon.
        if (times[0] > model.getHorizonTime() || times[times.length - 1] < model.getOriginTime()) {
            return null;
        }
        double[] zScores = calculateAvailableZScores(model, times, values);
        if (zScores.length == 0) {
            return null;
        }

        // Checked before shape so a multi-peaked series never gets a tail rating.
        if (MultiModalityAnalysis.isMultiModal(zScores)) {
        	return new Rating(DistributionRating.BIMODAL, 5.0);
        }

        double[] normalizedBinHeights = calculateNormalizedHistogramHeights(values, zScores);
        HistogramAnalysis analysis = new HistogramAnalysis(normalizedBinHeights);
        double tailednessMeasure = analysis.tailedness();
        double symmetryMeasure = analysis.symmetry();

        return rate(tailednessMeasure, symmetryMeasure);
    }

    private double[] calculateAvailableZScores(ITimeSeriesModel model, long[] times, double[] values) {
        int startIndex = TimeSeriesUtilities.binarySearchRight(times, model.getOriginTime());
        int endIndex = TimeSeriesUtilities.binarySearchLeft(times, model.getHorizonTime());
        // The loop is inclusive of both indices, so the array holds endIndex - startIndex + 1
        // z-scores in time order.
        double[] zScores = new double[endIndex - startIndex + 1];
        for (int i = startIndex; i <= endIndex; i++) {
            zScores[i -startIndex] = model.getZScore(times[i], values[i]);
        }
        return zScores;
    }

    private double[] calculateNormalizedHistogramHeights(double[] values, double[] zScores) {
        double medianZScore = TimeSeriesUtilities.getMedian(zScores);
        double median;
        double std;
        double[] data;
    	// Example: median z 0.3 gives bins of width 1 around 0 over the z-scores, while median z
    	// 0.8 gives bins of width std around the median of all raw values.
    	if (Math.abs(medianZScore) < Z_CRITICAL) {
            //Median z-score is near zero: histogram the z-scores as a standard normal
            median = 0.0;
            std = 1.0;
            data = zScores;
        } else {
            DescriptiveStatistics stats = new DescriptiveStatistics(values);
            std = stats.getStandardDeviation();
            median = TimeSeriesUtilities.getMedian(values);
            data = values;
        }
        
        StaticWidthCenteredHistogramCreator histogramCreator = new StaticWidthCenteredHistogramCreator(median, std, fBins);
		HistogramBins bins = histogramCreator.buildBins(data);
		int length = data.length;
		double[] normalizedCounts = new double[fBins];
		for (int i = 0; i < fBins; i++) {
			// Dividing by the data length makes each height a fraction of the samples, so
			// tailedness is the share falling in the two center bins.
			normalizedCounts[i] = (double)bins.getBinSize(i) / length;
		}
		return normalizedCounts;
    }

	/**
	 * Example: tailedness 0.6 with symmetry 0.05 is VERY_NORMAL with score 0, while tailedness 0.8
	 * with symmetry 0.3 exceeds log(1.2) and gives SUPER_LONG_TAIL_LEFT with score 5.
	 */
	private Rating rate(double tailedness, double symmetry) {
		DistributionRating rating;
		double score;
		// The 0.56 to 0.75 band sits inside NORMAL's 0.54 to 0.78 band, so it must be tested
		// first.
		if (Math.abs(symmetry) < SHORT_VS_LONG_SYMMETRY_THRESHOLD && tailedness > 0.56 && tailedness < 0.75) {
			rating = DistributionRating.VERY_NORMAL;
			score = 0.0;
		} else 
		if (Math.abs(symmetry) < SHORT_VS_LONG_SYMMETRY_THRESHOLD) {
			if (tailedness > 0.54 && tailedness < 0.78) {
				rating = DistributionRating.NORMAL;
				score = 1.0;
			} else if (tailedness <= 0.54){
				rating = DistributionRating.SHORT_TAIL;
				score = 2.0;
			} else {
				// Reached for tailedness of 0.78 or more.
				rating = DistributionRating.SOMEWHAT_LONG_TAIL;
				score = 2.0;
			}
		} else if (symmetry > LONG_VS_VERY_SYMMETRY_THRESHOLD) {
			if (tailedness > 0.75) {
				rating = DistributionRating.SUPER_LONG_TAIL_LEFT;
				score = 5.0;
			} else {
				rating = DistributionRating.VERY_LONG_TAIL_LEFT;
				score = 4.0;
			}
		} else if (symmetry > SHORT_VS_LONG_SYMMETRY_THRESHOLD) {
			rating =  DistributionRating.LONG_TAIL_LEFT;
			score = 3.0;
		} else if (symmetry < -LONG_VS_VERY_SYMMETRY_THRESHOLD) {
			if (tailedness > 0.75) {
				rating = DistributionRating.SUPER_LONG_TAIL_RIGHT;
				score = 5.0;
			} else {
				rating = DistributionRating.VERY_LONG_TAIL_RIGHT;
				score = 4.0;
			}
		} else if (symmetry < -SHORT_VS_LONG_SYMMETRY_THRESHOLD) {
			rating = DistributionRating.LONG_TAIL_RIGHT;
			score = 3.0;
		} else {
			// Reached only when symmetry is exactly plus or minus log(1.1), or is NaN.
			rating = DistributionRating.UNKNOWN;
			score = 6.0;
		}
		return new Rating(rating, score);
	}
	
	/**
	 * Keeps the rating's enum name as a String; its constructor is private, so only
	 * NormalityAnalysis creates instances.
	 */
	public static class Rating {
		
		private final String fRating;
		private final double fScore;
		
		private Rating(DistributionRating rating, double score) {
			fRating = rating.name();
			fScore = score;
		}
		
		public String getRating() {
			return fRating;
		}
		
		public double getScore() {
			return fScore;
		}
		
	}
}

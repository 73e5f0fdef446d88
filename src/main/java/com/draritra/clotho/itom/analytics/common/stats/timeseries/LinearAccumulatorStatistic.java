package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.util.Arrays;

/**
 * Implements a statistic that measures the trend that a time series is an accumulator style data set, e.g.
 * cumulative sums or counts where a the data is a monotonically increasing non-negative data set.
 * 
 * The statistic is the ratio of a robust measure of the center of the first differences to a robust measure to of
 * their dispersion.
 */
public class LinearAccumulatorStatistic {
	/**
	 * Scratch buffers are instance state reused across calls, so concurrent calls on one instance
	 * share them.
	 */
	private static final int INITIAL_SIZE = 2688;
	private final static double ACCUMULATOR_DIFF_BIAS_THRESHOLD = 20.0;
	private double fDiff[] = new double[INITIAL_SIZE];
	private double fADev[] = new double[INITIAL_SIZE];

	/**
	 * @see #evaluate(double[], int, int)
	 */
	public double evaluate(double[] timeSeries) {
		Preconditions.checkArgument(timeSeries != null);
		return this.evaluate(timeSeries, 0, timeSeries.length);
	}
	
	/**
	 * @param timeSeries an array containing the input values of the time series
	 * @param off index of the first value to use
	 * @param len number of values to use
	 * @return the score, a decimal value, the highest being a strong indicator of an
	 * accumulating input :
	 *   - center != 0 and dispersion(center) > 0 then score is (center/dispersion(center)).
	 *   - all differences are zero then score is 0.
	 *   - center != 0 and dispersion(center) = 0 then score is (center/min absolute nonzero diff)
	 *   - otherwise, over the nonzero differences: if their dispersion > 1 then score is (their center/their dispersion),
	 *     else the larger of the positive/negative difference counts divided by
	 *     (ACCUMULATOR_DIFF_BIAS_THRESHOLD * the smaller count), or the larger count if the smaller is zero
	 * @throws IllegalArgumentException if the time series is <code>null</code> or empty
	 */
	public double evaluate(double[] timeSeries, final int off, final int len) {
		// Only the array itself is checked. Callers must keep off + len within the array.
		Preconditions.checkArgument(timeSeries != null && timeSeries.length > 0);
		
		// Needs len - 1 slots. Growth takes at least 1.6 times the old size, e.g. 2688 grows to
		// 4300.
		checkStorage(len);
		
		// calculate differences and count (data[off+k+1] - data[off+k])
		int nzc = 0;
		for(int k = 0; k < (len - 1); ++k) {
			double diffk = (timeSeries[off+k+1] - timeSeries[off+k]);
			fDiff[k] = diffk;
			// Differences whose magnitude is at or below 1e-10 count as zero.
			if(Math.abs(diffk) > 1.0e-10) ++nzc;
		}
		
		// calcMedian sorts fDiff in place, so the differences lose their time order. Everything
		// after this point uses only their values.
		double med = calcMedian(fDiff, len - 1);
		double mad = calcMAD(fDiff, med, len - 1);
		
		if(med != 0.0 && mad > 0.0) {
			// normal case where the MAD is a positive value, use quantity as is
			return (med/mad);
			
		} else if(med == 0.0 && nzc == 0) {
			// all the differences are zero (MED = MAD = 0.0)
			return 0.0;
			
		} else {
			// we have a situation where the median is zero or the mad is zero
			
			// scan fDiff for non-zeros and find minimum non-zero absolute value
			// also count number of positive/negative diffs
			double minz = Double.MAX_VALUE;
			int k1 = 0, pc = 0, nc = 0;
			for(int k = 0; k < (len - 1); ++k) {
				double diffk = fDiff[k];
				if(Math.abs(diffk) > 1.0e-10) {
					// Moves the non-zero differences to the front of fDiff, so the medians below
					// read just the first nzc slots.
					fDiff[k1++] = diffk;
					double absdiffk = Math.abs(diffk);
					if(absdiffk < minz) minz = absdiffk;
					if(diffk > 0.0) ++pc;
					if(diffk < 0.0) ++nc;
				}
			}
			
			// if MED is non-zero and the MAD is zero (almost all the data is
			// concentrated at one point, often there may be negative points)
			if(med != 0.0 && mad == 0.0) {
				return (med/minz);
			}
			
			// compute mednz and madnz from the non-zero differences
			double mednz = calcMedian(fDiff, nzc);
			double madnz = calcMAD(fDiff, mednz, nzc);

			// Worked example for the fallback: pc = 30 and nc = 2 give 30 / 20 / 2 = 0.75; with nc
			// = 0 the result is pc itself.
			if(madnz > 1.0) {
				return (mednz/madnz);
			} else {
				// fall back on the balance of positive and negative differences
				if(pc > nc) {
					return nc > 0 ? (((double)pc/ACCUMULATOR_DIFF_BIAS_THRESHOLD)/nc) : pc;
				} else {
					return pc > 0 ? (((double)nc/ACCUMULATOR_DIFF_BIAS_THRESHOLD)/pc) : nc;
				}

			}
		}
	}
	
	/**
	 * Sorts the first len entries of data in place. An even length averages the two middle values,
	 * e.g. {1,2,3,4} gives 2.5.
	 */
	private static double calcMedian(double[] data, int len) {
		if(len == 0) return 0.0;
		Arrays.sort(data, 0, len); // sort the data in place
		if((len % 2) == 0) {
			int lhs = (len/2);
			return (data[lhs] + data[lhs-1])/2.0;
		} else {
			return data[(len-1)/2];
		}
	}
	
	/**
	 * Deviations go into fADev, so the sort inside calcMedian leaves data untouched.
	 */
	private double calcMAD(double[] data, double centerMeasure, int len) {
		// compute the median absolute distance from the center measure
		// recall the property Sum_{i=1}^{m}|a_i - A| is minimized when A = MED(a_1,..,a_m)
		for(int k=0; k < len; ++k) {
			fADev[k] = Math.abs(data[k] - centerMeasure);
		}
		return calcMedian(fADev, len);
	}
	
	private void checkStorage(int len) {
		if(len > fDiff.length) {
			final int expandedSize = Math.max(len, (int)(1.6 * fDiff.length));
			fDiff = new double[expandedSize];
			fADev = new double[expandedSize];
		}
	}
	
}

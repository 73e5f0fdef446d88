package com.draritra.clotho.itom.analytics.common.stats.util;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ObservationTimeAnalysis;
import com.draritra.clotho.itom.metric.common.TimeSeries;

import java.util.Arrays;
import java.util.List;

public final class TimeSeriesUtilities {

    private TimeSeriesUtilities() {
    }

    /**
     * Fills each gap reported by tsa with evenly spaced values on the straight line between the
     * points on either side. Gaps are taken in order, and each gap index is the position in values
     * of the last point before that gap. The output has values.length + missingCount slots, so the
     * gap sizes are expected to add up to missingCount.
     */
    public static double[] cleanDataWithLinearInterpolation(ObservationTimeAnalysis tsa, double[] values) {
        int missingCount = tsa.getMissingDataCount();

        // With nothing missing, the caller's own array is returned, not a copy.
        if (missingCount == 0) return values;

        //Create a new value list and populate it with values and interpolated values
        int newLength = values.length + missingCount;
        double[] vc = new double[newLength];
        int tcIndex = 0;
        int timeIndex = 0;

        int gapCount = tsa.getGapCount();

        for (int gapNumber = 0; gapNumber < gapCount; gapNumber++) {

            //Transfer data points up to the gap start index
            int nextGapStart = tsa.getGapIndex(gapNumber);
            while (timeIndex <= nextGapStart) {
                vc[tcIndex++] = values[timeIndex++];
            }

            //Use linear interpolation to fill in missing data
            int gapSize = tsa.getGapSize(gapNumber);
            // v0 is the point at the gap index and v1 the next one, so every gap needs a real
            // point after it. Example: v0 = 10, v1 = 20 and gapSize 4 fill in 12, 14, 16, 18.
            double v0 = values[timeIndex - 1];
            double v1 = values[timeIndex];
            for (int i = 0; i < gapSize; i++) {
                vc[tcIndex++] = v0 + ((v1 - v0) * (i + 1) / (gapSize + 1));
            }
        }

        //Transfer remaining points
        while (tcIndex < newLength) {
            // Copies the points after the last gap until the output is full.
            vc[tcIndex++] = values[timeIndex++];
        }

        return vc;
    }

    /**
     * Checks if the time series slice specified by the start and end times
     * is within the time series. If true, adjust the slice so that it fits fully within the range
     * of the time series times. Else return null.
     *
     * For example, suppose the time series times run from 0 to 100. The time series slice
     * with start time of -10, end time of 5, and assuming a time series step of 1, this method
     * should return a time series slice with start time of 0 and end time of 5.
     *
     * @param startTime the start time of the sliced time series
     * @param endTime the end time of the sliced time series
     * @param times the time series times for which we create the time series slice
     * @param values the time series values matching the times
     * @return the sliced time series
     */
    public static TimeSeries fitWithinRange(long startTime, long endTime, long[] times, double[] values) {
        // times must be non-empty and sorted ascending, and values is indexed the same way.
        long startOfTimes = times[0];
        if (endTime < startOfTimes) {
            return null;
        }

        int length = times.length;
        long endOfTimes = times[length - 1];
        if (startTime > endOfTimes) {
            return null;
        }

        // Start rounds up to the first time at or after startTime, and end rounds down to the last
        // time at or before endTime. Example: times {0, 10, 20} with start 5 and end 15 give
        // indices 1 and 1, a slice holding only time 10.
        int sliceStartIndex = Arrays.binarySearch(times, startTime);
        sliceStartIndex = sliceStartIndex < 0 ? -sliceStartIndex - 1 : sliceStartIndex;
        int sliceEndIndex = Arrays.binarySearch(times, endTime);
        sliceEndIndex = sliceEndIndex < 0 ? -sliceEndIndex - 2 : sliceEndIndex;

        // The range overlaps the series but holds no sample. For example, start 11 and end 19 on
        // the times above give 2 > 1.
        if (sliceStartIndex > sliceEndIndex) {
            return null;
        }

        //Retain entire time series
        if (sliceStartIndex == 0 && sliceEndIndex == length - 1) {
            // The whole series reuses the passed arrays, while a narrower slice copies.
            return new TimeSeries(times, values);
        }

        //Use time series slice
        long[] newTimes = Arrays.copyOfRange(times, sliceStartIndex, sliceEndIndex + 1);
        double[] newValues = Arrays.copyOfRange(values, sliceStartIndex, sliceEndIndex + 1);

        return new TimeSeries(newTimes, newValues);
    }

    /**
     * Returns the index of the last time at or below targetTime within [minIndex, maxIndex], or -1
     * when targetTime is before times[minIndex]. times must be sorted.
     */
    public static int searchTimes(long[] times, long targetTime, int minIndex, int maxIndex) {
        if (minIndex < 0)
            throw new IllegalArgumentException(String.format("Invalid min index %d", minIndex));
        if (maxIndex >= times.length)
            throw new IllegalArgumentException(String.format("Invalid max index %d", maxIndex));
        if (minIndex > maxIndex)
            throw new IllegalArgumentException(String.format("Invalid min/max indices: %d / %d", minIndex, maxIndex));
        if (targetTime > times[maxIndex])
            throw new IllegalArgumentException(String.format("Target time %d beyond max time", targetTime));

        if (targetTime < times[minIndex])
            return -1;

        int midIndex = -1;
        while (minIndex <= maxIndex) {
            // Written as an offset from minIndex so the sum of two large indices cannot overflow.
            midIndex = (maxIndex - minIndex) / 2 + minIndex;
            if (targetTime < times[midIndex])
                maxIndex = midIndex - 1;
            else if (targetTime > times[midIndex])
                minIndex = midIndex + 1;
            else if (targetTime == times[midIndex])
                return midIndex;
        }

        // The last probe may land just above the target, so step back one. Example: times {0, 10,
        // 20} with target 15 probe index 1, then 2, and return 1.
        return times[midIndex] <= targetTime ? midIndex : midIndex - 1;
    }

    /**
     * A time series slice based on the indices where the time series is missing data. The slice will contain the
     * first data points beyond the gap; the timestamps up to the gap start are shifted by the given amount
     *
     * @param times {@link TimeSeries timeseries} timessamp information
     * @param gapStartIndex start index of missing data
     * @param gapEndIndex end index of missing data. This index points to where data begins again
     * @param periodShift time ammount added to the timestamps up to and including gapStartIndex
     * @return a time series with missing data samples removed
     */
    public static long[] sliceSeasonal(
            long[] times,
            int gapStartIndex,
            int gapEndIndex,
            long periodShift) {
        // Gap indices must be ascending, and equal indices are rejected too.
        if (gapStartIndex >= gapEndIndex) {
            throw new IllegalArgumentException(
                    String.format("Gap start index %d should be before gap end index %d", gapStartIndex, gapEndIndex));
        }

        // A negative start means there is no data before the gap, so only the part from
        // gapEndIndex on is kept and no shift applies.
        if (gapStartIndex >= 0) {
            // Drops the indices strictly between the two gap indices. Example: length 10 with a
            // gap from 2 to 6 removes 3, 4 and 5, leaving 7 entries: shifted times[0..2], then
            // times[6..9].
            int dataPointsRemoved = gapEndIndex - gapStartIndex - 1;
            int newLength = times.length - dataPointsRemoved;
            long[] newTimes = new long[newLength];

            for (int i = 0; i <= gapStartIndex; i++) {
                newTimes[i] = times[i] + periodShift;
            }

            for (int i = gapStartIndex + 1; i < newLength; i++) {
                newTimes[i] = times[i + dataPointsRemoved];
            }

            return newTimes;
        } else {
            return sliceSeasonal(times, gapEndIndex);
        }
    }

    /**
     * Returns a time series slice based upon the indices where the time series is missing data. The slice will contain the
     * first data point beyond the gap.
     *
     * @param times {@link TimeSeries} timestamp information
     * @param gapEndIndex end index of missing data. This points to well defined data.
     * @return a time series with missing data samples removed
     */
    public static long[] sliceSeasonal(long[] times, int gapEndIndex) {
        // right side of missing data is well defined, left is not - just use the right
        return Arrays.copyOfRange(times, gapEndIndex, times.length);
    }

    /**
     * A time series slice based on the indices where the time series is missing data. The slice will contain the
     * first data points beyond the gap
     *
     * @param values {@link TimeSeries timeseries} value data
     * @param gapStartIndex start index of missing data
     * @param gapEndIndex end index of missing data. This index points to where data begins again
     * @return a time series with missing data samples removed
     */
    public static double[] sliceSeasonal(double[] values, int gapStartIndex, int gapEndIndex) {
        if (gapStartIndex >= gapEndIndex) {
            throw new IllegalArgumentException(
                    String.format("End index %d should be before start index %d", gapStartIndex, gapEndIndex));
        }

        // Same layout as the times overload, but values before the gap are kept unchanged.
        if (gapStartIndex >= 0) {
            int difference = gapEndIndex - gapStartIndex - 1;
            int newLength = values.length - difference;
            double[] newValues = new double[newLength];

            for (int i = 0; i <= gapStartIndex; i++) {
                newValues[i] = values[i];
            }

            for (int i = gapStartIndex + 1; i < newLength; i++) {
                newValues[i] = values[i + difference];
            }

            return newValues;
        } else {
            return sliceSeasonal(values, gapEndIndex);
        }
    }

    /**
     * Returns a time series slice based upon the indices where the time series is missing data. The slice will contain the
     * first data point beyond the gap.
     *
     * @param values {@link TimeSeries} value data
     * @param gapEndIndex end index of missing data. This points to well defined data.
     * @return a time series with missing data samples removed
     */
    public static double[] sliceSeasonal(double[] values, int gapEndIndex) {
        // right side of missing data is well defined, left is not - just use the right
        return Arrays.copyOfRange(values, gapEndIndex, values.length);
    }

    /**
     * Binary search against a sorted array
     * Allow values not in the array to be rounded up
     *
     * @param arr input array
     * @param target target value
     * @return index of the target value if available. Otherwise index of the first value greater than target
     */
    public static int binarySearchRight(long[] arr, long target) {
        // A missing target yields its insertion point, which is arr.length when target exceeds
        // every element. With duplicates, any matching index may come back.
        int idx = Arrays.binarySearch(arr, target);
        if (idx >= 0) return idx;
        else return -idx - 1;
    }

    public static double getMedian (double[] arr) {
        if (arr == null || arr.length == 0)
            throw new IllegalArgumentException("Input array must not be null or empty.");

        int length = arr.length;

        if (length % 2 != 0) {
            // The ranks passed are length / 2 + 1 for odd lengths, and length / 2 and length / 2 +
            // 1 for even ones. For example, 5 gives 3, and 4 gives 2 and 3.
            return QuickSelect.select(arr, length / 2 + 1);
        } else {
            double leftMedian = QuickSelect.select(arr, length / 2);
            double rightMedian = QuickSelect.select(arr, length / 2 + 1);
            return leftMedian + (rightMedian - leftMedian) / 2.0;
        }
    }

    /**
     * Binary search against a sorted array
     * Allow values not in the array to be rounded down
     *
     * @param arr input array
     * @param target target value
     * @return index of the target value if available. Otherwise index of the last value less than target
     */
    public static int binarySearchLeft(long[] arr, long target) {
        // A missing target yields the insertion point minus one, which is -1 when target is below
        // every element.
        int idx = Arrays.binarySearch(arr, target);
        if (idx >= 0) return idx;
        else return -idx - 2;
    }

    /**
     * Gaussian log-likelihood of the model's residuals using the variance estimate ss / n, so the
     * formula reduces to -n/2 * (ln(2 pi var) + 1). A perfect fit gives log(0), making the result
     * positive infinity, and empty input gives NaN.
     */
    public static double calcLogLikelihood(long[] times, double[] values, ITimeSeriesModel model) {

        double ss = 0;
        for (int i = 0; i < times.length; i++) {
            final double e = values[i] - model.getExpectedValue(times[i]);
            ss += e * e;
        }
        double resVar = ss / times.length;

        return -0.5 * times.length * (Math.log(2.0 * Math.PI * resVar) + 1.0);
    }
    /**
     * Calculate the log likelihood of the residuals provided two arrays of values - actual and predicted. The
     * log-likelihood assumes that the data is normally distributed,
     *
     * @param actual actual occurrence data
     * @param predicted model data
     * @return the log likelihood of the residuals
     */
    public static double calcGaussianLogLikelihood(double[] actual, double[] predicted) {

        // Caclulate variance in the same pass using Welford's algorithm
        int length = actual.length;
        // Pairs where either value is NaN are skipped. predicted must be at least as long as
        // actual.
        int nonNanCount = 0;
        double m = 0;
        double s = 0;
        for (int i = 0; i < length; i++) {
            final double actualValue = actual[i];
            final double predictedValue = predicted[i];
            if (!Double.isNaN(actualValue) && !Double.isNaN(predictedValue)) {
                nonNanCount++;
                final double err = actualValue - predictedValue;
                final double prevM = m;
                // m is the running mean of the errors and s the running sum of squared deviations
                // from it, both updated in one pass.
                m += (err - m) / nonNanCount;
                s += (err - m) * (err - prevM);
            }
        }

        // The n - 1 divisor below needs at least two usable pairs.
        if (nonNanCount < 2) {
            throw new RuntimeException("Not enough data for log likelihood calculation");
        }

        // Sample standard deviation with divisor n - 1, unlike the ss / n variance in
        // calcLogLikelihood. An s of zero makes the result positive infinity.
        final double sigma = Math.sqrt(s / (nonNanCount - 1));
        return -(Math.log(2.0 * Math.PI) + 1.0) * nonNanCount / 2.0 - nonNanCount * Math.log(sigma);
    }

    public static double[] toArray(List<Double> list) {
        if (list == null) return null;

        // A null element throws NullPointerException when unboxed.
        return list.stream().mapToDouble(i -> i).toArray();
    }
}

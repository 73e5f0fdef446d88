package com.draritra.clotho.itom.analytics.common.stats.util;

/**
 * Implementation of the quick select algorithm
 */
public class QuickSelect
{
    /**
     * Utility method which will return the kth smallest value in the given array
     * @param arr
     * @return double
     */
    public static double select(double[] arr, int k)
    {
        if (arr == null || arr.length == 0)
        {
            throw new IllegalArgumentException("Input array must not be null or empty.");
        }

        // k is 1-based: k = 1 gives the minimum and k = length gives the maximum.
        if (k < 1 || k > arr.length)
        {
            throw new IllegalArgumentException("k must be within the range [1, length of array]");
        }

        final double[] values = arr.clone(); // Work on a copy so the caller's array is not reordered
        sort(values, 0, values.length-1, k-1);

        return values[k-1];
    }

    /**
     * Iterative implementation of the quick select algorithm
     *
     * @param arr
     * @param left
     * @param right
     * @param target
     */
    private static void sort(double[] arr, int left, int right, int target)
    {
        if (left == right) { // If the list contains only one element
            return;  // it is already in place
        }
        // select a partition and find the exact position of the array
        while (left <= right)
        {
            int pivot = partition(arr, left, right);
            if (pivot == target)
            { // If the pivot is in its final sorted position
                break; // done
            }
            else if (pivot < target)
            {
                left = pivot + 1;
            }
            else
            {
                right = pivot - 1;
            }
        }
    }

    /**
     * Values below the pivot go left and values at or above it go right, so duplicates of the
     * pivot end up on the right. Returns the pivot's final index.
     */
    private static int partition(double[] arr, int left, int right)
    {
        // Choose a pivot for partitioning the array
        int pivot = randomIndex(left, right);
        double pivotValue = arr[pivot];
        // Place the pivot at the rightmost index
        swap(arr, pivot, right);
        int start = left;
        int end = right - 1;

        // Move values less than the pivot to the left side and the rest to the right side
        while (start <= end)
        {
            if (arr[start] < pivotValue)
            {
                start++;
            }
            else if (arr[end] >= pivotValue)
            {
                end--;
            }
            else
            {
                swap(arr, start++, end--);
            }
        }
        // start is the first index holding a value ≥ pivot, so swapping there places the pivot
        // between the two sides.
        swap(arr, start, right); // place the pivot in its correct position

        return start;
    }

    // pick a random pivot for partitioning
    private static int randomIndex(int left, int right)
    {
        // Math.random() is in [0, 1), so the index stays within [left, right]. A random pivot
        // keeps sorted input from hitting the worst case.
        return left + (int)((right - left + 1) * Math.random());
    }

    // swap two elements of an array
    private static void swap(double[] arr, int i, int j)
    {
        double t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }
}

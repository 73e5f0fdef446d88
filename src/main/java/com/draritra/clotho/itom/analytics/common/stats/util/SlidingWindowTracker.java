package com.draritra.clotho.itom.analytics.common.stats.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Implementation of the "sliding window maximum" problem.  This implementation finds the maximum or
 * minimum of some running data in O(n) time complexity for n data points and requires O(k) in space complexity
 * for some sliding window size k << n.
 */
public abstract class SlidingWindowTracker
{
    /**
     * result[j] is the extreme of data[j .. j+windowSize-1]. For example, Maximum over [1,3,2,5,4]
     * with window 2 gives [3,3,5,5].
     */
    public double[] run(double[] data, int windowSize)
    {
        final int length = data.length;
        if (length < windowSize)
        {
            throw new IllegalArgumentException("Sliding window size greater than amount of data given");
        }
        final double[] result = new double[length - windowSize + 1];
        // I keep the indices in the deque, so I know when to remove the first element (which was introduced "windowSize"
        // values ago
        final Deque<Enumerate> slidingWindow = new ArrayDeque<>(windowSize);

        for (int i = 0; i < data.length; i++)
        {
            // Remove values that could never matter again to the sliding window (i.e. when a new element appears
            // better than those in the deque).
            final double curr = data[i];
            // The deque stays ordered from best to worst. Ties are removed too, keeping the newer
            // index, which stays in the window longer.
            while (!slidingWindow.isEmpty() && isNewElementBetter(slidingWindow.peekLast(), curr))
            {
                slidingWindow.pollLast();
            }
            // Remove the element from sliding window that is farther than windowSize
            if (!slidingWindow.isEmpty() && slidingWindow.peekFirst().fIndex <= i - windowSize)
            {
                slidingWindow.pollFirst();
            }
            // Add current element to back of the deque
            slidingWindow.offerLast(new Enumerate(i, curr));
            // When you reach the required window, then update the result
            if (i >= windowSize - 1)
            {
                // The front is always the best value among indices still in the window.
                result[i - windowSize + 1] = slidingWindow.peekFirst().fData;
            }
        }
        return result;
    }

    /**
     * Return true when the deque entry can never again be the window's extreme.
     */
    protected abstract boolean isNewElementBetter(final Enumerate elementInDeque, double newElement);

    public static class Minimum extends SlidingWindowTracker
    {
        @Override
        protected boolean isNewElementBetter(Enumerate elementInDeque, double newElement)
        {
            return elementInDeque.fData >= newElement;
        }
    }

    public static class Maximum extends SlidingWindowTracker
    {
        @Override
        protected boolean isNewElementBetter(Enumerate elementInDeque, double newElement)
        {
            return elementInDeque.fData <= newElement;
        }
    }

    private static class Enumerate
    {
        Enumerate(int index, double data)
        {
            fIndex = index;
            fData = data;
        }
        int fIndex;
        double fData;
    }
}

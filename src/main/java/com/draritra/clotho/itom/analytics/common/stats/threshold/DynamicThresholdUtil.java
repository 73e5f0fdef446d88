package com.draritra.clotho.itom.analytics.common.stats.threshold;

/**
 * @brief Helper functions for dealing with dynamic threshold-related calculations.
 */
public final class DynamicThresholdUtil {
    /**
     * @brief Returns the number of sequential groups of numbers with at least
     *        n members in them.  Sequential groups are seperated
     *        by any non-consecutive values.
     *
     * @param[in] nums Input array of sorted numbers
     * @param[in] n Min number of sequential points to be considered an 
     *              acceptable group
     * 
     * @return The number of groups of at least length n in the array
     */
    public static int calcConsecutiveGroupCount(int[] nums, int n) { 
        // Null or empty input has no groups, so the count is 0.
        if(nums == null || nums.length == 0) {
            return 0;
        }
      
        int result = 0;
        int currentGroupSize = 1;
         
        int prevValue = nums[0];
         
        for(int i = 1; i < nums.length; i++) {
            int currValue = nums[i];
             
            // If we are not looking at a sequence, take the count of the current group
            // and reset our currentGroupSize
            if(currValue != prevValue + 1) {
                if(currentGroupSize >= n) {
                    result++;
                }
                 
                currentGroupSize = 1;
            }
            else {
                currentGroupSize++;
            }
             
            prevValue = currValue;
        }
         
        // The last run has no following break, so it is counted here.
        if(currentGroupSize >= n) {
            result++;
        }
         
        return result;
    }

}

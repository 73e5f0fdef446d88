package com.draritra.clotho.itom.analytics.common.stats.threshold;

/**
 * @brief Implementation of Exponentially Weighted Moving Average (EWMA) for calculating
 *        the average of a numeric set.
 *        Provide you alpha (scaling) value and only add values which you intend to be
 *        included in your average and call the getCurrentAverage method to return the
 *        current EWMA average.
 */
public class EwmaCalculator {

    /**
     * @brief The weighted scaling value of the EWMA calculator
     */
    private final double fAlpha;
  
    /**
     * @brief The average value
     */
    private double fCurrentAverage;

    /**
     * @brief Creates a calculator with the given alpha, which must be between 0 and 1.
     */
    public EwmaCalculator(double alpha) {
    
        if(alpha < 0 || alpha > 1) {
            throw new IllegalArgumentException("Alpha for EWMA must be between 0 and 1");
        }
      
        fAlpha = alpha;
        // NaN means no value has been added yet, so getCurrentAverage returns NaN until the first
        // non-NaN value arrives.
        fCurrentAverage = Double.NaN;
    }

    /**
     * @brief Adds a value to the EWMA average. If value is NaN, it is ignored.
     * 
     * @param[in] value - The value to add to our calculated average.
     * 
     * @return Returns the EWMA average with the value added in
     */
    public double addValue(double value) {
        if(Double.isNaN(value)) {
            return fCurrentAverage;
        }
         
        if(Double.isNaN(fCurrentAverage)) {
            // The first real value seeds the average directly, with no weighting.
            fCurrentAverage = value;
            return fCurrentAverage;
        }
        
        // With alpha 0.5, an average of 10 and a value of 20, the new average is 15. Alpha 0 keeps
        // the first value for good; alpha 1 follows the latest value.
        double newAverage = fCurrentAverage + fAlpha * (value - fCurrentAverage);
        fCurrentAverage = newAverage;
        return fCurrentAverage;
    }

    /**
     * @brief Gets the current EWMA average value for the list of added values.
     * 
     * @return Returns the current weighted average
     */
    public double getCurrentAverage() {
        return fCurrentAverage;
    }
}

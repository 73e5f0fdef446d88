package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

/**
 * Simple stats object for tracking sequences of double values providing
 * exponentially weighted moving mean and variance. An improved version to
 * calculate the variance is incorporated from the original "Exponential
 * Smoothing" by Holt-Winters.
 * 
 *
 */
public class ExponentiallyWeightedMovingStatistics {

    /**
     * Local level smoothing parameter: (0, 1]
     */
    private final double fAlpha;

    /**
     * Trend smoothing parameter: [0, 1)
     */
    private final double fBeta;
    
    /**
     * Number of values added
     */
    private int fCount;

    /**
     * Distribution mean (i.e. LL)
     */
    private double fMean;
    
    /**
     * Trend
     */
    private double fTrend;
    
    /**
     * Distribution variance
     */
    private double fVariance;

 
    
    /**
     * Constructor
     * 
     * @param alpha between (0,1]. Higher alpha values weigh the newer values
     * more and vice versa
     * @param beta between [0, 1). Higher beta values weigh the newer trend values
     * more heavily than older trend values and vice versa. If beta is greater
     * than zero, then support for double exponential smoothing will be added
     */
    public ExponentiallyWeightedMovingStatistics(double alpha, double beta) {
        // A failed check throws IllegalArgumentException without a message.
        Preconditions.checkArgument(alpha > 0 && alpha <= 1);
        Preconditions.checkArgument(beta >= 0 && beta < 1);
        
        fAlpha = alpha;
        fBeta = beta;
        
        fCount = 0;
    }
    
    
    /**
     * Constructor for case where alpha and beta are equal
     * 
     * @param alpha EMA smoothing factor between (0,1]. Higher alpha values 
     * weigh the newer values more and vice versa
     */
    public ExponentiallyWeightedMovingStatistics(double alpha) {
        // Beta becomes equal to alpha, so alpha 1.0 fails the beta < 1 check and throws.
        this(alpha, alpha);
    }


    /**
     * Add a new value to the moving statistics
     * 
     * @param value the next x value in series
     */
    public void addValue(double value) {
        
        // The first value seeds the mean. Trend and variance stay at 0.
        if (fCount == 0) {
            fMean = value;
        } else {
            // The trend is seeded only by the second value and only when beta > 0. With beta 0 the
            // trend stays 0, giving single exponential smoothing.
            if (fCount == 1 && fBeta > 0) {
                // Initialize trend 1st
                fTrend = value - fMean;
            }
            
            // Example with alpha 0.5, beta 0.5 and values 10 then 14: trend 4, projection 14,
            // deviation 0, so mean 14, trend 4, variance 0.
            double projection = fMean + fTrend;
            double deviation = value - projection;
            double increment = fAlpha * deviation;
            
            fMean = projection + increment;
            fTrend += fBeta * increment;
            // With trend 0, alpha 0.5, mean 10 and value 14: deviation 4, increment 2, variance
            // 0.5 * (0 + 8) = 4. Alpha 1.0 keeps the variance at 0.
            fVariance = (1 - fAlpha) * (fVariance + deviation * increment);
        }
        
        ++fCount;
    }
    
    
    /**
     * Return mean of sequence
     * @return the mean
     */
    public double getMean() {
        return fMean;
    }
    
    
    
    /**
     * Accessor for the trend
     * @return the trend
     */
    public double getTrend() {
        return fTrend;
    }
    
    
    /**
     * Return variance of sequence
     * @return the variance
     */
    public double getVariance() {
        return fVariance;
    }
    
    
    /**
     * Return the number of items in the sequence
     * @return the count of values
     */
    public int getN() {
        return fCount;
    }
    
    
    /**
     * Clears stats
     */
    public void clear() {
        // Alpha and beta are kept, so the next addValue seeds the mean again as on first use.
        fMean = 0;
        fTrend = 0;
        fVariance = 0;
        fCount = 0;
    }
    
    
    /**
     * Creates a copy of this object by copying over its state
     * 
     * @return a copy of this object
     */
    public ExponentiallyWeightedMovingStatistics copy() {
        
        // All four state fields are copied, so the copy continues the sequence exactly where this
        // object left off.
        ExponentiallyWeightedMovingStatistics result =
                new ExponentiallyWeightedMovingStatistics(fAlpha, fBeta);
        
        result.fMean = this.fMean;
        result.fTrend = this.fTrend;
        result.fVariance = this.fVariance;
        result.fCount = this.fCount;
        
        return result;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // The hash covers both parameters and all state, matching equals.
        temp = Double.doubleToLongBits(fAlpha);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fBeta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + fCount;
        temp = Double.doubleToLongBits(fMean);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fTrend);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fVariance);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExponentiallyWeightedMovingStatistics other = (ExponentiallyWeightedMovingStatistics) obj;
        // Bit comparison treats NaN as equal to NaN and 0.0 as unequal to -0.0.
        if (Double.doubleToLongBits(fAlpha) != Double.doubleToLongBits(other.fAlpha))
            return false;
        if (Double.doubleToLongBits(fBeta) != Double.doubleToLongBits(other.fBeta))
            return false;
        if (fCount != other.fCount)
            return false;
        if (Double.doubleToLongBits(fMean) != Double.doubleToLongBits(other.fMean))
            return false;
        if (Double.doubleToLongBits(fTrend) != Double.doubleToLongBits(other.fTrend))
            return false;
        if (Double.doubleToLongBits(fVariance) != Double.doubleToLongBits(other.fVariance))
            return false;
        return true;
    }
    
}

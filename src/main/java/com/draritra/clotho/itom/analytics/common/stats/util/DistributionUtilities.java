package com.draritra.clotho.itom.analytics.common.stats.util;

import org.apache.commons.math3.special.Erf;

public class DistributionUtilities
{
    /**
     * Approximate inverse function for the CDF of a gaussian with mean zero, unit standard deviation
     *
     * @param p
     * @return
     */
    public static double cdfToZ(double p)
    {
        // Symmetry: the upper tail is mirrored into the lower tail and the sign is flipped back on
        // return.
        boolean isLowerCDF = p < 0.5;
        if (!isLowerCDF)
        {
            p = 1-p;
        }
        double z;
        // Below 1e-16, 2p-1 rounds to -1 and erfInv loses all resolution, so an asymptotic tail
        // formula is used instead.
        if (p < CDF_MIN)
        {
            // A zero or negative p would make the log non-finite.
            p = Math.max(p, Double.MIN_NORMAL); // Rectify any super small/negative values

            // Use an approximation.  Allow for more details at the pdf, at some loss in z-score accuracy
            double c1 = Math.log(2/Math.PI);
            double t1 = -2.0*Math.log(p);
            z = -Math.sqrt(t1 + c1 - Math.log(t1+c1));
        }
        else
        {
            z = ROOT_TWO*Erf.erfInv(2*p-1);
        }
        return isLowerCDF ? z : -z;
    }

    private static final double CDF_MIN = 1e-16;
    private static final double ROOT_TWO = Math.sqrt(2);
}

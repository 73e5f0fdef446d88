/*
 * Summarizes the frequency content of an evenly spaced series, with frequencies in cycles per hour
 * given the sample spacing dtHours. The constructor does all the work. It zero-pads the values to
 * a power-of-two length, optionally removes their mean, runs a forward FFT and takes each bin's
 * squared magnitude as its power. Bin powers are summed into low, mid and high bands split at
 * FBOX_MIN and FBOX_MAX, and the strongest bin is recorded. The getters only return these stored
 * results.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.util.Arrays;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

public class FrequencyAnalysis {

    private static final double ONE_DAY_FREQUENCY = 1.0 / 24.0;
    private static final double FBOX_MIN = 0.0027777777777777775;
    private static final double FBOX_MAX = 0.0625;

    /**
     * Band fractions of the summed power; they add up to one, except when the total is zero, where
     * each becomes NaN from 0/0.
     */
    private final double fHighFreqPowerFraction;
    private final double fLowFreqPowerFraction;
    private final double fMidFreqPowerFraction;
    private final double fTotalPower;
    private final double fPeakFrequency;
    private final int fPeakFrequencyIndex;

    public FrequencyAnalysis(double[] values, double dtHours, boolean ignoreMean) {
        // FastFourierTransformer accepts only power-of-two lengths, so the input is zero-padded:
        // 100 values give 128 slots, the last 28 of them zero.
        int newLength = calcPowerOfTwoLength(values.length);
        double[] padded = Arrays.copyOf(values, newLength);

        // The mean is taken and subtracted over the real samples only, so the padded zeros stay
        // zero.
        if (ignoreMean) {
            double avg = StatUtils.mean(values);
            for (int i = 0; i < values.length; ++i) {
                padded[i] -= avg;
            }
        }

        FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);
        Complex[] fft = transformer.transform(padded, TransformType.FORWARD);

        int nh = newLength / 2;
        double fmin = 1.0 / (newLength * dtHours);
        double p_high = 0.0;
        double p_mid = 0.0;
        double p_low = 0.0;
        int idx_max = -1;
        double p_max = -1.0;
        double freq_max = -1.0;

        for (int i = 0; i < newLength; ++i) {
            Complex w = fft[i];
            double re = w.getReal();
            double im = w.getImaginary();
            double p_i = re * re + im * im;
            // Maps bin i to its signed frequency index: with 8 slots, i=3 gives 3, i=4 gives -4
            // and i=7 gives -1, so the upper bins are negative frequencies and fabs folds them
            // onto positive ones.
            int I = -nh + ((i + nh) % newLength);
            double fabs = Math.abs(I * fmin);
            // Strict comparison keeps the earlier bin on ties; starting p_max at -1 lets the first
            // non-NaN bin be taken.
            if (p_i > p_max) {
                p_max = p_i;
                freq_max = fabs;
                idx_max = i;
            }
            // Both band limits belong to the mid band, since only strictly lower or higher
            // frequencies go elsewhere.
            if (fabs < FBOX_MIN) {
                p_low += p_i;
            } else if (fabs > FBOX_MAX) {
                p_high += p_i;
            } else {
                p_mid += p_i;
            }
        }

        double p_tot = p_high + p_low + p_mid;
        p_high /= p_tot;
        p_low /= p_tot;
        p_mid /= p_tot;

        fHighFreqPowerFraction = p_high;
        fLowFreqPowerFraction = p_low;
        fMidFreqPowerFraction = p_mid;
        // Total power is divided by the padded length, not the number of input values.
        fTotalPower = p_tot / newLength;
        fPeakFrequency = freq_max;
        fPeakFrequencyIndex = idx_max;
    }

    public FrequencyAnalysis(double[] values, double dtHours) {
        this(values, dtHours, false);
    }

    public double getHighFreqPowerFraction() {
        return fHighFreqPowerFraction;
    }

    public double getLowFreqPowerFraction() {
        return fLowFreqPowerFraction;
    }

    public double getMidFreqPowerFraction() {
        return fMidFreqPowerFraction;
    }

    public double getTotalPower() {
        return fTotalPower;
    }

    public double getPeakFrequency() {
        return fPeakFrequency;
    }

    public int getPeakFrequencyIndex() {
        return fPeakFrequencyIndex;
    }

    private int calcPowerOfTwoLength(int length) {
        int newLength = 1;
        while (newLength < length) {
            newLength *= 2;
        }
        return newLength;
    }
}

/*
 * Counts consecutive calm observations and sends a change only on the observation where that run
 * reaches the settings' calm count.
 */
package com.draritra.clotho.itom.kalman.change.states;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.kalman.change.IChangeStrategy;

public class ChangeCalming implements IChangeStrategy {

    double fControlFactor;

    public ChangeCalming(double controlFactor) {
        fControlFactor = controlFactor;
    }

    @Override
    public int getCalmCount(int previousCalmCount, double lastPredictionZScore) {

        boolean metStdDevRequirement = Math.abs(lastPredictionZScore) < fControlFactor;
        // Any z-score at or beyond the factor resets the run: with factor 3.0, scores 1.2 then
        // -2.5 give 1 then 2, and 3.0 gives 0.
        return metStdDevRequirement ? previousCalmCount + 1 : 0;
    }

    @Override
    public boolean sendChange(int currentCalmCount, ChangeDetectorSettings settings) {

        // Equality rather than >= so one calm run fires once.
        return currentCalmCount == settings.getCalmCount();
    }
}

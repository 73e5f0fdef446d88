/*
 * Change-state contract: advance a calm count from the latest prediction z-score, then decide
 * whether to send a change.
 */
package com.draritra.clotho.itom.kalman.change;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;

public interface IChangeStrategy {

    public int getCalmCount(int previousCalmCount, double lastPredictionZScore);

    public boolean sendChange(int currentCalmCount, ChangeDetectorSettings settings);
}

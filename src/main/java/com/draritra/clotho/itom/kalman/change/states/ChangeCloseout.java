/*
 * Closeout state: the calm count is always zero and a change is always sent, whatever the count,
 * z-score or settings.
 */
package com.draritra.clotho.itom.kalman.change.states;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.kalman.change.IChangeStrategy;

public class ChangeCloseout implements IChangeStrategy {

    @Override
    public int getCalmCount(int previousCalmCount, double lastPredictionZScore) {
        return 0;
    }

    @Override
    public boolean sendChange(int currentCalmCount, ChangeDetectorSettings settings) {
        return true;
    }

}

package com.draritra.clotho.itom.kalman.change.states;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.kalman.change.IChangeStrategy;

/**
 * A change still in progress: the calm count never accrues and no change is sent.
 */
public class ChangeOngoing implements IChangeStrategy {

    /**
     * Holds no state, so the manager hands out one shared instance.
     */
    @Override
    public int getCalmCount(int previousCalmCount, double zscore) {
        return 0;
    }

    @Override
    public boolean sendChange(int currentCalmCount, ChangeDetectorSettings settings) {
        return false;
    }

}

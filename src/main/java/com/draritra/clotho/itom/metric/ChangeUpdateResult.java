/*
 * Carries one change update's output to processChangeResult: the change info, the local level
 * model, and the detector whose state the manager keeps for the next update.
 */
package com.draritra.clotho.itom.metric;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelChangeDetector;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.metric.processor.ChangeInfo;

public class ChangeUpdateResult {

    /**
     * May be null; ClothoAnomalyStateManager records a change only when this is non-null.
     */
    private ChangeInfo fInfo;
    private LocalLevelKalmanFilterModel fLocalLevelModel;
    private LocalLevelChangeDetector fChangeDetector;

    public ChangeUpdateResult(ChangeInfo info, LocalLevelKalmanFilterModel localLevelModel, LocalLevelChangeDetector changeDetector) {

        fInfo = info;
        fLocalLevelModel = localLevelModel;
        fChangeDetector = changeDetector;
    }

    public ChangeInfo getInfo() {
        return fInfo;
    }

    public LocalLevelKalmanFilterModel getLocalLevelModel() {
        return fLocalLevelModel;
    }

    public LocalLevelChangeDetector getChangeDetector() {
        return fChangeDetector;
    }
}

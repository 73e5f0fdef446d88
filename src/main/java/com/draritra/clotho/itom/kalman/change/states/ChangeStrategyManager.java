package com.draritra.clotho.itom.kalman.change.states;

public class ChangeStrategyManager {

    // floating point correction for comparison.
    private static final double EPSILON = 0.000000001;

    /**
     * Ongoing and closeout hold no state, so one shared instance of each serves every caller.
     */
    private static final ChangeOngoing fOngoing = new ChangeOngoing();
    private static final ChangeCloseout fCloseout = new ChangeCloseout();

    private static final double CONTROL_FACTOR_DEFAULT = 3.0;
    private static final ChangeCalming fCalmingDefault = new ChangeCalming(CONTROL_FACTOR_DEFAULT);

    public ChangeOngoing getChangeOngoing() {
        return fOngoing;
    }

    /**
     * Get a Change Calming object with the specified control factor. If the control factor matches default, a cached
     * object is returned.
     * @param controlFactor The control factor for the Change Calming state.
     * @return A ChangeCalming object.
     */
    public ChangeCalming getChangeCalming(double controlFactor) {

        // The comparison allows a tolerance, so a factor like 2.9999999999 still gets the cached
        // default. Any other factor gets a new instance on every call.
        if (Math.abs(controlFactor - CONTROL_FACTOR_DEFAULT) < EPSILON) {
            return fCalmingDefault;
        } else {
            return new ChangeCalming(controlFactor);
        }
    }

    public ChangeCloseout getChangeCloseout() {
        return fCloseout;
    }
}

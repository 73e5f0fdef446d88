package com.draritra.clotho.trigger;

/**
 * Pairs one comparison operator with a float target value; both are fixed at construction and only
 * read afterwards.
 */
public class TriggerFunctionBand {
    private final TriggerFunctionOperator fOperator;
    private final float fTarget;

    public TriggerFunctionBand(TriggerFunctionOperator operator, float target) {
        fOperator = operator;
        fTarget = target;
    }

    public TriggerFunctionOperator getOperator() {
        return fOperator;
    }

    public float getTarget() {
        return fTarget;
    }
}

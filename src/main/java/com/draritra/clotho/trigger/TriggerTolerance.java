/*
 * Wraps one immutable float value exposed through getValue.
 */
package com.draritra.clotho.trigger;

public class TriggerTolerance {
    private final float fValue;
    public TriggerTolerance(float value){
        fValue=value;
    }
    public float getValue(){
        return fValue;
    }
}

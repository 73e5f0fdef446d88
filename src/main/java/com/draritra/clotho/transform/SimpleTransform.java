package com.draritra.clotho.transform;

/**
 * An abstract class used as a shortcut to implement a Transform waiting for the input of another transform.
 * Implementations of this class has an input transform used as input of the current transform.
 */
public abstract class SimpleTransform implements Transform {

    protected final Transform fInput;

    protected SimpleTransform(Transform input) {
        // The input is stored as given, and null is not rejected here.
        this.fInput = input;
    }

    public Transform getInput() {
        return fInput;
    }
}

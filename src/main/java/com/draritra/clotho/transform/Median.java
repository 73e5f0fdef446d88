/*
 * Wraps one input transform and carries no settings of its own.
 */
package com.draritra.clotho.transform;

public class Median extends SimpleTransform {

    protected Median(Transform input) {
        super(input);
    }

}

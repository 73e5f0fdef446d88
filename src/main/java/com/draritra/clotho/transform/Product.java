/*
 * Wraps one input transform, with no parameters beyond that input.
 */
package com.draritra.clotho.transform;

public class Product extends SimpleTransform {
    Product(Transform input) {
        super(input);
    }
}

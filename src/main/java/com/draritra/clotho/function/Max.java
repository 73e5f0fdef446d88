package com.draritra.clotho.function;

/**
 * Compute the maximum of a sequence of inputs
 *
 */
public class Max extends SimpleAggregator {

}

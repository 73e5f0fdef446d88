package com.draritra.clotho.function;

/**
 * Compute the sum of a sequence of inputs
 *
 */
public class Sum extends SimpleAggregator {

}

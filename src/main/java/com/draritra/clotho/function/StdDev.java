package com.draritra.clotho.function;

/**
 * Compute the standard deviation of a sequence of inputs
 *
 */
public class StdDev extends SimpleAggregator {

}

package com.draritra.clotho.function;

/**
 * Compute the median of a sequence of inputs
 *
 */
public class Median extends SimpleAggregator {

}

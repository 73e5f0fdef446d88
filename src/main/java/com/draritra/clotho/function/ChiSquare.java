package com.draritra.clotho.function;

/**
 * Compute the chi-square statistic of a sequence of inputs
 *
 */
public class ChiSquare extends SimpleAggregator {

}

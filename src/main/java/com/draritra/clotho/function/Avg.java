package com.draritra.clotho.function;

/**
 * Compute the avg of a sequence of inputs
 *
 */
//TODO paramterize with weights?
public class Avg extends SimpleAggregator {

}

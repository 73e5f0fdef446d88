package com.draritra.clotho.itom.metric;

/**
 * Result of the fitting process.
 */
public class ItomFitResult {
}

package com.draritra.clotho.itom.analytics.common.base;

/**
 * Represents a univariate model of time-series metric data for ordered sequence of times
 * (dates and times) and corresponding values of the metric.
 */
public abstract class IUnivariateModel {

}

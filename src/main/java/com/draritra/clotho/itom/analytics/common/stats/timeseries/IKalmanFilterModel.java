/*
 * Marks a model as a Kalman filter model; it adds nothing beyond the class name.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public interface IKalmanFilterModel extends INamedModel {
}

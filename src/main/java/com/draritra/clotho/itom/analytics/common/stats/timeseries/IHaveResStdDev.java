/*
 * A time series model that also stores a residual standard deviation.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public interface IHaveResStdDev extends ITimeSeriesModel {

    public double getResidualStdDev();

    public void setResidualStdDev(double resStdDev);
}

package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;

/** Compound model contains the various models that are used together. */
public class CompoundModel implements INamedModel {
	/** Time series model */
	private ITimeSeriesModel fTimeSeriesModel;

	/** Local level kalman filter model. */
	private LocalLevelKalmanFilterModel fLocalLevel;

	/** Non parametric model */
	private StationaryNonParametricModel fStationaryNonParametricModel;

	/**
	 * Constructs an empty compound model that can be filled in later.
	 */
	public CompoundModel() {}

	/**
	 * Constructor
	 *
	 * @param timeSeriesModel
	 *            the parametric model
	 * @param localLevel
	 *            the local level model
	 * @param stationary
	 *            the non parametric model
	 */
	public CompoundModel(ITimeSeriesModel timeSeriesModel, LocalLevelKalmanFilterModel localLevel,
			StationaryNonParametricModel stationary) {
		// Any of the three parts may be null. The serializer writes only the parts that are not
		// null.
		fTimeSeriesModel = timeSeriesModel;
		fLocalLevel = localLevel;
		fStationaryNonParametricModel = stationary;
	}

	/** @return {@link #fTimeSeriesModel} */
	public ITimeSeriesModel getTimeSeriesModel() {
		return fTimeSeriesModel;
	}

	/** @return {@link #fLocalLevel} */
	public LocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
		return fLocalLevel;
	}

	/** @return {@link #fStationaryNonParametricModel} */
	public StationaryNonParametricModel getStationaryNonParametricModel() {
		return fStationaryNonParametricModel;
	}

	/**
	 * Set {@link #fTimeSeriesModel}
	 * 
	 * @param timeSeriesModel
	 */
	public void setTimeSeriesModel(ITimeSeriesModel timeSeriesModel) {
		fTimeSeriesModel = timeSeriesModel;
	}

	/**
	 * Set {@link #fLocalLevel}
	 * 
	 * @param localLevel
	 */
	public void setLocalLevelKalmanFilterModel(LocalLevelKalmanFilterModel localLevel) {
		fLocalLevel = localLevel;
	}

	/**
	 * Set {@link #fStationaryNonParametricModel}
	 * 
	 * @param model
	 */
	public void setStationaryNonParametricModel(StationaryNonParametricModel model) {
		fStationaryNonParametricModel = model;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return model type of underlying {@link #fTimeSeriesModel}
	 */
	@Override
	public String getModelClass() {
		// This throws NullPointerException when no time series model is set, for example after the
		// no-arg constructor or after deserializing a buffer that lacks that part.
		return fTimeSeriesModel.getModelClass();
	}

}

/*
 * Builds a time series model for one series when a fit names the "itom" fitter and requests no
 * model types. The data is converted, and the params' ".version" entry selects which parser
 * produces ItomFitterSettings. TimeSeriesModelFactory then builds the model from the converted
 * times and values under those settings. Version 0 fits with static-centered bounds get a noise
 * model centered between the bounds, and the modeling time is recorded on a watch chosen by model
 * type. Any exception is counted and logged and turned into a model with no time series model and
 * a failure label, so fit returns null only for unrecognized fits.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomModelingResults;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomTimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.NormalUnivariateTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.PositiveClippedNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesModelFactory;
import com.draritra.clotho.itom.metric.common.model.ConfigSettingConstant;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

/**
 * Generate a {@link Model} from a {@link Data} object and a {@link Fit}.
 * This class builds a time series model from the data.
 */
@ApplicationScoped
public class ItomFitter implements ModelFitter {

    public final static String FITTER_NAME = "itom";

    private final Logger fLog = Logger.getLogger(ItomFitter.class.getName()); 

    private final CodeWatch fFitterWatch = CodeWatch.get(ItomFitter.class, "itomOiModelFitter");
    private final CodeWatch fModelWatch = CodeWatch.get(ItomFitter.class, "itomOiModel");
    /**
     * One watch per TimeSeriesClass.DataType, created up front so that each fit only has to look
     * one up.
     */
    private final Map<TimeSeriesClass.DataType, CodeWatch> fModelTypeWatches = createModelTypeWatches();
    private final Counter fModelLearnerErrors = Counter.get(ItomFitter.class, "itom.oi.learner.errors");

    @Override
    public String getName() {
        return FITTER_NAME;
    }

    /**
     * Given data and a fit specification, build a model. 
     * 
     * @param fit Fit specification. The ModelFitter is expected to look at the fitter name 
     *      and modelType to determine if it's the one used. 
     * @param data Instance of Data to be used for fitting. 
     * @return The resulting model. Will return 
     *      null if the fitter does not recognize the supplied fit. 
     */
    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Returning null lets another fitter claim the fit; a fit that lists any model types is
        // left to other fitters even when it names this one.
        if (!getName().equals(fit.getFitter()) || !fit.getModelTypes().isEmpty()) {
            return null;
        }
        SeriesReference series = null;

		// series stays null until conversion succeeds, which lets the catch block tell a
		// conversion failure apart from a later one.
		try (CodeWatch.Watch fw = fFitterWatch.watch()) {
            DataConverter conv = new DataConverter(data);
            series = conv.getSeries();

			Map<String, ?> params = fit.getParams();

			ConfigSettingConstant.ItomFitterVersion version = getVersion(params);

			boolean logEverything = logEverything(params);

			ItomFitterSettings itomFitterSettings;
			
			// VERSION_0 reads the flat params, VERSION_1 reads batched per-series params, and any
			// other version gets default settings.
			switch(version) {
			case VERSION_0:
				itomFitterSettings = new ItomParamParser(params).parseParams();
				break;
			case VERSION_1:
                itomFitterSettings = new ItomParamParserV1(params, series).parseBatchedParams();
				break;
            default:
                itomFitterSettings = new ItomFitterSettings.Builder().build();
                break;
			}

			ModelBoundsSpec mbs = itomFitterSettings.getModelBoundsSpec();

			ItomModelingResults results;

			Duration modelingTime;
            try (CodeWatch.Watch mw = fModelWatch.watch()) {			
				TimeSeriesModelFactory modelFactory = new TimeSeriesModelFactory(conv.getPeriod(), itomFitterSettings);
				results = modelFactory.buildModel(series.getSubject(), 
					series.getDimensionName(), null, 
					conv.getTimes(),
					conv.getValues(), mbs);
				// The duration is taken inside the block, before the watch closes.
				modelingTime = mw.getDuration();
			}

			// Its result, possibly a replacement model, is what extractModelName names, so this
			// must run first.
			ITimeSeriesModel timeSeriesModel = changeModelTypeIfNeeded(results, version, mbs);
			String modelType = extractModelName(timeSeriesModel, results.getStats());

			incrementModelSpecificWatch(modelType, modelingTime);

			// With .debug on, the label carries the params and the full times and values arrays
			// instead of just the model type, and the same text is logged at finest.
			if (logEverything) {
			
				final String label = String.format("%s, Params: %s, Times: %s, Values: %s", 
					modelType,
					params.toString(),
					Arrays.toString(conv.getTimes()),
					Arrays.toString(conv.getValues()));
				fLog.finest(() -> label);
        		return new ItomTimeSeriesModel(timeSeriesModel, results.getStats(), series, label);

			} else {
				return new ItomTimeSeriesModel(timeSeriesModel, results.getStats(), series, modelType);
			}
        } catch (Exception e) {
            // Any failure still yields a model bound to a series, using the placeholder series
            // "no:series" when conversion never produced one.
            fModelLearnerErrors.increment();
            if (series == null) {
                fLog.severe(() -> String.format("Fit %s failed at data conversion", fit.toString()));
                series = new SeriesReference("no:series");
            }
            String seriesName = series.getSeriesId();
            fLog.severe(() -> String.format("Model building failed for series: %s, params: %s, with error: %s", 
                seriesName, fit.getParams().toString(), e));
            return new ItomTimeSeriesModel(null, null, series,
                String.format("%s - %s", "model_building_failed", e));
        } 
    }

	/**
	 * When no model was built, the data type from the stats serves as the name, for example NOISY.
	 */
	private String extractModelName(ITimeSeriesModel model, TimeSeriesClass stats) {
		if (model != null) {
			return model.getModelClass();
		} else {
			return stats.getDataType().name();
		}
	}

	private ConfigSettingConstant.ItomFitterVersion getVersion(Map<String, ?> params) {
		// A missing .version, a non-string value or a name that is no ItomFitterVersion constant
		// all fall back to VERSION_0.
		Object version = params.get(".version");
		if (version == null) {
			return ConfigSettingConstant.ItomFitterVersion.VERSION_0;
		}
		try {
			String versionNumber = (String) version;
			return ConfigSettingConstant.ItomFitterVersion.valueOf(versionNumber);
		} catch (IllegalArgumentException | ClassCastException e) {
			fLog.fine(() -> String.format("Version value %s not recognized.", version));
			return ConfigSettingConstant.ItomFitterVersion.VERSION_0;
		}
    }
    
	private boolean logEverything(Map<String, ?> params) {
		// Only a string equal to "true", ignoring case, turns debug logging on; a missing value or
		// any other value leaves it off.
		Object debug = params.get(".debug");
		if (debug == null) {
			return false;
		}
		try {
			String debugSetting = (String) debug;
			return Boolean.valueOf(debugSetting);
		} catch (IllegalArgumentException | ClassCastException e) {
			fLog.fine(() -> String.format("Debug setting %s not recognized.", debug));
			return false;
		}
	}
    
    private static Map<TimeSeriesClass.DataType, CodeWatch> createModelTypeWatches() {
		Map<TimeSeriesClass.DataType, CodeWatch> modelTypeWatches = new HashMap<>();
		Arrays.stream(TimeSeriesClass.DataType.values()).forEach((dataType) -> {
				CodeWatch watch = modelTypeWatches.put(dataType, CodeWatch.get(
					ItomFitter.class, "itomOiModel" + dataType.name()));
		});
		return modelTypeWatches;
    }

	private void incrementModelSpecificWatch(String modelType, Duration modelingTime) {
		// valueOf throws IllegalArgumentException for a name that is not a DataType constant;
		// inside fit, that exception ends in the failure path.
		TimeSeriesClass.DataType dataType = TimeSeriesClass.DataType.valueOf(modelType);

		CodeWatch modelTypeWatch = fModelTypeWatches.get(dataType);
		if (modelTypeWatch == null) {
			fLog.config(() -> String.format("Unrecognized model type %s", dataType.name()));
			return;
    	}
		// Records one invocation, with the modeling time in milliseconds, on that type's watch.
		modelTypeWatch.addInvocation(modelingTime.toMillis(), TimeUnit.MILLISECONDS);
    }


	/**
	 * For version 0 with static-centered bounds, replaces the model with a noisy model
	 * centered between the bounds, and changes the data type of results.stats to match.
	 */
	private ITimeSeriesModel changeModelTypeIfNeeded(ItomModelingResults results, 
		ConfigSettingConstant.ItomFitterVersion version, ModelBoundsSpec mbs) {
		// In every other case, the model built by the factory is kept unchanged.
		if (!version.equals(ConfigSettingConstant.ItomFitterVersion.VERSION_0) || 
			mbs == null || !mbs.getType().equals("static-centered"))  {
			return results.getModel();
		}

		ITimeSeriesModel model = results.getModel();
		TimeSeriesClass metricClass = results.getStats();

		double upperBound = mbs.getAllowedUpperBoundRange().getMaxValue();
		double lowerBound = mbs.getAllowedLowerBoundRange().getMinValue();
		
		// Example: bounds 0 and 100 give a center of 50. With a control factor of 2, the standard
		// width is (100 - 50) / 2 = 25, so the center plus the factor times the width reaches the
		// upper bound.
		double center = (upperBound + lowerBound)/2.0;
		double controlFactor = model.getControlBoundFactor();
		double stdWidth = (upperBound- center)/controlFactor;
		
		// A nonnegative lower bound selects the positive clipped model and POSITIVE_NOISY;
		// otherwise the normal model and NOISY are used. Setting the data type on the shared stats
		// object also changes the stats returned with the model.
		if (lowerBound >= 0) {
			metricClass.setDataType(TimeSeriesClass.DataType.POSITIVE_NOISY);
			return new PositiveClippedNoisyTimeSeries(model.getOriginTime(),
				model.getHorizonTime(), center, stdWidth, controlFactor);
		}

		metricClass.setDataType(TimeSeriesClass.DataType.NOISY);

		return new NormalUnivariateTimeSeries( model.getOriginTime(),
				model.getHorizonTime(), center, stdWidth, controlFactor);
	}

}

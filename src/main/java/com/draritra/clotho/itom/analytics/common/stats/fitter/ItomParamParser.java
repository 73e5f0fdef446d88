/*
 * Turns a string-keyed parameter map into ItomFitterSettings. It reads the observation interval,
 * the control factor, the central percentage and the bounds keys, and leaves every other setting
 * to the builder's defaults. A value that cannot be read is counted, logged and treated as
 * missing.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

import java.util.Map;

public class ItomParamParser extends ParamParser {
	
	/**
	 * Passed to the superclass constructor together with this class.
	 */
	private static final String	 COUNTER_NAME  = "itom.oi.parserV0.errors";

	public ItomParamParser(Map<String, ?> params) {
		 super (params, ItomParamParser.class, COUNTER_NAME);
	}

	public ItomFitterSettings parseParams() {
		// null safety
		if (fParams == null) {
			// A null map gives settings made entirely of defaults.
			return new ItomFitterSettings.Builder().build();
		}
		
		Integer expectedObservationInterval = getAsInteger ("observation_interval_seconds");
		// A missing value falls back to the same default that build() would apply.
		int expectedObservationIntervalSetting = expectedObservationInterval == null ?
			AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT :
			expectedObservationInterval;
		
		Double controlFactor = getAsDouble("control_factor");
		double controlFactorSetting = controlFactor== null ? 
			3.0 :
			controlFactor;
				
		Double centralPercentage = getAsDouble("robust_central_percentage");
		double centralPercentageSetting = centralPercentage == null?
					90.0:
					centralPercentage;
		
		// Defer entirely to the ModelBoundsSpec builder
		ModelBoundsSpec mbsSetting = getAsModelBoundsSpec();
		
		// Only these four values come from the map; all others take build() defaults, whatever
		// keys the map holds.
		return new ItomFitterSettings.Builder()
				.setExpectedObservationInterval(expectedObservationIntervalSetting)
				.setControlFactor(controlFactorSetting)
				.setCentralPercentage(centralPercentageSetting)
				.setModelBoundsSpec(mbsSetting)
				.build();
	}
	
	private String getAsString (String param) {
		if (!fParams.containsKey(param)) {
			return null;
		}
		
		try {
			// A value that is not a String makes the cast throw ClassCastException, which is
			// caught. A key present with a null value returns null without being counted.
			return (String) fParams.get(param);
		} 
		catch (Exception e) {
			fParseErrors.increment();
			fLog.config(() -> String.format("Could not interpret custom value for param: %s", param));
			return null;
		}
	}

	private ModelBoundsSpec getAsModelBoundsSpec() {
		// Bounds are built only when the class-type key exists; otherwise no spec is returned.
		if (fParams.containsKey("metric_class_type")) {
			String boundsType = getAsString ("metric_class_type");
			Double lowerBound = getAsDouble ("metric_lower_bound");
			Double upperBound = getAsDouble ("metric_upper_bound");
			Double upperWidthOverride = getAsDouble ("upper_width_override");	   
			Double lowerWidthOverride = getAsDouble ("lower_width_override");
			
			try {
				// The lower bound fills the first slot of the lower range, and the upper bound
				// fills the second slot of the upper range.
				return new ModelBoundsSpec.Builder()
						.setType (boundsType)
						.setLowerBoundRange(new ModelBoundsSpec.BoundRange(lowerBound, null))
						.setUpperBoundRange(new ModelBoundsSpec.BoundRange(null, upperBound))
						.setLowerWidthOverride(lowerWidthOverride)
						.setUpperWidthOverride(upperWidthOverride)
						.build();
			} catch (Exception e) {
				// The null returned here is ignored by setModelBoundsSpec, so the settings end up
				// with no spec.
				fParseErrors.increment();
				fLog.config(() -> String.format("Model bounds are invalid for type %s", boundsType));
				return null;
			}
		}
		return null;
	}

}

/*
 * Converts time-series models to and from a protobuf byte form. serialize builds a
 * ProtoITimeSeriesModel whose header holds origin time, horizon time, control bound factor and an
 * optional bounds spec, then fills one model-specific sub-message chosen by the model's class
 * string. deserialize parses the bytes and rebuilds the model class that matches the enum tag the
 * packer wrote. Each model type has a packer and unpacker pair. The seasonal, linear-trend and
 * skewed pairs delegate to smaller pairs for splines, linear functions, constants and bounds
 * specs. No state is kept and every method is static.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ModelType;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.PolynomialSplineType;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoCenteredNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoLinearTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoModelBoundsSpec;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoNormalUnivariateTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoPercentClippedNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoPositiveClippedNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoSeasonalTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoSerialConstant;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoSerialLinearFunction;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoSerialPolynomialSpline;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.ProtoSkewedNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.UnivariateType;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass.DataType;
import com.draritra.clotho.itom.analytics.common.stats.util.PeriodicSplineInterpolator;
import com.draritra.clotho.itom.analytics.common.stats.util.SerialPeriodicPolynomialSpline;

import java.io.IOException;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;

public class ITimeSeriesModelSerializer {
	/**
	 * A null model becomes an empty array rather than an exception, and deserialize turns an empty
	 * array back into null, so null survives a round trip.
	 */
	public static byte[] serialize(ITimeSeriesModel src) {
		if (src == null) return new byte[0];
		// toByteArray gives the standard protobuf wire encoding of the message built below.
		return buildProtoITimeSeriesModel(src).toByteArray();
	}

	/**
	 * Malformed bytes make parseFrom throw, which surfaces as the declared IOException. A null or
	 * empty array returns null without parsing, and a parsed message tagged UNKNOWN_MODEL also
	 * yields null.
	 */
	public static ITimeSeriesModel deserialize(byte[] data) throws IOException {
		if ((data == null) || (data.length == 0)) return null;
		ProtoITimeSeriesModel msg = ProtoITimeSeriesModel.parseFrom(data);
		return rehydrateITimeSeriesModel(msg);
	}

	//======================================================================
	// Packers:  Object -> protobufs representation
	//======================================================================
	static ProtoITimeSeriesModel buildProtoITimeSeriesModel(ITimeSeriesModel src) {
		// The class string selects the branch below, so it must be non-null and must agree with
		// the runtime class. Each branch casts, so a model that reports TRENDY but is not a
		// LinearTrendTimeSeries throws ClassCastException.
		String modelString = src.getModelClass();
		ProtoITimeSeriesModel.Builder msgBuilder = ProtoITimeSeriesModel.newBuilder();
		// These header fields are written for every model, unknown ones included, and the unpacker
		// hands them to whichever constructor it calls.
		msgBuilder.setOriginTime(src.getOriginTime());
		msgBuilder.setHorizonTime(src.getHorizonTime());
		msgBuilder.setControlBoundFactor(src.getControlBoundFactor());

		// Written only when present. On the way back its presence is what turns a seasonal or
		// linear trend into its clipped variant.
		ModelBoundsSpec boundsSpec = src.getModelBoundsSpec();
		if (boundsSpec != null) {
			ProtoModelBoundsSpec protoBoundsSpec = buildProtoModelBoundsSpec(boundsSpec);
			msgBuilder.setModelBoundsSpec(protoBoundsSpec);
		}

		// WEEKLY and DAILY share one SEASONAL_TREND tag, and the isWeekly flag inside the seasonal
		// sub-message is what tells them apart after rehydration.
		if (modelString.equals(DataType.WEEKLY.toString()) ||
				modelString.equals(DataType.DAILY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.SEASONAL_TREND);
			SeasonalTrendTimeSeries seasonal = (SeasonalTrendTimeSeries) src;
			ProtoSeasonalTrendTimeSeries protoSeasonal = buildProtoSeasonalTrend(seasonal);
			msgBuilder.setSeasonalTrendTimeSeries(protoSeasonal);
		} else if (modelString.equals(DataType.TRENDY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.LINEAR_TREND);
			LinearTrendTimeSeries timeSeries = (LinearTrendTimeSeries) src;
			ProtoLinearTrendTimeSeries protoLinearTrend = buildProtoLinearTrend(timeSeries);
			msgBuilder.setLinearTrendTimeSeries(protoLinearTrend);
		} else if (modelString.equals(DataType.NOISY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.NORMAL_UNIVARIATE);
			NormalUnivariateTimeSeries normalUniv = (NormalUnivariateTimeSeries) src;
			ProtoNormalUnivariateTimeSeries protoNormalUniv = buildProtoNormalUnivariate(normalUniv);
			msgBuilder.setNormalUnivariateTimeSeries(protoNormalUniv);
		} else if (modelString.equals(DataType.PERCENT_NOISY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.PERCENT_CLIPPED);
			PercentClippedNoisyTimeSeries percentClipped = (PercentClippedNoisyTimeSeries) src;
			ProtoPercentClippedNoisyTimeSeries protoPercentClipped = buildProtoPercentClippedNoisy(percentClipped);
			msgBuilder.setPercentClippedNoisyTimeSeries(protoPercentClipped);
		} else if (modelString.equals(DataType.POSITIVE_NOISY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.POSITIVE_CLIPPED);
			PositiveClippedNoisyTimeSeries positiveClipped = (PositiveClippedNoisyTimeSeries) src;
			ProtoPositiveClippedNoisyTimeSeries protoPositive = buildProtoPositiveClippedNoisy(positiveClipped);
			msgBuilder.setPositiveClippedNoisyTimeSeries(protoPositive);
		} else if (modelString.equals(DataType.SKEWED_NOISY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.SKEWED_NOISY);
			SkewedNoisyTimeSeries skewedNoisy = (SkewedNoisyTimeSeries) src;
			ProtoSkewedNoisyTimeSeries protoSkewed = buildSkewedClippedNoisy(skewedNoisy);
			msgBuilder.setSkewedNoisyTimeSeries(protoSkewed);
		} else if (modelString.equals(DataType.CENTERED_NOISY.toString())) {
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.CENTERED_NOISY);
			CenteredNoisyTimeSeries centeredNoisy = (CenteredNoisyTimeSeries) src;
			ProtoCenteredNoisyTimeSeries protoCentered = buildCenteredNoisy(centeredNoisy);
			msgBuilder.setCenteredNoisyTimeSeries(protoCentered);
		} else {
			// Any other class string still yields a message with the header fields, but this tag
			// makes rehydrateITimeSeriesModel return null for it.
			msgBuilder.setModel(ProtoITimeSeriesModel.ModelType.UNKNOWN_MODEL);			
		}

		return msgBuilder.build();
	}

	//======================================================================
	// Unpackers:  protobufs representation -> Object
	//======================================================================
	static ITimeSeriesModel rehydrateITimeSeriesModel(ProtoITimeSeriesModel msg) {
		ITimeSeriesModel result = null;

		// The unpacker trusts the tag alone and reads only the matching sub-message. A protobuf
		// getter returns a default instance when that sub-message was never set, so a tag without
		// its payload yields a model built from zeros rather than an error.
		ModelType modelType = msg.getModel();
		long originTime = msg.getOriginTime();
		long horizonTime = msg.getHorizonTime();
		double controlBoundFactor = msg.getControlBoundFactor();
		// Rehydrated once up front, but only the seasonal and linear-trend unpackers receive it.
		// The other noise models ignore the header spec, and skewed noisy reads its own copy from
		// its sub-message.
		ModelBoundsSpec boundsSpec = null;
		if (msg.hasModelBoundsSpec()) {
			boundsSpec = rehydrateModelBoundsSpec(msg.getModelBoundsSpec());
		}

		switch (modelType) {
		case SEASONAL_TREND:
			ProtoSeasonalTrendTimeSeries seasonalMsg = msg.getSeasonalTrendTimeSeries();
			result = rehydrateSeasonalTrend(originTime, horizonTime, controlBoundFactor, boundsSpec, seasonalMsg);
			break;
		case LINEAR_TREND:
			ProtoLinearTrendTimeSeries linearTrendMsg = msg.getLinearTrendTimeSeries();
			result = rehydrateLinearTrend(originTime, horizonTime, controlBoundFactor, boundsSpec, linearTrendMsg);
			break;
		case NORMAL_UNIVARIATE:
			ProtoNormalUnivariateTimeSeries normalUnivMsg = msg.getNormalUnivariateTimeSeries();
			result = rehydrateNormalUnivariate(originTime, horizonTime, controlBoundFactor, normalUnivMsg);
			break;
		case PERCENT_CLIPPED:
			ProtoPercentClippedNoisyTimeSeries percentClippedMsg = msg.getPercentClippedNoisyTimeSeries();
			result = rehydratePercentClippedNoisy(originTime, horizonTime, controlBoundFactor, percentClippedMsg);
			break;
		case POSITIVE_CLIPPED:
			ProtoPositiveClippedNoisyTimeSeries positiveClippedMsg = msg.getPositiveClippedNoisyTimeSeries();
			result = rehydratePositiveClippedNoisy(originTime, horizonTime, controlBoundFactor, positiveClippedMsg);
			break;
		case SKEWED_NOISY:
			ProtoSkewedNoisyTimeSeries skewedMsg = msg.getSkewedNoisyTimeSeries();
			result = rehydrateSkewedNoisy(originTime, horizonTime, controlBoundFactor, skewedMsg);
			break;
		case CENTERED_NOISY:
			ProtoCenteredNoisyTimeSeries centeredMsg = msg.getCenteredNoisyTimeSeries();
			result = rehydrateCenteredNoisy(originTime, horizonTime, controlBoundFactor, centeredMsg);
			break;
		// Unknown tags produce null, matching what serialize writes for unrecognised class
		// strings.
		case UNKNOWN_MODEL:
		default:
			result =  null;
		}

		return result;
	}

	//----------------------------------------------------------------------
	// Packers for complex stat objects (like spline functions)
	//----------------------------------------------------------------------
	private static ProtoSerialPolynomialSpline buildProtoSerialPolynomialSpline(SerialPolynomialSpline spline) {
		// Only origin, step and sample values are stored. On read, the knot times are rebuilt as
		// origin plus i times step, so knots always come back evenly spaced.
		double originTime = spline.getTimeOrigin();
		double timeStep = spline.getTimeStep();
		double[] values = spline.getValues();
		ProtoSerialPolynomialSpline.Builder polySplineBuilder = ProtoSerialPolynomialSpline.newBuilder();
		polySplineBuilder.setTimeOrigin(originTime).setTimeStep(timeStep);
		for (double value : values) polySplineBuilder.addValues(value);
		return polySplineBuilder.build();
	}

	private static SerialPolynomialSpline rehydrateSerialPolynomialSpline(ProtoSerialPolynomialSpline proto) {
		double[] values = new double[proto.getValuesCount()];
		// The value count sets how many knot times buildTimes generates, so the times and values
		// arrays always have equal length.
		for (int i=0; i<values.length; i++) values[i] = proto.getValues(i);
		double[] times = buildTimes(proto.getTimeOrigin(), proto.getTimeStep(), values.length);
		// A fresh SplineInterpolator is used, so the original spline's interpolator is not carried
		// across. For example, origin 0, step 3600 and three values give times 0, 3600 and 7200.
		return new SerialPolynomialSpline(times, values, new SplineInterpolator());
	}

	private static ProtoSerialPolynomialSpline buildPeriodicProtoSerialPolynomialSpline(SerialPeriodicPolynomialSpline periodicSpline) {
		double originTime = periodicSpline.getTimeOrigin();
		double timeStep = periodicSpline.getTimeStep();
		double period = periodicSpline.getPeriod();
		double[] values = periodicSpline.getValues();
		ProtoSerialPolynomialSpline.Builder polySplineBuilder = ProtoSerialPolynomialSpline.newBuilder();
		// The layout is the same as the plain packer plus the period, which the unpacker needs to
		// rebuild the PeriodicSplineInterpolator.
		polySplineBuilder.setTimeOrigin(originTime).setTimeStep(timeStep).setPeriod(period);
		for (double value : values) polySplineBuilder.addValues(value);
		return polySplineBuilder.build();
	}

	private static SerialPolynomialSpline rehydrateSerialPeriodicPolynomialSpline(ProtoSerialPolynomialSpline proto) {
		double[] values = new double[proto.getValuesCount()];
		for (int i=0; i<values.length; i++) values[i] = proto.getValues(i);
		double[] times = buildTimes(proto.getTimeOrigin(), proto.getTimeStep(), values.length);
		// Returned through the base type, so callers hold it as a SerialPolynomialSpline while it
		// keeps its periodic interpolator.
		return new SerialPeriodicPolynomialSpline(times, values, new PeriodicSplineInterpolator(proto.getPeriod()));		
	}

	private static ProtoSerialLinearFunction buildProtoSerialLinearFunction(SerialLinearFunction linearFunc) {
		double[] coefficients = linearFunc.getCoefficients();
		ProtoSerialLinearFunction.Builder linearFuncBuilder = ProtoSerialLinearFunction.newBuilder();
		// Coefficient 0 is the constant and coefficient 1 the slope. A one-element array such as
		// {5.0} stores constant 5.0 and slope 0.0. At least one coefficient is required, and any
		// coefficient past index 1 is not stored.
		double constant = coefficients[0];
		double slope = (coefficients.length > 1) ? coefficients[1] : 0.0;
		linearFuncBuilder.setConstant(constant).setSlope(slope);
		return linearFuncBuilder.build();
	}

	private static SerialLinearFunction rehydrateSerialLinearFunction(ProtoSerialLinearFunction proto) {
		double constant = proto.getConstant();
		double slope = proto.getSlope();
		// Rebuilt from the two stored numbers only, so the restored function has degree one or
		// lower.
		return new SerialLinearFunction(constant, slope);
	}

	private static ProtoSerialConstant buildProtoSerialConstant(SerialConstant serialConstant) {
		// The constant is recovered by evaluating the function at time 0.0, since its value is the
		// same at every time.
		double constant = serialConstant.value(0.0);
		ProtoSerialConstant.Builder serialConstBuilder = ProtoSerialConstant.newBuilder();
		serialConstBuilder.setConstant(constant);
		return serialConstBuilder.build();
	}

	private static SerialConstant rehydrateSerialConstant(ProtoSerialConstant proto) {
		double constant = proto.getConstant();
		return new SerialConstant(constant);
	}

	private static ProtoModelBoundsSpec buildProtoModelBoundsSpec(ModelBoundsSpec spec) {
		// Type and width overrides are copied as they are, and the four range ends are split into
		// two unconditional fields and two optional ones. For example, lower range [0, 10] and
		// upper range [50, 100] store lowerBound 0, maxLowerBound 10, minUpperBound 50 and
		// upperBound 100.
		String type = spec.getType();
		Double lowerWidth = spec.getLowerWidthOverride();
		Double upperWidth = spec.getUpperWidthOverride();
		ModelBoundsSpec.BoundRange lowerBoundRange = spec.getAllowedLowerBoundRange();
		ModelBoundsSpec.BoundRange upperBoundRange = spec.getAllowedUpperBoundRange();

		ProtoModelBoundsSpec.Builder specBuilder = ProtoModelBoundsSpec.newBuilder();
		specBuilder.setBoundsType(type);
		// The outer ends of both ranges are unboxed and written unconditionally, so they must be
		// non-null. The inner ends and the width overrides are set only when non-null.
		specBuilder.setLowerBound(lowerBoundRange.getMinValue());
		specBuilder.setUpperBound(upperBoundRange.getMaxValue());
		
		Double minUpperBound = upperBoundRange.getMinValue();
		Double maxLowerBound = lowerBoundRange.getMaxValue();
		if (minUpperBound != null) {
			specBuilder.setMinUpperBound(minUpperBound.doubleValue());
		}
		if (maxLowerBound != null) {
			specBuilder.setMaxLowerBound(maxLowerBound.doubleValue());
		}
		if (lowerWidth != null) specBuilder.setLowerWidthOverride(lowerWidth.doubleValue());
		if (upperWidth != null) specBuilder.setUpperWidthOverride(upperWidth.doubleValue());

		return specBuilder.build();
	}

	private static ModelBoundsSpec rehydrateModelBoundsSpec(ProtoModelBoundsSpec proto) {
		String type = proto.getBoundsType();
		// The outer ends are always read. The inner ends stay null unless the message has them,
		// mirroring the optional fields the packer set.
		double maxUpperBound = proto.getUpperBound();
		double minLowerBound = proto.getLowerBound();

		ModelBoundsSpec.Builder mbsBuilder = new ModelBoundsSpec.Builder();
		mbsBuilder.setType(type);

		Double minUpperBound = proto.hasMinUpperBound() ? proto.getMinUpperBound() : null;
		Double maxLowerBound = proto.hasMaxLowerBound() ? proto.getMaxLowerBound() : null;
		// Ranges are rebuilt as (min, max) pairs. The lower range runs from lowerBound to
		// maxLowerBound, and the upper range from minUpperBound to upperBound.
		mbsBuilder.setLowerBoundRange(new ModelBoundsSpec.BoundRange(minLowerBound, maxLowerBound));
		mbsBuilder.setUpperBoundRange(new ModelBoundsSpec.BoundRange(minUpperBound, maxUpperBound));
		// Width overrides are applied only when present; otherwise the builder keeps its own
		// defaults.
		if (proto.hasLowerWidthOverride()) mbsBuilder.setLowerWidthOverride(proto.getLowerWidthOverride());
		if (proto.hasUpperWidthOverride()) mbsBuilder.setUpperWidthOverride(proto.getUpperWidthOverride());
		
		return mbsBuilder.build();
	}

	//----------------------------------------------------------------------
	// Packers for specific ITimeSeriesModel time-series classes
	//----------------------------------------------------------------------
	private static ProtoSeasonalTrendTimeSeries buildProtoSeasonalTrend(SeasonalTrendTimeSeries seasonal) {
		ProtoSeasonalTrendTimeSeries.Builder seasonalBuilder = ProtoSeasonalTrendTimeSeries.newBuilder();

		SerialPolynomialSpline spline = seasonal.getSeasonalComponent();
		// The periodic subtype is tested first because it is also a SerialPolynomialSpline. The
		// tag written here decides which unpacker rebuilds it.
		if (spline instanceof SerialPeriodicPolynomialSpline) {
			seasonalBuilder.setSplineType(PolynomialSplineType.PERIODIC_POLYNOMIAL_SPLINE);
			SerialPeriodicPolynomialSpline periodicSpline = (SerialPeriodicPolynomialSpline) spline;
			ProtoSerialPolynomialSpline protoSpline = buildPeriodicProtoSerialPolynomialSpline(periodicSpline);
			seasonalBuilder.setPolynomialSpline(protoSpline);
		} else {
			seasonalBuilder.setSplineType(PolynomialSplineType.POLYNOMIAL_SPLINE);
			ProtoSerialPolynomialSpline protoSpline = buildProtoSerialPolynomialSpline(spline);
			seasonalBuilder.setPolynomialSpline(protoSpline);
		}

		UnivariateFunction univFunc = seasonal.getTrendComponent();
		// A linear function is checked before a constant. Any other trend type gets
		// UNKNOWN_UNIVARIATE with no payload and comes back as a null trend.
		if (univFunc instanceof SerialLinearFunction) {
			seasonalBuilder.setLinearFunctionType(UnivariateType.SERIAL_LINEAR_FUNC);
			SerialLinearFunction linearFunc = (SerialLinearFunction) seasonal.getTrendComponent();
			ProtoSerialLinearFunction protoLinearFunc = buildProtoSerialLinearFunction(linearFunc);
			seasonalBuilder.setSerialLinearFunc(protoLinearFunc);
		} else if (univFunc instanceof SerialConstant) {
			seasonalBuilder.setLinearFunctionType(UnivariateType.SERIAL_CONSTANT);
			SerialConstant serialConstant = (SerialConstant) seasonal.getTrendComponent();
			ProtoSerialConstant protoSerialConst = buildProtoSerialConstant(serialConstant);
			seasonalBuilder.setSerialConstant(protoSerialConst);
		} else {
			seasonalBuilder.setLinearFunctionType(UnivariateType.UNKNOWN_UNIVARIATE);
		}
		seasonalBuilder.setResidualStdDev(seasonal.getResidualStdDev());
		// Reads the field directly rather than through a getter. This flag is the only thing that
		// tells a weekly seasonal model from a daily one after the round trip.
		seasonalBuilder.setIsWeekly(seasonal.fIsWeekly);
		seasonalBuilder.setIsPositive(seasonal.getIsPositive());

		return seasonalBuilder.build();
	}

	/**
	 * The header fields and the bounds spec arrive from rehydrateITimeSeriesModel. The sub-message
	 * supplies the spline, trend, residual spread and flags.
	 */
	private static SeasonalTrendTimeSeries rehydrateSeasonalTrend(long originTime, long horizonTime, double controlBoundFactor, 
			ModelBoundsSpec boundsSpec, ProtoSeasonalTrendTimeSeries proto) {
		SerialPolynomialSpline spline = null;
		PolynomialSplineType splineType = proto.getSplineType();
		switch (splineType) {
		case PERIODIC_POLYNOMIAL_SPLINE:
			ProtoSerialPolynomialSpline protoSpline = proto.getPolynomialSpline();
			spline = rehydrateSerialPeriodicPolynomialSpline(protoSpline);
			break;
		// An unset or unrecognised spline tag falls through to the plain spline unpacker.
		case POLYNOMIAL_SPLINE:
		default:
			protoSpline = proto.getPolynomialSpline();
			spline = rehydrateSerialPolynomialSpline(protoSpline);
		}

		UnivariateFunction univFunc = null;
		UnivariateType univType = proto.getLinearFunctionType();
		switch (univType) {
		case SERIAL_LINEAR_FUNC:
			ProtoSerialLinearFunction protoLinearFunc = proto.getSerialLinearFunc();
			univFunc = rehydrateSerialLinearFunction(protoLinearFunc);
			break;
		case SERIAL_CONSTANT:
			ProtoSerialConstant protoSerialConst = proto.getSerialConstant();
			univFunc = rehydrateSerialConstant(protoSerialConst);
			break;
		// Leaves univFunc null, so the rebuilt model has no trend component.
		case UNKNOWN_UNIVARIATE:
		default:
			break;
		}

		boolean isWeekly = proto.getIsWeekly();
		double resStd = proto.getResidualStdDev();

		// isPositive stays false when the message lacks the field.
		boolean isPositive = false;
		if (proto.hasIsPositive()) {
			isPositive = proto.getIsPositive();
		}
		// A bounds spec from the header selects the clipped subclass, which takes the spec in
		// place of isPositive. Without one, the plain class is built with isPositive.
		if (boundsSpec != null) {
			return new ClippedSeasonalTrendTimeSeries(originTime, horizonTime, spline, univFunc, resStd, controlBoundFactor, isWeekly, boundsSpec);
		} else {
			return new SeasonalTrendTimeSeries(originTime, horizonTime, spline, univFunc, resStd, controlBoundFactor, isWeekly, isPositive);
		}
	}

	private static ProtoLinearTrendTimeSeries buildProtoLinearTrend(LinearTrendTimeSeries linearTrend) {
		ProtoLinearTrendTimeSeries.Builder linearBuilder = ProtoLinearTrendTimeSeries.newBuilder();
		// The trend here is typed as a SerialLinearFunction, so no type tag is needed, unlike in
		// the seasonal model.
		SerialLinearFunction linearFunc = linearTrend.getTrendComponent();
		ProtoSerialLinearFunction protoLinearFunc = buildProtoSerialLinearFunction(linearFunc);
		linearBuilder.setSerialLinearFunc(protoLinearFunc);
		linearBuilder.setResidualStdDev(linearTrend.getResidualStdDev());
		linearBuilder.setIsPositive(linearTrend.getIsPositive());

		return linearBuilder.build();
	}

	private static LinearTrendTimeSeries rehydrateLinearTrend(long originTime, long horizonTime, double controlFactor, 
			ModelBoundsSpec boundsSpec, ProtoLinearTrendTimeSeries proto) {
		ProtoSerialLinearFunction protoSerialLinear = proto.getSerialLinearFunc();
		SerialLinearFunction trend = rehydrateSerialLinearFunction(protoSerialLinear);
		double resStd = proto.getResidualStdDev();
		boolean isPositive = false;
		if (proto.hasIsPositive()) {
			isPositive = proto.getIsPositive();
		}

		// Same rule as the seasonal unpacker: a bounds spec yields ClippedLinearTrendTimeSeries
		// and isPositive is not passed.
		if (boundsSpec != null) {
			return new ClippedLinearTrendTimeSeries(originTime, horizonTime, trend, resStd, controlFactor, boundsSpec);
		} else {
			return new LinearTrendTimeSeries(originTime, horizonTime, trend, resStd, controlFactor, isPositive);
		}
	}

	private static ProtoNormalUnivariateTimeSeries buildProtoNormalUnivariate(NormalUnivariateTimeSeries normalUniv) {
		// Only mean and standard deviation are stored. The time span and control factor come from
		// the shared header.
		double mean = normalUniv.getMean();
		double stdDev = normalUniv.getStdDev();

		ProtoNormalUnivariateTimeSeries.Builder normUnivBuilder = ProtoNormalUnivariateTimeSeries.newBuilder();
		normUnivBuilder.setMean(mean);
		normUnivBuilder.setStdDev(stdDev);

		return normUnivBuilder.build();
	}

	private static NormalUnivariateTimeSeries rehydrateNormalUnivariate(long originTime, long horizonTime, double controlFactor,
			ProtoNormalUnivariateTimeSeries proto) {
		double mean = proto.getMean();
		double stdDev = proto.getStdDev();
		return new NormalUnivariateTimeSeries(originTime, horizonTime, mean, stdDev, controlFactor);
	}

	/**
	 * Same two-field layout as the normal packer. The PERCENT_CLIPPED tag, not the payload, is
	 * what makes it come back as this class.
	 */
	private static ProtoPercentClippedNoisyTimeSeries buildProtoPercentClippedNoisy(PercentClippedNoisyTimeSeries percentClipped) {
		double mean = percentClipped.getMean();
		double stdDev = percentClipped.getStdDev();

		ProtoPercentClippedNoisyTimeSeries.Builder percentClippedBuilder = ProtoPercentClippedNoisyTimeSeries.newBuilder(); 
		percentClippedBuilder.setMean(mean);
		percentClippedBuilder.setStdDev(stdDev);

		return percentClippedBuilder.build();
	}

	private static PercentClippedNoisyTimeSeries rehydratePercentClippedNoisy(long originTime, long horizonTime, double controlFactor,
			ProtoPercentClippedNoisyTimeSeries proto) {
		double mean = proto.getMean();
		double stdDev = proto.getStdDev();
		return new PercentClippedNoisyTimeSeries(originTime, horizonTime, mean, stdDev, controlFactor);		
	}

	/**
	 * Same two-field layout. The POSITIVE_CLIPPED tag selects this class on read.
	 */
	private static ProtoPositiveClippedNoisyTimeSeries buildProtoPositiveClippedNoisy(PositiveClippedNoisyTimeSeries positiveClipped) {
		double mean = positiveClipped.getMean();
		double stdDev = positiveClipped.getStdDev();

		ProtoPositiveClippedNoisyTimeSeries.Builder positiveClippedBuilder = ProtoPositiveClippedNoisyTimeSeries.newBuilder();
		positiveClippedBuilder.setMean(mean);
		positiveClippedBuilder.setStdDev(stdDev);

		return positiveClippedBuilder.build();
	}

	private static PositiveClippedNoisyTimeSeries rehydratePositiveClippedNoisy(long originTime, long horizonTime, double controlFactor,
			ProtoPositiveClippedNoisyTimeSeries proto) {
		double mean = proto.getMean();
		double stdDev = proto.getStdDev();
		return new PositiveClippedNoisyTimeSeries(originTime, horizonTime, mean, stdDev, controlFactor);		
	}

	private static ProtoSkewedNoisyTimeSeries buildSkewedClippedNoisy(SkewedNoisyTimeSeries skewed) {
		double center = skewed.getCenter();
		// Unlike the other noise models, skewed noisy stores its bounds spec inside its own
		// sub-message. The spec is dereferenced without a null check, so the model must have one.
		ModelBoundsSpec boundsSpec = skewed.getModelBoundsSpec();
		ProtoModelBoundsSpec protoBoundsSpec = buildProtoModelBoundsSpec(boundsSpec);
		ProtoSkewedNoisyTimeSeries.Builder skewedNoisyBuilder = ProtoSkewedNoisyTimeSeries.newBuilder();
		skewedNoisyBuilder.setCenter(center);
		skewedNoisyBuilder.setModelBoundsSpec(protoBoundsSpec);

		return skewedNoisyBuilder.build();
	}

	private static SkewedNoisyTimeSeries rehydrateSkewedNoisy(long originTime, long horizonTime, double controlFactor,
			ProtoSkewedNoisyTimeSeries proto) {
		double center = proto.getCenter();
		ProtoModelBoundsSpec protoMBS = proto.getModelBoundsSpec();
		// Reads the spec from the sub-message, not the header. An unset field gives protobuf's
		// default instance, whose outer bounds read as 0.0 and inner bounds as null.
		ModelBoundsSpec boundsSpec = rehydrateModelBoundsSpec(protoMBS);
		
		return new SkewedNoisyTimeSeries(originTime, horizonTime, center, boundsSpec, controlFactor);
	}

	private static ProtoCenteredNoisyTimeSeries buildCenteredNoisy(CenteredNoisyTimeSeries centered) {
		// Same mean and standard deviation layout as the other noise models; the CENTERED_NOISY
		// tag selects this class on read.
		double mean = centered.getMean();
		double stdDev = centered.getStdDev();

		ProtoCenteredNoisyTimeSeries.Builder centeredNoisyBuilder = ProtoCenteredNoisyTimeSeries.newBuilder();
		centeredNoisyBuilder.setMean(mean);
		centeredNoisyBuilder.setStdDev(stdDev);

		return centeredNoisyBuilder.build();
	}

	private static CenteredNoisyTimeSeries rehydrateCenteredNoisy(long originTime, long horizonTime, double controlFactor, 
			ProtoCenteredNoisyTimeSeries proto) {
		double mean = proto.getMean();
		double stdDev = proto.getStdDev();
		return new CenteredNoisyTimeSeries(originTime, horizonTime, mean, stdDev, controlFactor);
	}

	//----------------------------------------------------------------------
	// Utility Methods
	//----------------------------------------------------------------------
	// Evenly spaced times from originTime up to horizonTime, one per step.
	private static double[] buildTimes(long originTime, long horizonTime, long step) {
		int size = (int) Math.floor((horizonTime - originTime)/step) + 1;
		double[] times = new double[size];
		for (int i=0; i<size; i++) times[i] = originTime + i*step;
		return times;
	}

	/**
	 * Both spline unpackers use this to rebuild knot times, with times[i] equal to originTime plus
	 * i times step. For example, origin 10, step 5 and size 3 give 10, 15 and 20, and a size of
	 * zero gives an empty array.
	 */
	private static double[] buildTimes(double originTime, double step, int size) {
		double[] times = new double[size];
		for (int i=0; i<times.length; i++) times[i] = originTime + i*step;
		return times;
	}

}

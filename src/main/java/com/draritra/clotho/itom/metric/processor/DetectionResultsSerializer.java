/*
 * Copies AnomalyInfo and ChangeInfo objects into protobuf messages and builds them back from those
 * messages, field by field. Every double is narrowed to float on the way out, so a round trip can
 * change values, while times stay long and pass through exactly.
 */
package com.draritra.clotho.itom.metric.processor;

/**
 * A helper class for converting detection results to and from protocol buffer messages.
 *
 */
public class DetectionResultsSerializer {

	/**
	 * Bounds, score, value, z-score and control factor are cast to float. For example, a metric
	 * value of 123456789.0 is stored as 123456792.0. A null model type becomes the empty string,
	 * because protobuf builders reject null strings.
	 */
	public static ProtoDetectionResultsSchema.ProtoAnomalyInfo getProtoAnomalyInfo(AnomalyInfo info) {
		ProtoDetectionResultsSchema.ProtoAnomalyInfo.Builder anomalyInfoBuilder = ProtoDetectionResultsSchema.ProtoAnomalyInfo.newBuilder();
		anomalyInfoBuilder.setLowerBound((float)info.getLowerControlBound());
		anomalyInfoBuilder.setUpperBound((float)info.getUpperControlBound());
		anomalyInfoBuilder.setScore((float)info.getAnomalyScore());
		anomalyInfoBuilder.setMetricValue((float)info.getMetricValue());
		anomalyInfoBuilder.setZScore((float)info.getZScore());
		anomalyInfoBuilder.setControlFactor((float)info.getControlFactor());
		anomalyInfoBuilder.setModelType(info.getModelType() == null ? "" : info.getModelType());
		anomalyInfoBuilder.setModelOriginTime(info.getModelOriginTime());
		anomalyInfoBuilder.setModelHorizonTime(info.getModelHorizonTime());		
				
		return anomalyInfoBuilder.build();
	}
	
	/**
	 * Every double field is narrowed to float. Start and end times are copied as longs, unchanged.
	 */
	public static ProtoDetectionResultsSchema.ProtoChangeInfo getProtoChangeInfo(ChangeInfo info) {
		
		ProtoDetectionResultsSchema.ProtoChangeInfo.Builder changeInfoBuilder = ProtoDetectionResultsSchema.ProtoChangeInfo.newBuilder();
		changeInfoBuilder.setMetricValue((float)info.getMetricValue());
		changeInfoBuilder.setOriginalLevel((float)info.getOriginalLevel());
		changeInfoBuilder.setNewLevel((float)info.getNewLevel());
		changeInfoBuilder.setStartTime(info.getStartTime());
		changeInfoBuilder.setEndTime(info.getEndTime());
		changeInfoBuilder.setChangeThreshold((float)info.getChangeThreshold());
		changeInfoBuilder.setChangeZScore((float)info.getChangeZScore());
		changeInfoBuilder.setTriggerZScore((float)info.getTriggerZScore());
		changeInfoBuilder.setPredictorErrorVariance((float)info.getPredictorErrorVariance());
		changeInfoBuilder.setControlFactor((float)info.getControlFactor());
		
		return changeInfoBuilder.build();
	}

	
	/**
	 * The three constructor arguments are passed in the order metric value, score, z-score. The
	 * model fields, including origin and horizon times and the bounds, are then set through
	 * setModelInfo. The float fields widen back to double, but any precision lost when writing is
	 * not recovered.
	 */
	public static AnomalyInfo buildAnomalyInfo(ProtoDetectionResultsSchema.ProtoAnomalyInfo protoAnomalyInfo) {
	
	    AnomalyInfo info = new AnomalyInfo(
            protoAnomalyInfo.getMetricValue(), 
            protoAnomalyInfo.getScore(), 
            protoAnomalyInfo.getZScore()
        );
	    info.setModelInfo(
            protoAnomalyInfo.getModelType() == null ? "" : protoAnomalyInfo.getModelType(),
            protoAnomalyInfo.getModelOriginTime(),
            protoAnomalyInfo.getModelHorizonTime(),
            protoAnomalyInfo.getControlFactor(),
            protoAnomalyInfo.getLowerBound(),
            protoAnomalyInfo.getUpperBound()
        );
	    return info;
	}
	
	
	/**
	 * Arguments follow the ChangeInfo constructor order exactly, including threshold before
	 * trigger z-score.
	 */
	public static ChangeInfo buildChangeInfo(ProtoDetectionResultsSchema.ProtoChangeInfo protoChangeInfo) {
	    ChangeInfo info = new ChangeInfo(
            protoChangeInfo.getMetricValue(),
            protoChangeInfo.getStartTime(),
            protoChangeInfo.getEndTime(),
            protoChangeInfo.getChangeZScore(),
            protoChangeInfo.getChangeThreshold(),
            protoChangeInfo.getTriggerZScore(),
            protoChangeInfo.getOriginalLevel(),
            protoChangeInfo.getNewLevel(),
            protoChangeInfo.getPredictorErrorVariance(),
            protoChangeInfo.getControlFactor()
        );
	    return info;
	}
	
}

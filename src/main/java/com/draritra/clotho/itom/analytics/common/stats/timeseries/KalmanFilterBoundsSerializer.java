/*
 * Converts MetricBounds to and from a protobuf message holding repeated upper and lower bound
 * floats plus start and end times. serialize turns null into an empty array and deserialize turns
 * null or empty input back into null, so an absent bounds object round-trips as null.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.io.IOException;

public class KalmanFilterBoundsSerializer {
	
	public static byte[] serialize(MetricBounds src) {
		if(src == null) {
			return new byte[0];
		}
		
		ProtoKalmanFilterBoundsSchema.ProtoKalmanFilterBounds.Builder msgBuilder = ProtoKalmanFilterBoundsSchema.ProtoKalmanFilterBounds.newBuilder();
		
		float[] upperBounds = src.getUpperBounds();
		// Values are appended in index order, so entry i of each array keeps its position after a
		// round trip.
		for(int i = 0; i < upperBounds.length; i++) {
			msgBuilder.addUpperBounds(upperBounds[i]);
		}
		
		float[] lowerBounds = src.getLowerBounds();
		for(int i = 0; i < lowerBounds.length; i++) {
			msgBuilder.addLowerBounds(lowerBounds[i]);
		}
		
		msgBuilder.setStartTime(src.getStartTime());
		msgBuilder.setEndTime(src.getEndTime());
		
		return msgBuilder
			.build()
			.toByteArray();
	}
	
	public static MetricBounds deserialize(byte[] data) throws IOException{
		if(data == null || data.length == 0) {
			return null;
		}
		
		// Malformed bytes make parseFrom throw an IOException subtype, which propagates to the
		// caller.
		ProtoKalmanFilterBoundsSchema.ProtoKalmanFilterBounds msg = ProtoKalmanFilterBoundsSchema.ProtoKalmanFilterBounds.parseFrom(data);
		
		float[] upperBounds = new float[msg.getUpperBoundsCount()];
		for(int i = 0; i < upperBounds.length; i++) {
			upperBounds[i] = msg.getUpperBounds(i);
		}
		
		// Lengths come from the message itself, so the upper and lower arrays may differ in size.
		float[] lowerBounds = new float[msg.getLowerBoundsCount()];
		for(int i = 0; i < lowerBounds.length; i++) {
			lowerBounds[i] = msg.getLowerBounds(i);
		}
		
		return new MetricBounds(upperBounds, lowerBounds, msg.getStartTime(), msg.getEndTime());
	}	
	
}

/*
 * Converts a CompoundModel to and from protobuf bytes, handing each of its three optional parts to
 * that part's own serializer. serialize writes only the parts that are set and returns an empty
 * array when none are, so a null model and an empty model encode alike. deserialize turns a null
 * or empty buffer back into null, so an empty model does not survive a round trip. Parts missing
 * from the message stay null on the rebuilt model.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoCompoundModelSchema.ProtoCompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel;

import java.io.IOException;

/** Used to build/resurrect CompoundModel's from byte[] */
public class CompoundModelSerializer {
	/**
	 * Serialize compound model into its buffer representation
	 * 
	 * @param compoundModel
	 * @return buffer representing the compoundModel.
	 */
	public static byte[] serialize(CompoundModel compoundModel) {
		if (compoundModel == null) {
			return new byte[0];
		}
		ProtoCompoundModel.Builder msgBuilder = ProtoCompoundModel.newBuilder();

		{
			ITimeSeriesModel timeSeriesModel = compoundModel.getTimeSeriesModel();
			if (timeSeriesModel != null) {
				ProtoITimeSeriesModel protoITimeSeriesModel = ITimeSeriesModelSerializer
						.buildProtoITimeSeriesModel(timeSeriesModel);
				msgBuilder.setTimeSeriesModel(protoITimeSeriesModel);
			}
		}

		{
			LocalLevelKalmanFilterModel localLevelModel = compoundModel.getLocalLevelKalmanFilterModel();
			if (localLevelModel != null) {
				ProtoIKalmanFilterModel protoKalmanFilterModel = IKalmanFilterModelSerializer
						.buildProtoIKalmanFilterModel(localLevelModel);
				// The Kalman serializer returns a wrapper message; only its local-level
				// sub-message is stored in the compound message.
				msgBuilder.setLocalLevelKalmanFilterModel(protoKalmanFilterModel.getLocalLevelKalmanFilterModel());
			}
		}

		{
			StationaryNonParametricModel stationaryModel = compoundModel.getStationaryNonParametricModel();
			if (stationaryModel != null) {
				ProtoStationaryNonParametricModel protoStationaryNonParametricModel = StationaryNonParametricModelSerializer
						.buildProto(stationaryModel);
				msgBuilder.setStationaryNonParametricModel(protoStationaryNonParametricModel);
			}
		}

		// Produces bytes only when at least one part was set, so an empty model falls through to
		// the empty-array encoding.
		if ((msgBuilder.hasTimeSeriesModel()) || (msgBuilder.hasLocalLevelKalmanFilterModel())
				|| (msgBuilder.hasStationaryNonParametricModel())) {
			return msgBuilder.build().toByteArray();
		}

		return new byte[0];
	}

	/**
	 * Rehydrate the compound model from its buffer, if able.
	 * 
	 * @param buffer
	 *            the buffer
	 * @return the compoundModel object
	 * @throws IOException
	 */
	public static CompoundModel deserialize(byte[] buffer) throws IOException {
		if ((buffer == null) || (buffer.length == 0)) {
			return null;
		}

		// Parse failures surface as the IOException subtype thrown by protobuf parsing.
		ProtoCompoundModel msg = ProtoCompoundModel.parseFrom(buffer);
		CompoundModel compoundModel = new CompoundModel();

		ITimeSeriesModel timeSeriesModel = null;
		ProtoITimeSeriesModel protoITimeSeriesModel = msg.getTimeSeriesModel();
		// Protobuf getters return a default instance rather than null for unset sub-messages.
		// Presence is therefore decided by isInitialized, and a part is rebuilt only when it
		// passes.
		if (protoITimeSeriesModel.isInitialized()) {
			timeSeriesModel = ITimeSeriesModelSerializer.rehydrateITimeSeriesModel(protoITimeSeriesModel);
			compoundModel.setTimeSeriesModel(timeSeriesModel);
		}

		LocalLevelKalmanFilterModel localLevel = null;
		ProtoLocalLevelKalmanFilterModel protoLocalLevel = msg.getLocalLevelKalmanFilterModel();
		if (protoLocalLevel.isInitialized()) {
			localLevel = IKalmanFilterModelSerializer.rehydrateLocalLevelKalmanFilterModel(protoLocalLevel);
			compoundModel.setLocalLevelKalmanFilterModel(localLevel);
		}

		StationaryNonParametricModel stationaryModel = null;
		ProtoStationaryNonParametricModel protoStationaryModel = msg.getStationaryNonParametricModel();
		if (protoStationaryModel.isInitialized()) {
			stationaryModel = StationaryNonParametricModelSerializer.rehydrateProto(protoStationaryModel);
			compoundModel.setStationaryNonParametricModel(stationaryModel);
		}

		// A parsed message in which no part qualifies is treated as a failure rather than returned
		// as an empty model.
		if ((!protoITimeSeriesModel.isInitialized()) && (!protoLocalLevel.isInitialized())
				&& (!protoStationaryModel.isInitialized())) {
			throw new IOException("Failed to deserialize using CompoundModelSerializer");
		}

		return compoundModel;
	}

}

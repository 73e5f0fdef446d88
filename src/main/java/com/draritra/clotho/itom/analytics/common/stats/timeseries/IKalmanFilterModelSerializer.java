/*
 * Converts Kalman filter models to and from protobuf bytes of ProtoIKalmanFilterModel. The model's
 * class string is written as the message's model name next to a type-specific sub-message, and on
 * reading that name selects which sub-message to rebuild from. Only LOCAL_LEVEL_CHANGE_DETECTOR is
 * handled, and any other name throws IllegalArgumentException in either direction. A null model
 * becomes an empty array and an empty or null array becomes null, so a missing model round-trips.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.io.IOException;

public class IKalmanFilterModelSerializer {

    /** Serialize a Kalman filter model to a byte array. Returns an empty byte array if called with null */
    public static byte[] serialize(IKalmanFilterModel model) {
        if (model == null) {
            return new byte[0];
        }
        ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel msg = buildProtoIKalmanFilterModel(model);
        return msg.toByteArray();
    }

    /** Rehydrate a byte array to an IKalmanFilterModel. Returns null if called with null or empty array */
    public static IKalmanFilterModel deserialize(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }

        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which is an
        // IOException and reaches the caller.
        ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel msg = ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.parseFrom(data);
        return rehydrateIKalmanFilterModel(msg);
    }

    static ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel buildProtoIKalmanFilterModel(IKalmanFilterModel model) {
        ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.Builder msgBuilder = ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.newBuilder();

        String modelName = model.getModelClass();
        switch(modelName) {
            case "LOCAL_LEVEL_CHANGE_DETECTOR":
                // The cast relies on the class string matching the Java type; another type
                // reporting this name would throw ClassCastException.
                LocalLevelKalmanFilterModel localLevelKalmanFilterModel = (LocalLevelKalmanFilterModel) model;
                ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel msg = buildProtoLocalLevelKalmanFilterModel(localLevelKalmanFilterModel);
                msgBuilder.setLocalLevelKalmanFilterModel(msg);
                break;
            default:
                throw new IllegalArgumentException("Invalid Kalman Filter model type " + modelName);
        }

        // The name is set only after the switch, so an unknown type fails before anything is
        // built.
        msgBuilder.setModelName(modelName);
        return msgBuilder.build();
    }

    static IKalmanFilterModel rehydrateIKalmanFilterModel(ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel msg) {
        String modelName = msg.getModelName();

        switch(modelName) {
            case "LOCAL_LEVEL_CHANGE_DETECTOR":
                // If the sub-message was never set, protobuf returns its default instance, so its
                // fields read as zero.
                ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelMsg = msg.getLocalLevelKalmanFilterModel();
                return rehydrateLocalLevelKalmanFilterModel(localLevelMsg);
            default:
                throw new IllegalArgumentException("Invalid Kalman Filter model type: " + modelName);
        }
    }

    static ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel buildProtoLocalLevelKalmanFilterModel(LocalLevelKalmanFilterModel model) {
        ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder msgBuilder = ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.newBuilder();

        msgBuilder.setObsNoiseVariance(model.getObservationNoiseVariance());
        msgBuilder.setStateNoiseVariance(model.getStateNoiseVariance());
        // The interval is narrowed to int to fit the message field, and rehydration passes that
        // int back to the model constructor.
        msgBuilder.setExpectedObservationIntervalSeconds((int)model.getExpectedObservationIntervalSeconds());

        return msgBuilder.build();
    }

    static LocalLevelKalmanFilterModel rehydrateLocalLevelKalmanFilterModel(ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel msg) {
        double obsNoiseVariance = msg.getObsNoiseVariance();
        double stateNoiseVariance = msg.getStateNoiseVariance();
        int expectedObservationIntervalSeconds = msg.getExpectedObservationIntervalSeconds();
        // Arguments follow the constructor's order: observation noise, state noise, interval.
        return new LocalLevelKalmanFilterModel(obsNoiseVariance, stateNoiseVariance, expectedObservationIntervalSeconds);
    }

}

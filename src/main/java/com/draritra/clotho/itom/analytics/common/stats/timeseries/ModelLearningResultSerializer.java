/*
 * Converts a ModelLearningResult to and from the protobuf message ProtoModelLearningResult.
 * serialize copies each non-null field into the message builder and returns the encoded bytes.
 * deserialize parses the bytes and copies back only the fields the message reports as present into
 * a ModelLearningResult.Builder. Nested models go through the time-series, Kalman-filter and
 * non-parametric model serializers in both directions. A null result encodes as a zero-length
 * array, and a null or zero-length array decodes as null, so absence survives a round trip.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSerializer;

import java.io.IOException;

/**
 * Holds no state and has only static methods, so calls from several threads need no coordination
 * here.
 */
public class ModelLearningResultSerializer {

    /**
     * Serialize ModelLearningResult to serialized bytes
     */
    public static byte[] serialize(ModelLearningResult learningResult) {
        // A null result gives an empty array instead of failing, and deserialize maps an empty
        // array back to null.
        if (learningResult == null) {
            return new byte[0];
        }
        ProtoModelLearningResultSchema.ProtoModelLearningResult protoModelLearningResult = buildProtoModelLearningResult(learningResult);
        return protoModelLearningResult.toByteArray();
    }

    /**
     * De-serializes ModelLearningResult from serialized bytes
     */
    public static ModelLearningResult deserialize(byte[] serializedResult) throws IOException {
        // Null and zero-length input both return null before any parsing is attempted.
        if (serializedResult == null || serializedResult.length == 0) {
            return null;
        }
        // parseFrom throws InvalidProtocolBufferException, a subclass of IOException, when the
        // bytes are not a valid message; that is why this method declares IOException.
        ProtoModelLearningResultSchema.ProtoModelLearningResult msg = ProtoModelLearningResultSchema.ProtoModelLearningResult.parseFrom(serializedResult);
        return rehydrate(msg);
    }

    /**
     * Marshall ModelLearningResult instance into ProtoModelLearningResult instance.
     */
    private static ProtoModelLearningResultSchema.ProtoModelLearningResult buildProtoModelLearningResult(ModelLearningResult learningResult) {
        // Create builder
        ProtoModelLearningResultSchema.ProtoModelLearningResult.Builder msgBuilder = ProtoModelLearningResultSchema.ProtoModelLearningResult.newBuilder();

        // Set timeSeriesClassifier if available
        String timeSeriesClassifier = learningResult.getTimeSeriesClassifier();
        // Generated protobuf setters throw NullPointerException on null, so each reference-typed
        // field is set only when present and otherwise left unset in the message.
        if (timeSeriesClassifier != null) {
            msgBuilder.setTimeSeriesClassifier(timeSeriesClassifier);
        }

        // Set timeSeriesModel if available
        ITimeSeriesModel timeSeries = learningResult.getTimeSeriesModel();
        if (timeSeries != null) {
            // Nested models are converted by their own serializer, so a model type that serializer
            // cannot handle surfaces from that call rather than here.
            ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel protoTimeSeries = ITimeSeriesModelSerializer
                    .buildProtoITimeSeriesModel(timeSeries);
            msgBuilder.setTimeSeriesModel(protoTimeSeries);
        }

        // Set shortTimeSeries if available
        ITimeSeriesModel shortTimeSeries = learningResult.getShortTimeSeries();
        // The short series is a separate optional field, and it is encoded with the same routine
        // as the main time-series model.
        if (shortTimeSeries != null) {
            ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel protoShortTimeSeries = ITimeSeriesModelSerializer
                    .buildProtoITimeSeriesModel(shortTimeSeries);
            msgBuilder.setShortTimeSeries(protoShortTimeSeries);
        }

        // Set timeSeriesFailureMessage if available
        String timeSeriesFailure = learningResult.getTimeSeriesFailureMessage();
        if (timeSeriesFailure != null) {
            msgBuilder.setTimeSeriesFailureMessage(timeSeriesFailure);
        }

        // Set localLevelClassifier if available
        String localLevelClassifier = learningResult.getLocalLevelClassifier();
        if (localLevelClassifier != null) {
            msgBuilder.setLocalLevelClassifier(localLevelClassifier);
        }

        // Set localLevelKalmanFilterModel if available
        LocalLevelKalmanFilterModel localLevel = learningResult.getLocalLevelModel();
        if (localLevel != null) {
            // The local-level message type is nested inside ProtoIKalmanFilterModel and has its
            // own builder routine.
            ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel protoLocalLevel = IKalmanFilterModelSerializer
                    .buildProtoLocalLevelKalmanFilterModel(localLevel);
            msgBuilder.setLocalLevelKalmanFilterModel(protoLocalLevel);
        }

        // Set localLevelFailureMessage if available
        String localLevelFailureMessage = learningResult.getLocalLevelFailureMessage();
        if (localLevelFailureMessage != null) {
            msgBuilder.setLocalLevelFailureMessage(localLevelFailureMessage);
        }

        // Set snpmClassifier if available
        String snpmClassifier = learningResult.getSnpmClassifier();
        if (snpmClassifier != null) {
            msgBuilder.setSnpmClassifier(snpmClassifier);
        }

        // Set stationaryNonParametricModel if available
        StationaryNonParametricModel snpm = learningResult.getSnpm();
        if (snpm != null) {
            // The non-parametric model is converted by StationaryNonParametricModelSerializer, and
            // rehydrate reverses it with that class's rehydrateProto.
            ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel protoSnpm = StationaryNonParametricModelSerializer
                    .buildProto(snpm);
            msgBuilder.setStationaryNonParametricModel(protoSnpm);
        }

        // Set snpmFailureMessage if available
        String snpmFailureMessage = learningResult.getSnpmFailureMessage();
        if (snpmFailureMessage != null) {
            msgBuilder.setSnpmFailureMessage(snpmFailureMessage);
        }

        // Set observationInterval
        int obsInterval = learningResult.getObsInterval();
        msgBuilder.setObservationInterval(obsInterval);

        // Set distRating if available
        String distRating = learningResult.getDistRating();
        if (distRating != null) {
            msgBuilder.setDistRating(distRating);
        }

        // Set distScore if available
        Double distScore = learningResult.getDistScore();
        // The Double getters can return null, and passing null to the primitive-double setter
        // would unbox and throw; the check skips absent values instead.
        if (distScore != null) {
            msgBuilder.setDistScore(distScore);
        }

        // Set minValue if available
        Double minValue = learningResult.getMinValue();
        if (minValue != null) {
            msgBuilder.setMinValue(minValue);
        }

        // Set learnedControlFactor if available
        Double learnedControlFactor = learningResult.getLearnedControlFactor();
        if (learnedControlFactor != null) {
            msgBuilder.setLearnedControlFactor(learnedControlFactor);
        }

        // build() returns an immutable message, and serialize then encodes it with toByteArray.
        return msgBuilder.build();
    }

    /**
     * Rehydrates ModelLearningResult instance using values in ProtoModelLearningResult
     */
    private static ModelLearningResult rehydrate(ProtoModelLearningResultSchema.ProtoModelLearningResult msg) {
        // Fields the message lacks are never set, so they keep whatever defaults
        // ModelLearningResult.Builder gives them.
        ModelLearningResult.Builder builder = new ModelLearningResult.Builder();
        // Each has-check mirrors a null-check in buildProtoModelLearningResult, so a field left
        // unset on encode stays unset here rather than taking the protobuf default, such as an
        // empty string.
        if (msg.hasTimeSeriesClassifier()) {
            String timeSeriesClassifier = msg.getTimeSeriesClassifier();
            builder.setTimeSeriesClassifier(timeSeriesClassifier);
        }

        if (msg.hasTimeSeriesModel()) {
            ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel protoTimeSeries = msg.getTimeSeriesModel();
            ITimeSeriesModel timeSeries = ITimeSeriesModelSerializer.rehydrateITimeSeriesModel(protoTimeSeries);
            builder.setTimeSeriesModel(timeSeries);
        }

        if (msg.hasShortTimeSeries()) {
            ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel protoShortTimeSeries = msg.getShortTimeSeries();
            ITimeSeriesModel shortTimeSeries = ITimeSeriesModelSerializer.rehydrateITimeSeriesModel(protoShortTimeSeries);
            // The builder setter names differ from the getter names used on encode
            // (getShortTimeSeries becomes setShortTimeSeriesModel, getLocalLevelModel becomes
            // setLocalLevelModel, getSnpm becomes setStationaryNonparametricModel), so new fields
            // must be paired by meaning, not by name.
            builder.setShortTimeSeriesModel(shortTimeSeries);
        }

        if (msg.hasTimeSeriesFailureMessage()) {
            String timeSeriesFailure = msg.getTimeSeriesFailureMessage();
            builder.setTimeSeriesFailureMessage(timeSeriesFailure);
        }

        if (msg.hasLocalLevelClassifier()) {
            String localLevelClassifier = msg.getLocalLevelClassifier();
            builder.setLocalLevelClassifier(localLevelClassifier);
        }

        if (msg.hasLocalLevelKalmanFilterModel()) {
            ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel protoLocalLevel = msg.getLocalLevelKalmanFilterModel();
            // The decoded local-level model is passed to setLocalLevelModel, which matches the
            // getLocalLevelModel read in buildProtoModelLearningResult.
            LocalLevelKalmanFilterModel localLevel = IKalmanFilterModelSerializer.rehydrateLocalLevelKalmanFilterModel(protoLocalLevel);
            builder.setLocalLevelModel(localLevel);
        }

        if (msg.hasLocalLevelFailureMessage()) {
            String localLevelFailureMessage = msg.getLocalLevelFailureMessage();
            builder.setLocalLevelFailureMessage(localLevelFailureMessage);
        }

        if (msg.hasSnpmClassifier()) {
            String snpmClassifier = msg.getSnpmClassifier();
            builder.setSnpmClassifier(snpmClassifier);
        }

        if (msg.hasStationaryNonParametricModel()) {
            ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel protoSnpm = msg.getStationaryNonParametricModel();
            // rehydrateProto is the counterpart of the buildProto call used on encode.
            StationaryNonParametricModel snpm = StationaryNonParametricModelSerializer.rehydrateProto(protoSnpm);
            builder.setStationaryNonparametricModel(snpm);
        }

        if (msg.hasSnpmFailureMessage()) {
            String snpmFailureMessage = msg.getSnpmFailureMessage();
            builder.setSnpmFailureMessage(snpmFailureMessage);
        }

        // Every message written by serialize carries this field, so the check only matters for
        // bytes produced elsewhere.
        if (msg.hasObservationInterval()) {
            int obsInterval = msg.getObservationInterval();
            builder.setObservationInterval(obsInterval);
        }

        if (msg.hasDistRating()) {
            String distRating = msg.getDistRating();
            builder.setDistRating(distRating);
        }

        if (msg.hasDistScore()) {
            // The message holds a primitive double, which is boxed again when passed to the
            // builder; an absent score stays at the builder default rather than becoming 0.0.
            double distScore = msg.getDistScore();
            builder.setDistScore(distScore);
        }

        if (msg.hasMinValue()) {
            double minValue = msg.getMinValue();
            builder.setMinValue(minValue);
        }

        if (msg.hasLearnedControlFactor()) {
            double learnedControlFactor = msg.getLearnedControlFactor();
            builder.setLearnedControlFactor(learnedControlFactor);
        }
        // The result holds only the fields that were present in the message, plus the builder's
        // defaults for the rest.
        return builder.build();
    }
}

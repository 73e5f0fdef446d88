package com.draritra.clotho.itom.analytics.common.stats.nonparametric;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Converts models to and from their protobuf form. A null model maps to an empty array, and a null
 * or empty array maps back to null, so the pair round-trips.
 */
public class StationaryNonParametricModelSerializer {

  /**
   * Serializes the given model to its proto-binary representation
   *
   * @param src Model that needs to be serialized into its proto-binary representation
   * @return Binary (as byte array) rep of the proto model
   */
  public static byte[] serialize(StationaryNonParametricModel src) {
    if (src == null) {
      return new byte[0];
    }
    ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel proto = buildProto(src);
    return proto.toByteArray();
  }

  /**
   * Rehydrates the proto-binary representation to the non-proto class
   *
   * @param serialized Proto-binary representation of the proto model
   * @return Pojo class rep of the proto model
   */
  public static StationaryNonParametricModel deserialize(byte[] serialized) throws IOException {
    if (serialized == null || serialized.length == 0) {
      return null;
    }
    ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel proto = ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.parseFrom(serialized);
    return rehydrateProto(proto);
  }

  public static ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel buildProto(StationaryNonParametricModel model) {
    ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder builder = ProtoStationaryNonParametricModelSchema
            .ProtoStationaryNonParametricModel
            .newBuilder();
    builder.setOriginTime(model.getOriginTime());
    builder.setHorizonTime(model.getHorizonTime());
    // Stores the current control factor only. The per-factor bound caches are not stored and are
    // rebuilt when the model is created again.
    builder.setControlFactor(model.getControlBoundFactor());
    // The arrays are written in model order, ascending and index-aligned. Rehydration does not
    // re-sort them.
    Arrays.stream(model.getStartValues()).forEach(value -> builder.addBinValue(value));
    Arrays.stream(model.getZScores()).forEach(zScore -> builder.addZScore(zScore));
    return builder.build();
  }

  public static StationaryNonParametricModel rehydrateProto(ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel proto) {
    long originTime = proto.getOriginTime();
    long horizonTime = proto.getHorizonTime();
    double controlFactor = proto.getControlFactor();
    List<Double> startValues = proto.getBinValueList();
    List<Double> zScores = proto.getZScoreList();
    double[] startValuesArray = startValues.stream().mapToDouble(value -> value).toArray();
    double[] zScoresArray = zScores.stream().mapToDouble(value -> value).toArray();
    // Goes through the model constructor, so a proto with empty or unequal arrays, arrays lacking
    // zScore 0, or a factor of 0 or below fails with IllegalArgumentException. The horizon is used
    // as stored.
    return new StationaryNonParametricModel(originTime, horizonTime, controlFactor, startValuesArray, zScoresArray);
  }

}

/*
 * Holds the result of learning up to three kinds of time-series model as one immutable
 * protocol-buffer message: for each kind there is a classifier string, the learned model and a
 * failure message, plus an observation interval, a rating string, a score, a minimum value and a
 * control factor. Data enters by parsing through PARSER, which runs the stream constructor and
 * sets one presence bit in bitField0_ per field read, or through Builder, whose buildPartial
 * copies its values and bits into a new message. writeTo and getSerializedSize emit only fields
 * whose bit is set, in field-number order. Reflection needs the descriptor and accessor table that
 * the outer class's static block builds, and that block in turn needs the three dependency
 * schemas' descriptors.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

// source: ModelLearningResult.proto

public final class ProtoModelLearningResultSchema {
  /**
   * The outer class only holds static members and the nested types, so it cannot be instantiated.
   */
  private ProtoModelLearningResultSchema() {}
  /**
   * No extensions are declared for this schema, so there is nothing to add to the registry and the
   * method leaves it unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Read-only view implemented by both the immutable message and its Builder, so callers can read
   * a result without knowing whether it is still being built. Each field has a has method for
   * presence and a getter; string fields also expose their UTF-8 bytes, and nested message fields
   * also expose an OrBuilder view.
   */
  public interface ProtoModelLearningResultOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // optional string timeSeriesClassifier = 1;
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    boolean hasTimeSeriesClassifier();
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    java.lang.String getTimeSeriesClassifier();
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    com.google.protobuf.ByteString
        getTimeSeriesClassifierBytes();
    
    // optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    boolean hasTimeSeriesModel();
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getTimeSeriesModel();
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder();
    
    // optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    boolean hasShortTimeSeries();
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getShortTimeSeries();
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getShortTimeSeriesOrBuilder();
    
    // optional string timeSeriesFailureMessage = 4;
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    boolean hasTimeSeriesFailureMessage();
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    java.lang.String getTimeSeriesFailureMessage();
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    com.google.protobuf.ByteString
        getTimeSeriesFailureMessageBytes();
    
    // optional string localLevelClassifier = 5;
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    boolean hasLocalLevelClassifier();
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    java.lang.String getLocalLevelClassifier();
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    com.google.protobuf.ByteString
        getLocalLevelClassifierBytes();
    
    // optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    boolean hasLocalLevelKalmanFilterModel();
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel();
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder();
    
    // optional string localLevelFailureMessage = 7;
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    boolean hasLocalLevelFailureMessage();
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    java.lang.String getLocalLevelFailureMessage();
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    com.google.protobuf.ByteString
        getLocalLevelFailureMessageBytes();
    
    // optional string snpmClassifier = 8;
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    boolean hasSnpmClassifier();
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    java.lang.String getSnpmClassifier();
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    com.google.protobuf.ByteString
        getSnpmClassifierBytes();
    
    // optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    boolean hasStationaryNonParametricModel();
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel getStationaryNonParametricModel();
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder();
    
    // optional string snpmFailureMessage = 10;
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    boolean hasSnpmFailureMessage();
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    java.lang.String getSnpmFailureMessage();
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    com.google.protobuf.ByteString
        getSnpmFailureMessageBytes();
    
    // optional int32 observationInterval = 11;
    /**
     * <code>optional int32 observationInterval = 11;</code>
     */
    boolean hasObservationInterval();
    /**
     * <code>optional int32 observationInterval = 11;</code>
     */
    int getObservationInterval();
    
    // optional string distRating = 12;
    /**
     * <code>optional string distRating = 12;</code>
     */
    boolean hasDistRating();
    /**
     * <code>optional string distRating = 12;</code>
     */
    java.lang.String getDistRating();
    /**
     * <code>optional string distRating = 12;</code>
     */
    com.google.protobuf.ByteString
        getDistRatingBytes();
    
    // optional double distScore = 13;
    /**
     * <code>optional double distScore = 13;</code>
     */
    boolean hasDistScore();
    /**
     * <code>optional double distScore = 13;</code>
     */
    double getDistScore();
    
    // optional double minValue = 14;
    /**
     * <code>optional double minValue = 14;</code>
     */
    boolean hasMinValue();
    /**
     * <code>optional double minValue = 14;</code>
     */
    double getMinValue();
    
    // optional double learnedControlFactor = 15;
    /**
     * <code>optional double learnedControlFactor = 15;</code>
     */
    boolean hasLearnedControlFactor();
    /**
     * <code>optional double learnedControlFactor = 15;</code>
     */
    double getLearnedControlFactor();
  }
  /**
   * Protobuf type {@code timeseries.ProtoModelLearningResult}
   */
  public static final class ProtoModelLearningResult extends
      com.google.protobuf.GeneratedMessage
      implements ProtoModelLearningResultOrBuilder {
    // Use ProtoModelLearningResult.newBuilder() to construct.
    private ProtoModelLearningResult(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
      // Used by Builder.buildPartial; only the unknown fields are taken here, and buildPartial
      // assigns every declared field and the presence bits right after construction.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the shared default instance; its fields stay at Java defaults until the static
     * block at the end of this class calls initFields.
     */
    private ProtoModelLearningResult(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }
    
    /**
     * Shared empty message whose bitField0_ is zero, so every has method on it returns false;
     * Builder.mergeFrom compares against it by identity to skip merging.
     */
    private static final ProtoModelLearningResult defaultInstance;
    public static ProtoModelLearningResult getDefaultInstance() {
      return defaultInstance;
    }
    
    public ProtoModelLearningResult getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Tags the parser did not recognise, kept so that writeTo can emit them again and a
     * parse-then-write round trip keeps data from newer senders.
     */
    private final com.google.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final com.google.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    private ProtoModelLearningResult(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Defaults are set before reading so that fields missing from the input read as an empty
      // string, an empty nested message or zero rather than null.
      initFields();
      int mutable_bitField0_ = 0;
      // Unrecognised fields are gathered in a mutable builder and frozen into the final
      // unknownFields in the finally block below.
      com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        // The loop ends when readTag returns 0, meaning the input is exhausted, or when
        // parseUnknownField reports an end-group tag.
        while (!done) {
          // A tag packs the field number and wire type as number * 8 + type; for example field 1
          // sent length-delimited (type 2) gives 1 * 8 + 2 = 10, which is the first case below.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Any tag not listed, including a known field number arriving with an unexpected wire
            // type (say field 11 as tag 90 instead of 88), is stored as an unknown field instead
            // of being rejected. The position of default among the case labels has no effect on
            // matching.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1 as a length-delimited value. The raw bytes are stored and UTF-8 decoding is
            // left to getTimeSeriesClassifier, so parsing does not pay for strings nobody reads.
            case 10: {
              com.google.protobuf.ByteString bs = input.readBytes();
              // Field n uses presence bit 1 << (n - 1), so field 1 is 0x1 and field 15 is 0x4000;
              // has methods, writeTo and getSerializedSize all test these same masks.
              bitField0_ |= 0x00000001;
              timeSeriesClassifier_ = bs;
              break;
            }
            // Field 2 (tag 2 * 8 + 2 = 18). If the field occurs more than once in the input, the
            // occurrences are merged rather than the last one replacing the earlier ones.
            case 18: {
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder subBuilder = null;
              // The bit is already set only when an earlier occurrence of field 2 was read, in
              // which case that value becomes the starting point for the merge.
              if (((bitField0_ & 0x00000002) == 0x00000002)) {
                subBuilder = timeSeriesModel_.toBuilder();
              }
              // readMessage reads the length prefix and parses exactly that many bytes as a nested
              // model, using the nested type's own parser.
              timeSeriesModel_ = input.readMessage(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(timeSeriesModel_);
                // buildPartial is used so that a nested model lacking its own required content
                // does not throw during parsing; such gaps are reported later by isInitialized.
                timeSeriesModel_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000002;
              break;
            }
            // Field 3 (tag 26) follows the same merge-on-repeat rule as field 2 but has its own
            // bit 0x4, so the two models of the same type stay independent.
            case 26: {
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = shortTimeSeries_.toBuilder();
              }
              shortTimeSeries_ = input.readMessage(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(shortTimeSeries_);
                shortTimeSeries_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000004;
              break;
            }
            // Field 4 (tag 34). For string fields a repeated occurrence simply overwrites, so the
            // last value in the input wins.
            case 34: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000008;
              timeSeriesFailureMessage_ = bs;
              break;
            }
            // Field 5 (tag 5 * 8 + 2 = 42), bit 0x10.
            case 42: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000010;
              localLevelClassifier_ = bs;
              break;
            }
            // Field 6 (tag 50), bit 0x20; a repeat is merged into the earlier Kalman filter model
            // in the same way as fields 2 and 3.
            case 50: {
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder subBuilder = null;
              if (((bitField0_ & 0x00000020) == 0x00000020)) {
                subBuilder = localLevelKalmanFilterModel_.toBuilder();
              }
              localLevelKalmanFilterModel_ = input.readMessage(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(localLevelKalmanFilterModel_);
                localLevelKalmanFilterModel_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000020;
              break;
            }
            // Field 7 (tag 58), bit 0x40.
            case 58: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000040;
              localLevelFailureMessage_ = bs;
              break;
            }
            // Field 8 (tag 66), bit 0x80.
            case 66: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000080;
              snpmClassifier_ = bs;
              break;
            }
            // Field 9 (tag 74), bit 0x100; the nested type comes from the nonparametric schema,
            // one of the three dependencies wired up in the outer static block.
            case 74: {
              com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder subBuilder = null;
              if (((bitField0_ & 0x00000100) == 0x00000100)) {
                subBuilder = stationaryNonParametricModel_.toBuilder();
              }
              stationaryNonParametricModel_ = input.readMessage(com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(stationaryNonParametricModel_);
                stationaryNonParametricModel_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000100;
              break;
            }
            // Field 10 (tag 82), bit 0x200.
            case 82: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000200;
              snpmFailureMessage_ = bs;
              break;
            }
            // Field 11 arrives as a varint (wire type 0), so its tag is 11 * 8 + 0 = 88; a
            // negative interval is carried as a sign-extended ten-byte varint.
            case 88: {
              bitField0_ |= 0x00000400;
              observationInterval_ = input.readInt32();
              break;
            }
            // Field 12 (tag 98), bit 0x800.
            case 98: {
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000800;
              distRating_ = bs;
              break;
            }
            // Field 13 uses wire type 1, a fixed eight-byte value, giving tag 13 * 8 + 1 = 105.
            case 105: {
              bitField0_ |= 0x00001000;
              distScore_ = input.readDouble();
              break;
            }
            // Field 14: 14 * 8 + 1 = 113, bit 0x2000.
            case 113: {
              bitField0_ |= 0x00002000;
              minValue_ = input.readDouble();
              break;
            }
            // Field 15: 15 * 8 + 1 = 121, bit 0x4000, the highest bit used in bitField0_.
            case 121: {
              bitField0_ |= 0x00004000;
              learnedControlFactor_ = input.readDouble();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception so a caller such as
        // Builder.mergeFrom can still use the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are rethrown as the protocol-buffer exception type, also carrying the
        // partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure, so the final unknownFields is assigned on every path,
        // including the partial message carried by the exception.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads the static descriptor that the outer class's static block assigns; it is set once
      // class initialisation has finished.
      return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.internal_static_timeseries_ProtoModelLearningResult_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection-based access through this table maps field names to the accessor methods; the
      // mapping is resolved on first use for this message and Builder class pair.
      return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.internal_static_timeseries_ProtoModelLearningResult_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.class, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.Builder.class);
    }
    
    /**
     * Shared parser behind every static parseFrom overload and Builder.mergeFrom; parsePartialFrom
     * builds a message without checking isInitialized.
     */
    public static com.google.protobuf.Parser<ProtoModelLearningResult> PARSER =
        new com.google.protobuf.AbstractParser<ProtoModelLearningResult>() {
      @java.lang.Override
      public ProtoModelLearningResult parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        // Each parse creates a fresh message through the stream constructor, so parsed messages
        // share no mutable state.
        return new ProtoModelLearningResult(input, extensionRegistry);
      }
    };
    
    @java.lang.Override
    public com.google.protobuf.Parser<ProtoModelLearningResult> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence bits for the 15 fields, one bit each as described at the parsing switch; a value is
     * only meaningful to callers when its bit is set.
     */
    private int bitField0_;
    // optional string timeSeriesClassifier = 1;
    public static final int TIMESERIESCLASSIFIER_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; the getters below switch it to whichever form was
     * last requested.
     */
    private java.lang.Object timeSeriesClassifier_;
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    public boolean hasTimeSeriesClassifier() {
      // Presence comes only from the bit, so an explicitly set empty string reports true while an
      // absent field reading as the same empty string reports false.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    public java.lang.String getTimeSeriesClassifier() {
      // A parsed value starts as bytes and is decoded to a String on first read.
      java.lang.Object ref = timeSeriesClassifier_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        // The decoded String is cached only for valid UTF-8; otherwise the original bytes are kept
        // so writeTo reproduces them unchanged, and each call decodes again.
        if (bs.isValidUtf8()) {
          timeSeriesClassifier_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string timeSeriesClassifier = 1;</code>
     */
    public com.google.protobuf.ByteString
        getTimeSeriesClassifierBytes() {
      java.lang.Object ref = timeSeriesClassifier_;
      if (ref instanceof java.lang.String) {
        // Encodes the String once and stores the ByteString in its place, so repeated
        // serialisation avoids re-encoding; a later string read decodes it again.
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        timeSeriesClassifier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;
    public static final int TIMESERIESMODEL_FIELD_NUMBER = 2;
    /**
     * Set to the nested type's default instance by initFields, so reading an absent model gives an
     * empty model rather than null.
     */
    private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel timeSeriesModel_;
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    public boolean hasTimeSeriesModel() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getTimeSeriesModel() {
      // Returns the empty default model when the field is absent, so check hasTimeSeriesModel to
      // tell "not learned" from "learned but empty".
      return timeSeriesModel_;
    }
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder() {
      // The message is immutable, so the stored model itself serves as the read-only view.
      return timeSeriesModel_;
    }
    
    // optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;
    public static final int SHORTTIMESERIES_FIELD_NUMBER = 3;
    private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel shortTimeSeries_;
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    public boolean hasShortTimeSeries() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getShortTimeSeries() {
      return shortTimeSeries_;
    }
    /**
     * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getShortTimeSeriesOrBuilder() {
      return shortTimeSeries_;
    }
    
    // optional string timeSeriesFailureMessage = 4;
    public static final int TIMESERIESFAILUREMESSAGE_FIELD_NUMBER = 4;
    /**
     * Uses the same String-or-bytes representation and lazy decoding as timeSeriesClassifier_,
     * with presence bit 0x8.
     */
    private java.lang.Object timeSeriesFailureMessage_;
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    public boolean hasTimeSeriesFailureMessage() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    public java.lang.String getTimeSeriesFailureMessage() {
      java.lang.Object ref = timeSeriesFailureMessage_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          timeSeriesFailureMessage_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string timeSeriesFailureMessage = 4;</code>
     */
    public com.google.protobuf.ByteString
        getTimeSeriesFailureMessageBytes() {
      java.lang.Object ref = timeSeriesFailureMessage_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        timeSeriesFailureMessage_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string localLevelClassifier = 5;
    public static final int LOCALLEVELCLASSIFIER_FIELD_NUMBER = 5;
    /**
     * Same lazy String-or-bytes scheme as the other string fields, with presence bit 0x10.
     */
    private java.lang.Object localLevelClassifier_;
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    public boolean hasLocalLevelClassifier() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    public java.lang.String getLocalLevelClassifier() {
      java.lang.Object ref = localLevelClassifier_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          localLevelClassifier_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string localLevelClassifier = 5;</code>
     */
    public com.google.protobuf.ByteString
        getLocalLevelClassifierBytes() {
      java.lang.Object ref = localLevelClassifier_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        localLevelClassifier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;
    public static final int LOCALLEVELKALMANFILTERMODEL_FIELD_NUMBER = 6;
    /**
     * Empty default instance when absent; presence is tracked by bit 0x20 and checked by
     * isInitialized only when set.
     */
    private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel_;
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    public boolean hasLocalLevelKalmanFilterModel() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
      return localLevelKalmanFilterModel_;
    }
    /**
     * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder() {
      return localLevelKalmanFilterModel_;
    }
    
    // optional string localLevelFailureMessage = 7;
    public static final int LOCALLEVELFAILUREMESSAGE_FIELD_NUMBER = 7;
    /**
     * Same lazy String-or-bytes scheme as the other string fields, with presence bit 0x40.
     */
    private java.lang.Object localLevelFailureMessage_;
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    public boolean hasLocalLevelFailureMessage() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    public java.lang.String getLocalLevelFailureMessage() {
      java.lang.Object ref = localLevelFailureMessage_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          localLevelFailureMessage_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string localLevelFailureMessage = 7;</code>
     */
    public com.google.protobuf.ByteString
        getLocalLevelFailureMessageBytes() {
      java.lang.Object ref = localLevelFailureMessage_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        localLevelFailureMessage_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string snpmClassifier = 8;
    public static final int SNPMCLASSIFIER_FIELD_NUMBER = 8;
    /**
     * Same lazy String-or-bytes scheme, with presence bit 0x80.
     */
    private java.lang.Object snpmClassifier_;
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    public boolean hasSnpmClassifier() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    public java.lang.String getSnpmClassifier() {
      java.lang.Object ref = snpmClassifier_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          snpmClassifier_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string snpmClassifier = 8;</code>
     */
    public com.google.protobuf.ByteString
        getSnpmClassifierBytes() {
      java.lang.Object ref = snpmClassifier_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        snpmClassifier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;
    public static final int STATIONARYNONPARAMETRICMODEL_FIELD_NUMBER = 9;
    /**
     * Empty default nonparametric model when absent; presence is bit 0x100.
     */
    private com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel stationaryNonParametricModel_;
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    public boolean hasStationaryNonParametricModel() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel getStationaryNonParametricModel() {
      return stationaryNonParametricModel_;
    }
    /**
     * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
     */
    public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder() {
      return stationaryNonParametricModel_;
    }
    
    // optional string snpmFailureMessage = 10;
    public static final int SNPMFAILUREMESSAGE_FIELD_NUMBER = 10;
    /**
     * Same lazy String-or-bytes scheme, with presence bit 0x200.
     */
    private java.lang.Object snpmFailureMessage_;
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    public boolean hasSnpmFailureMessage() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    public java.lang.String getSnpmFailureMessage() {
      java.lang.Object ref = snpmFailureMessage_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          snpmFailureMessage_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string snpmFailureMessage = 10;</code>
     */
    public com.google.protobuf.ByteString
        getSnpmFailureMessageBytes() {
      java.lang.Object ref = snpmFailureMessage_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        snpmFailureMessage_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional int32 observationInterval = 11;
    public static final int OBSERVATIONINTERVAL_FIELD_NUMBER = 11;
    /**
     * Reads as 0 when absent; hasObservationInterval is the only way to tell an absent value from
     * an explicit 0.
     */
    private int observationInterval_;
    /**
     * <code>optional int32 observationInterval = 11;</code>
     */
    public boolean hasObservationInterval() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional int32 observationInterval = 11;</code>
     */
    public int getObservationInterval() {
      return observationInterval_;
    }
    
    // optional string distRating = 12;
    public static final int DISTRATING_FIELD_NUMBER = 12;
    /**
     * Same lazy String-or-bytes scheme, with presence bit 0x800.
     */
    private java.lang.Object distRating_;
    /**
     * <code>optional string distRating = 12;</code>
     */
    public boolean hasDistRating() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string distRating = 12;</code>
     */
    public java.lang.String getDistRating() {
      java.lang.Object ref = distRating_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          distRating_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string distRating = 12;</code>
     */
    public com.google.protobuf.ByteString
        getDistRatingBytes() {
      java.lang.Object ref = distRating_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        distRating_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional double distScore = 13;
    public static final int DISTSCORE_FIELD_NUMBER = 13;
    /**
     * Reads as 0.0 when absent; an explicitly set 0.0 still has its bit set and is written.
     */
    private double distScore_;
    /**
     * <code>optional double distScore = 13;</code>
     */
    public boolean hasDistScore() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional double distScore = 13;</code>
     */
    public double getDistScore() {
      return distScore_;
    }
    
    // optional double minValue = 14;
    public static final int MINVALUE_FIELD_NUMBER = 14;
    /**
     * Reads as 0.0 when absent; presence is bit 0x2000.
     */
    private double minValue_;
    /**
     * <code>optional double minValue = 14;</code>
     */
    public boolean hasMinValue() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional double minValue = 14;</code>
     */
    public double getMinValue() {
      return minValue_;
    }
    
    // optional double learnedControlFactor = 15;
    public static final int LEARNEDCONTROLFACTOR_FIELD_NUMBER = 15;
    /**
     * Reads as 0.0 when absent; presence is bit 0x4000.
     */
    private double learnedControlFactor_;
    /**
     * <code>optional double learnedControlFactor = 15;</code>
     */
    public boolean hasLearnedControlFactor() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional double learnedControlFactor = 15;</code>
     */
    public double getLearnedControlFactor() {
      return learnedControlFactor_;
    }
    
    /**
     * Sets every field to its empty value. It is called by the stream constructor before reading
     * and by the static block for the default instance; messages from Builder get their values
     * from buildPartial instead.
     */
    private void initFields() {
      timeSeriesClassifier_ = "";
      timeSeriesModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
      shortTimeSeries_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
      timeSeriesFailureMessage_ = "";
      localLevelClassifier_ = "";
      localLevelKalmanFilterModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
      localLevelFailureMessage_ = "";
      snpmClassifier_ = "";
      stationaryNonParametricModel_ = com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance();
      snpmFailureMessage_ = "";
      observationInterval_ = 0;
      distRating_ = "";
      distScore_ = 0D;
      minValue_ = 0D;
      learnedControlFactor_ = 0D;
    }
    /**
     * Tri-state cache: -1 means not yet checked, 0 means a nested message was found incomplete, 1
     * means complete.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Only nested messages whose presence bit is set are checked, because an absent field holds
      // an empty default; this message has no required scalar fields of its own to check.
      if (hasTimeSeriesModel()) {
        if (!getTimeSeriesModel().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasShortTimeSeries()) {
        if (!getShortTimeSeries().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasLocalLevelKalmanFilterModel()) {
        if (!getLocalLevelKalmanFilterModel().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasStationaryNonParametricModel()) {
        if (!getStationaryNonParametricModel().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // The result is cached because the message cannot change after construction.
      memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches the total size before writing, so the nested messages' sizes, needed
      // for their length prefixes, are already known when writeMessage runs.
      getSerializedSize();
      // Fields are written in ascending field-number order and only when their presence bit is
      // set, so absent fields cost no bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The bytes getter is used so a String value is encoded once and the encoded form is
        // cached for later writes.
        output.writeBytes(1, getTimeSeriesClassifierBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(2, timeSeriesModel_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, shortTimeSeries_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getTimeSeriesFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getLocalLevelClassifierBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeMessage(6, localLevelKalmanFilterModel_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getLocalLevelFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getSnpmClassifierBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeMessage(9, stationaryNonParametricModel_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getSnpmFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeInt32(11, observationInterval_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getDistRatingBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeDouble(13, distScore_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeDouble(14, minValue_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeDouble(15, learnedControlFactor_);
      }
      // Unrecognised fields kept from parsing are written after the declared ones.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed yet; any computed size is zero or more.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      // The total is the sum of each present field's tag, any length prefix and payload, plus the
      // unknown fields.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Example: the classifier "abc" costs 1 tag byte + 1 length byte + 3 data bytes = 5 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getTimeSeriesClassifierBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // A nested model costs its tag, a varint length and the nested message's own serialized
        // size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, timeSeriesModel_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, shortTimeSeries_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, getTimeSeriesFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, getLocalLevelClassifierBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, localLevelKalmanFilterModel_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getLocalLevelFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, getSnpmClassifierBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(9, stationaryNonParametricModel_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(10, getSnpmFailureMessageBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        // Varint sizing: an interval of 300 takes 1 tag byte + 2 value bytes = 3, while -1 takes 1
        // + 10 = 11 because negatives are sign-extended.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(11, observationInterval_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(12, getDistRatingBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        // Each double field costs 9 bytes: one tag byte (105, 113 and 121 are all below 128) plus
        // 8 fixed bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(13, distScore_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(14, minValue_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(15, learnedControlFactor_);
      }
      // Unknown fields are counted so the size matches exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      // Caching is valid because the encoded bytes stay the same even when a string field switches
      // between its String and byte forms.
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Fixed serialisation version; Java serialisation goes through writeReplace below.
     */
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      // Defers to the superclass, which substitutes a serialised-bytes form for Java object
      // serialisation.
      return super.writeReplace();
    }
    
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Like the other parseFrom overloads, this delegates to PARSER, whose parseFrom methods also
      // reject a result that fails isInitialized.
      return PARSER.parseFrom(data);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Same as the single-argument form, but nested extensions are resolved through the given
      // registry.
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses a whole byte array as exactly one message.
      return PARSER.parseFrom(data);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Consumes the stream to its end as one message, so it cannot be used to read several
      // messages in a row from one stream.
      return PARSER.parseFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first and then only that many bytes, so several messages can
      // be read in sequence; null is returned when the stream is already at its end.
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Reads from a stream the caller already controls, for example when this message is embedded
      // in a larger hand-read input.
      return PARSER.parseFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * Starts from a Builder with every field absent.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult prototype) {
      // Copies only the fields the prototype has set, through the typed mergeFrom.
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The returned Builder is independent: changing it does not affect this message.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      // A Builder with a parent notifies that parent when it changes, so an enclosing builder
      // learns that its nested value is out of date.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code timeseries.ProtoModelLearningResult}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
        implements com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResultOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message class, assigned by the outer static block.
        return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.internal_static_timeseries_ProtoModelLearningResult_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.internal_static_timeseries_ProtoModelLearningResult_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.class, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.Builder.class);
      }
      
      // Construct using com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.newBuilder()
      private Builder() {
        // Private; instances come from newBuilder, toBuilder or the parent-aware factory.
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        // The parent receives change notifications from this Builder.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // When the library flag is set, all four nested field builders are created up front
        // instead of on first use.
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getTimeSeriesModelFieldBuilder();
          getShortTimeSeriesFieldBuilder();
          getLocalLevelKalmanFilterModelFieldBuilder();
          getStationaryNonParametricModelFieldBuilder();
        }
      }
      /**
       * Used by newBuilder and clone.
       */
      private static Builder create() {
        return new Builder();
      }
      
      public Builder clear() {
        // The superclass part resets the unknown fields; each declared field is then reset to its
        // empty value and its presence bit cleared.
        super.clear();
        timeSeriesClassifier_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        // If a nested field builder exists it is cleared in place rather than replaced, so its
        // link to this Builder stays intact.
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
        } else {
          timeSeriesModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (shortTimeSeriesBuilder_ == null) {
          shortTimeSeries_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
        } else {
          shortTimeSeriesBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        timeSeriesFailureMessage_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        localLevelClassifier_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
        } else {
          localLevelKalmanFilterModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        localLevelFailureMessage_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        snpmClassifier_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance();
        } else {
          stationaryNonParametricModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000100);
        snpmFailureMessage_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        observationInterval_ = 0;
        bitField0_ = (bitField0_ & ~0x00000400);
        distRating_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        distScore_ = 0D;
        bitField0_ = (bitField0_ & ~0x00001000);
        minValue_ = 0D;
        bitField0_ = (bitField0_ & ~0x00002000);
        learnedControlFactor_ = 0D;
        bitField0_ = (bitField0_ & ~0x00004000);
        return this;
      }
      
      /**
       * Copies the current state into a new Builder through buildPartial, so the clone can diverge
       * without affecting this one.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.internal_static_timeseries_ProtoModelLearningResult_descriptor;
      }
      
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult getDefaultInstanceForType() {
        return com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.getDefaultInstance();
      }
      
      /**
       * Unlike buildPartial, this throws an UninitializedMessageException when a present nested
       * model is incomplete.
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult build() {
        com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult buildPartial() {
        // The new message takes the unknown fields through its constructor; the declared fields
        // are copied below.
        com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult result = new com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult(this);
        // Presence bits are copied one by one into to_bitField0_, so the result has exactly the
        // bits set in this Builder.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied even when the bit is clear; they are then only the empty defaults,
        // which callers should read only after checking has.
        result.timeSeriesClassifier_ = timeSeriesClassifier_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        // When a field builder has taken over the nested model, the current value is taken from it
        // instead of the plain field, which is null at that point.
        if (timeSeriesModelBuilder_ == null) {
          result.timeSeriesModel_ = timeSeriesModel_;
        } else {
          result.timeSeriesModel_ = timeSeriesModelBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        if (shortTimeSeriesBuilder_ == null) {
          result.shortTimeSeries_ = shortTimeSeries_;
        } else {
          result.shortTimeSeries_ = shortTimeSeriesBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.timeSeriesFailureMessage_ = timeSeriesFailureMessage_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.localLevelClassifier_ = localLevelClassifier_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        if (localLevelKalmanFilterModelBuilder_ == null) {
          result.localLevelKalmanFilterModel_ = localLevelKalmanFilterModel_;
        } else {
          result.localLevelKalmanFilterModel_ = localLevelKalmanFilterModelBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.localLevelFailureMessage_ = localLevelFailureMessage_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.snpmClassifier_ = snpmClassifier_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        if (stationaryNonParametricModelBuilder_ == null) {
          result.stationaryNonParametricModel_ = stationaryNonParametricModel_;
        } else {
          result.stationaryNonParametricModel_ = stationaryNonParametricModelBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.snpmFailureMessage_ = snpmFailureMessage_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.observationInterval_ = observationInterval_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.distRating_ = distRating_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.distScore_ = distScore_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.minValue_ = minValue_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.learnedControlFactor_ = learnedControlFactor_;
        // The result's presence bits are set only after all values are in place.
        result.bitField0_ = to_bitField0_;
        // Tells the superclass a message was built, so later changes to this Builder are again
        // reported to any parent.
        onBuilt();
        return result;
      }
      
      /**
       * Messages of this exact type use the field-by-field merge below; any other message type
       * goes through the superclass's reflective merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult) {
          return mergeFrom((com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult other) {
        // The shared default instance has no fields set, so merging it would change nothing and is
        // skipped by an identity check.
        if (other == com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult.getDefaultInstance()) return this;
        if (other.hasTimeSeriesClassifier()) {
          bitField0_ |= 0x00000001;
          // The other message's internal String-or-bytes object is reused as is, without
          // conversion.
          timeSeriesClassifier_ = other.timeSeriesClassifier_;
          onChanged();
        }
        if (other.hasTimeSeriesModel()) {
          // A present nested model is merged into any existing one rather than replacing it,
          // matching how repeated nested fields are handled while parsing.
          mergeTimeSeriesModel(other.getTimeSeriesModel());
        }
        if (other.hasShortTimeSeries()) {
          mergeShortTimeSeries(other.getShortTimeSeries());
        }
        if (other.hasTimeSeriesFailureMessage()) {
          bitField0_ |= 0x00000008;
          timeSeriesFailureMessage_ = other.timeSeriesFailureMessage_;
          onChanged();
        }
        if (other.hasLocalLevelClassifier()) {
          bitField0_ |= 0x00000010;
          localLevelClassifier_ = other.localLevelClassifier_;
          onChanged();
        }
        if (other.hasLocalLevelKalmanFilterModel()) {
          mergeLocalLevelKalmanFilterModel(other.getLocalLevelKalmanFilterModel());
        }
        if (other.hasLocalLevelFailureMessage()) {
          bitField0_ |= 0x00000040;
          localLevelFailureMessage_ = other.localLevelFailureMessage_;
          onChanged();
        }
        if (other.hasSnpmClassifier()) {
          bitField0_ |= 0x00000080;
          snpmClassifier_ = other.snpmClassifier_;
          onChanged();
        }
        if (other.hasStationaryNonParametricModel()) {
          mergeStationaryNonParametricModel(other.getStationaryNonParametricModel());
        }
        if (other.hasSnpmFailureMessage()) {
          bitField0_ |= 0x00000200;
          snpmFailureMessage_ = other.snpmFailureMessage_;
          onChanged();
        }
        if (other.hasObservationInterval()) {
          // Scalars overwrite: merging an interval of 60 into a Builder holding 30 leaves 60.
          setObservationInterval(other.getObservationInterval());
        }
        if (other.hasDistRating()) {
          bitField0_ |= 0x00000800;
          distRating_ = other.distRating_;
          onChanged();
        }
        if (other.hasDistScore()) {
          setDistScore(other.getDistScore());
        }
        if (other.hasMinValue()) {
          setMinValue(other.getMinValue());
        }
        if (other.hasLearnedControlFactor()) {
          setLearnedControlFactor(other.getLearnedControlFactor());
        }
        // Unknown fields from both sides are combined.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not cached, unlike the message's version, because the Builder can still change between
       * calls.
       */
      public final boolean isInitialized() {
        if (hasTimeSeriesModel()) {
          if (!getTimeSeriesModel().isInitialized()) {
            
            return false;
          }
        }
        if (hasShortTimeSeries()) {
          if (!getShortTimeSeries().isInitialized()) {
            
            return false;
          }
        }
        if (hasLocalLevelKalmanFilterModel()) {
          if (!getLocalLevelKalmanFilterModel().isInitialized()) {
            
            return false;
          }
        }
        if (hasStationaryNonParametricModel()) {
          if (!getStationaryNonParametricModel().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult parsedMessage = null;
        try {
          // Parses without the completeness check; on success the whole result is merged in the
          // finally block.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Whatever was parsed before the failure is recovered from the exception so the finally
          // block can still merge it before the exception propagates.
          parsedMessage = (com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoModelLearningResultSchema.ProtoModelLearningResult) e.getUnfinishedMessage();
          throw e;
        } finally {
          // The null check covers failures that produced no partial message.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Presence bits for the Builder, using the same per-field masks as the message.
       */
      private int bitField0_;
      
      // optional string timeSeriesClassifier = 1;
      private java.lang.Object timeSeriesClassifier_ = "";
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public boolean hasTimeSeriesClassifier() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public java.lang.String getTimeSeriesClassifier() {
        // Decodes bytes to a String on first read and caches it only for valid UTF-8, as the
        // message getter does.
        java.lang.Object ref = timeSeriesClassifier_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            timeSeriesClassifier_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public com.google.protobuf.ByteString
          getTimeSeriesClassifierBytes() {
        java.lang.Object ref = timeSeriesClassifier_;
        // Encodes once and caches the bytes, replacing the String form.
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          timeSeriesClassifier_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public Builder setTimeSeriesClassifier(
          java.lang.String value) {
        // A null classifier is rejected immediately, before any state changes.
        if (value == null) {
    throw new NullPointerException();
  }
  // Setting the bit marks the field present even for an empty string.
  bitField0_ |= 0x00000001;
        timeSeriesClassifier_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public Builder clearTimeSeriesClassifier() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to the default instance's value, which initFields set to the empty string.
        timeSeriesClassifier_ = getDefaultInstance().getTimeSeriesClassifier();
        onChanged();
        return this;
      }
      /**
       * <code>optional string timeSeriesClassifier = 1;</code>
       */
      public Builder setTimeSeriesClassifierBytes(
          com.google.protobuf.ByteString value) {
        // Stores the bytes as given; getTimeSeriesClassifier decodes them later and caches the
        // String only if they are valid UTF-8.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        timeSeriesClassifier_ = value;
        onChanged();
        return this;
      }
      
      // optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;
      private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel timeSeriesModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
      /**
       * Null until a nested builder is requested; once created it owns the model and
       * timeSeriesModel_ is set to null, so every access must check this field first.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder> timeSeriesModelBuilder_;
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public boolean hasTimeSeriesModel() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getTimeSeriesModel() {
        // Reads from whichever of the two holders currently owns the value.
        if (timeSeriesModelBuilder_ == null) {
          return timeSeriesModel_;
        } else {
          return timeSeriesModelBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public Builder setTimeSeriesModel(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel value) {
        if (timeSeriesModelBuilder_ == null) {
          // The null check applies here; when a field builder exists the value is handed to it.
          if (value == null) {
            throw new NullPointerException();
          }
          timeSeriesModel_ = value;
          onChanged();
        } else {
          timeSeriesModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public Builder setTimeSeriesModel(
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder builderForValue) {
        if (timeSeriesModelBuilder_ == null) {
          // build on the given Builder throws if that nested model is incomplete, so an incomplete
          // model cannot be stored this way.
          timeSeriesModel_ = builderForValue.build();
          onChanged();
        } else {
          timeSeriesModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public Builder mergeTimeSeriesModel(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel value) {
        if (timeSeriesModelBuilder_ == null) {
          // Merges only when a real model is already present. Otherwise the incoming model is
          // stored as is, so merging into an absent field behaves like a set.
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              timeSeriesModel_ != com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance()) {
            timeSeriesModel_ =
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.newBuilder(timeSeriesModel_).mergeFrom(value).buildPartial();
          } else {
            timeSeriesModel_ = value;
          }
          onChanged();
        } else {
          timeSeriesModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public Builder clearTimeSeriesModel() {
        // Clears the value and the presence bit; an existing field builder is emptied in place.
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
          onChanged();
        } else {
          timeSeriesModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder getTimeSeriesModelBuilder() {
        // Marks the field present even if the caller never changes the returned builder, so
        // hasTimeSeriesModel then returns true and an empty model is written.
        bitField0_ |= 0x00000002;
        onChanged();
        return getTimeSeriesModelFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder() {
        // Returns a live view without building a message, which is cheaper when only reading.
        if (timeSeriesModelBuilder_ != null) {
          return timeSeriesModelBuilder_.getMessageOrBuilder();
        } else {
          return timeSeriesModel_;
        }
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel timeSeriesModel = 2;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder> 
          getTimeSeriesModelFieldBuilder() {
        // Created on first need and seeded with the current model; isClean tells it whether this
        // Builder has unreported changes.
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModelBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder>(
                  timeSeriesModel_,
                  getParentForChildren(),
                  isClean());
          // Ownership passes to the field builder, so the plain field is cleared to avoid two
          // diverging copies.
          timeSeriesModel_ = null;
        }
        return timeSeriesModelBuilder_;
      }
      
      // optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;
      private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel shortTimeSeries_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
      /**
       * Field builder for field 3; follows the same ownership rule as timeSeriesModelBuilder_.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder> shortTimeSeriesBuilder_;
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public boolean hasShortTimeSeries() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel getShortTimeSeries() {
        // Reads from the field builder once it exists, otherwise from the plain field.
        if (shortTimeSeriesBuilder_ == null) {
          return shortTimeSeries_;
        } else {
          return shortTimeSeriesBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public Builder setShortTimeSeries(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel value) {
        if (shortTimeSeriesBuilder_ == null) {
          // Null is rejected only when no field builder exists yet; otherwise the value is passed
          // to it.
          if (value == null) {
            throw new NullPointerException();
          }
          shortTimeSeries_ = value;
          onChanged();
        } else {
          shortTimeSeriesBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public Builder setShortTimeSeries(
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder builderForValue) {
        if (shortTimeSeriesBuilder_ == null) {
          shortTimeSeries_ = builderForValue.build();
          onChanged();
        } else {
          shortTimeSeriesBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public Builder mergeShortTimeSeries(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel value) {
        if (shortTimeSeriesBuilder_ == null) {
          // Merges only into a present, non-default short series model; otherwise the incoming
          // value is stored directly.
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              shortTimeSeries_ != com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance()) {
            shortTimeSeries_ =
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.newBuilder(shortTimeSeries_).mergeFrom(value).buildPartial();
          } else {
            shortTimeSeries_ = value;
          }
          onChanged();
        } else {
          shortTimeSeriesBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public Builder clearShortTimeSeries() {
        if (shortTimeSeriesBuilder_ == null) {
          shortTimeSeries_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.getDefaultInstance();
          onChanged();
        } else {
          shortTimeSeriesBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder getShortTimeSeriesBuilder() {
        // Requesting the builder sets bit 0x4, so the short series is written even if left empty.
        bitField0_ |= 0x00000004;
        onChanged();
        return getShortTimeSeriesFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder getShortTimeSeriesOrBuilder() {
        if (shortTimeSeriesBuilder_ != null) {
          return shortTimeSeriesBuilder_.getMessageOrBuilder();
        } else {
          return shortTimeSeries_;
        }
      }
      /**
       * <code>optional .timeseries.ProtoITimeSeriesModel shortTimeSeries = 3;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder> 
          getShortTimeSeriesFieldBuilder() {
        // Created lazily on first request; the plain shortTimeSeries_ is nulled afterwards because
        // the field builder now owns the value.
        if (shortTimeSeriesBuilder_ == null) {
          shortTimeSeriesBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder>(
                  shortTimeSeries_,
                  getParentForChildren(),
                  isClean());
          shortTimeSeries_ = null;
        }
        return shortTimeSeriesBuilder_;
      }
      
      // optional string timeSeriesFailureMessage = 4;
      private java.lang.Object timeSeriesFailureMessage_ = "";
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public boolean hasTimeSeriesFailureMessage() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public java.lang.String getTimeSeriesFailureMessage() {
        // Lazy decoding with caching only for valid UTF-8, as for the other string fields.
        java.lang.Object ref = timeSeriesFailureMessage_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            timeSeriesFailureMessage_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public com.google.protobuf.ByteString
          getTimeSeriesFailureMessageBytes() {
        java.lang.Object ref = timeSeriesFailureMessage_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          timeSeriesFailureMessage_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public Builder setTimeSeriesFailureMessage(
          java.lang.String value) {
        // Null is rejected; the failure message is then stored and bit 0x8 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        timeSeriesFailureMessage_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public Builder clearTimeSeriesFailureMessage() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Resets to the empty default and clears presence.
        timeSeriesFailureMessage_ = getDefaultInstance().getTimeSeriesFailureMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string timeSeriesFailureMessage = 4;</code>
       */
      public Builder setTimeSeriesFailureMessageBytes(
          com.google.protobuf.ByteString value) {
        // Stores raw bytes; decoding happens on the next string read.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        timeSeriesFailureMessage_ = value;
        onChanged();
        return this;
      }
      
      // optional string localLevelClassifier = 5;
      private java.lang.Object localLevelClassifier_ = "";
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public boolean hasLocalLevelClassifier() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public java.lang.String getLocalLevelClassifier() {
        // Lazy decoding with caching only for valid UTF-8.
        java.lang.Object ref = localLevelClassifier_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            localLevelClassifier_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public com.google.protobuf.ByteString
          getLocalLevelClassifierBytes() {
        java.lang.Object ref = localLevelClassifier_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          localLevelClassifier_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public Builder setLocalLevelClassifier(
          java.lang.String value) {
        // Null is rejected; otherwise the value is stored and bit 0x10 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        localLevelClassifier_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public Builder clearLocalLevelClassifier() {
        bitField0_ = (bitField0_ & ~0x00000010);
        localLevelClassifier_ = getDefaultInstance().getLocalLevelClassifier();
        onChanged();
        return this;
      }
      /**
       * <code>optional string localLevelClassifier = 5;</code>
       */
      public Builder setLocalLevelClassifierBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        localLevelClassifier_ = value;
        onChanged();
        return this;
      }
      
      // optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;
      private com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
      /**
       * Field builder for field 6; null until requested, after which localLevelKalmanFilterModel_
       * is null and reads must go through it.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder> localLevelKalmanFilterModelBuilder_;
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public boolean hasLocalLevelKalmanFilterModel() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
        // Reads from whichever holder owns the Kalman filter model.
        if (localLevelKalmanFilterModelBuilder_ == null) {
          return localLevelKalmanFilterModel_;
        } else {
          return localLevelKalmanFilterModelBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public Builder setLocalLevelKalmanFilterModel(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel value) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          localLevelKalmanFilterModel_ = value;
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000020;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public Builder setLocalLevelKalmanFilterModel(
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder builderForValue) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          // Builds the given builder, which throws if that model is incomplete.
          localLevelKalmanFilterModel_ = builderForValue.build();
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000020;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public Builder mergeLocalLevelKalmanFilterModel(com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel value) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          // Merges into an existing present model; otherwise the incoming model is stored
          // directly, as in mergeTimeSeriesModel.
          if (((bitField0_ & 0x00000020) == 0x00000020) &&
              localLevelKalmanFilterModel_ != com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.getDefaultInstance()) {
            localLevelKalmanFilterModel_ =
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.newBuilder(localLevelKalmanFilterModel_).mergeFrom(value).buildPartial();
          } else {
            localLevelKalmanFilterModel_ = value;
          }
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000020;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public Builder clearLocalLevelKalmanFilterModel() {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModel_ = com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder getLocalLevelKalmanFilterModelBuilder() {
        // Marks field 6 present as soon as its builder is requested.
        bitField0_ |= 0x00000020;
        onChanged();
        return getLocalLevelKalmanFilterModelFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder() {
        if (localLevelKalmanFilterModelBuilder_ != null) {
          return localLevelKalmanFilterModelBuilder_.getMessageOrBuilder();
        } else {
          return localLevelKalmanFilterModel_;
        }
      }
      /**
       * <code>optional .timeseries.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel = 6;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder> 
          getLocalLevelKalmanFilterModelFieldBuilder() {
        // Lazily created and seeded with the current model and this Builder's clean state.
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModelBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel.Builder, com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder>(
                  localLevelKalmanFilterModel_,
                  getParentForChildren(),
                  isClean());
          // The plain field is nulled because the field builder now owns the value.
          localLevelKalmanFilterModel_ = null;
        }
        return localLevelKalmanFilterModelBuilder_;
      }
      
      // optional string localLevelFailureMessage = 7;
      private java.lang.Object localLevelFailureMessage_ = "";
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public boolean hasLocalLevelFailureMessage() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public java.lang.String getLocalLevelFailureMessage() {
        // Lazy decoding with caching only for valid UTF-8.
        java.lang.Object ref = localLevelFailureMessage_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            localLevelFailureMessage_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public com.google.protobuf.ByteString
          getLocalLevelFailureMessageBytes() {
        java.lang.Object ref = localLevelFailureMessage_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          localLevelFailureMessage_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public Builder setLocalLevelFailureMessage(
          java.lang.String value) {
        // Null is rejected; otherwise the value is stored and bit 0x40 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        localLevelFailureMessage_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public Builder clearLocalLevelFailureMessage() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Resets to the empty default and clears bit 0x40.
        localLevelFailureMessage_ = getDefaultInstance().getLocalLevelFailureMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string localLevelFailureMessage = 7;</code>
       */
      public Builder setLocalLevelFailureMessageBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        localLevelFailureMessage_ = value;
        onChanged();
        return this;
      }
      
      // optional string snpmClassifier = 8;
      private java.lang.Object snpmClassifier_ = "";
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public boolean hasSnpmClassifier() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public java.lang.String getSnpmClassifier() {
        // Lazy decoding with caching only for valid UTF-8.
        java.lang.Object ref = snpmClassifier_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            snpmClassifier_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public com.google.protobuf.ByteString
          getSnpmClassifierBytes() {
        java.lang.Object ref = snpmClassifier_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          snpmClassifier_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public Builder setSnpmClassifier(
          java.lang.String value) {
        // Null is rejected; otherwise the value is stored and bit 0x80 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        snpmClassifier_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public Builder clearSnpmClassifier() {
        bitField0_ = (bitField0_ & ~0x00000080);
        snpmClassifier_ = getDefaultInstance().getSnpmClassifier();
        onChanged();
        return this;
      }
      /**
       * <code>optional string snpmClassifier = 8;</code>
       */
      public Builder setSnpmClassifierBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        snpmClassifier_ = value;
        onChanged();
        return this;
      }
      
      // optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;
      private com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel stationaryNonParametricModel_ = com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance();
      /**
       * Field builder for field 9, following the same ownership rule as the other nested fields.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder> stationaryNonParametricModelBuilder_;
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public boolean hasStationaryNonParametricModel() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel getStationaryNonParametricModel() {
        // Reads from whichever holder owns the nonparametric model.
        if (stationaryNonParametricModelBuilder_ == null) {
          return stationaryNonParametricModel_;
        } else {
          return stationaryNonParametricModelBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public Builder setStationaryNonParametricModel(com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel value) {
        if (stationaryNonParametricModelBuilder_ == null) {
          // Null is rejected only while no field builder exists.
          if (value == null) {
            throw new NullPointerException();
          }
          stationaryNonParametricModel_ = value;
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public Builder setStationaryNonParametricModel(
          com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder builderForValue) {
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = builderForValue.build();
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public Builder mergeStationaryNonParametricModel(com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel value) {
        if (stationaryNonParametricModelBuilder_ == null) {
          // Merges only into a present, non-default model; otherwise the incoming model is stored
          // directly.
          if (((bitField0_ & 0x00000100) == 0x00000100) &&
              stationaryNonParametricModel_ != com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance()) {
            stationaryNonParametricModel_ =
              com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.newBuilder(stationaryNonParametricModel_).mergeFrom(value).buildPartial();
          } else {
            stationaryNonParametricModel_ = value;
          }
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public Builder clearStationaryNonParametricModel() {
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance();
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder getStationaryNonParametricModelBuilder() {
        // Marks field 9 present as soon as its builder is requested.
        bitField0_ |= 0x00000100;
        onChanged();
        return getStationaryNonParametricModelFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder() {
        if (stationaryNonParametricModelBuilder_ != null) {
          return stationaryNonParametricModelBuilder_.getMessageOrBuilder();
        } else {
          return stationaryNonParametricModel_;
        }
      }
      /**
       * <code>optional .timeseries.ProtoStationaryNonParametricModel stationaryNonParametricModel = 9;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder> 
          getStationaryNonParametricModelFieldBuilder() {
        // Lazily created; stationaryNonParametricModel_ is nulled afterwards because ownership
        // moves to the field builder.
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModelBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder>(
                  stationaryNonParametricModel_,
                  getParentForChildren(),
                  isClean());
          stationaryNonParametricModel_ = null;
        }
        return stationaryNonParametricModelBuilder_;
      }
      
      // optional string snpmFailureMessage = 10;
      private java.lang.Object snpmFailureMessage_ = "";
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public boolean hasSnpmFailureMessage() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public java.lang.String getSnpmFailureMessage() {
        // Lazy decoding with caching only for valid UTF-8.
        java.lang.Object ref = snpmFailureMessage_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            snpmFailureMessage_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public com.google.protobuf.ByteString
          getSnpmFailureMessageBytes() {
        java.lang.Object ref = snpmFailureMessage_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          snpmFailureMessage_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public Builder setSnpmFailureMessage(
          java.lang.String value) {
        // Null is rejected; otherwise the value is stored and bit 0x200 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        snpmFailureMessage_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public Builder clearSnpmFailureMessage() {
        bitField0_ = (bitField0_ & ~0x00000200);
        snpmFailureMessage_ = getDefaultInstance().getSnpmFailureMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string snpmFailureMessage = 10;</code>
       */
      public Builder setSnpmFailureMessageBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        snpmFailureMessage_ = value;
        onChanged();
        return this;
      }
      
      // optional int32 observationInterval = 11;
      private int observationInterval_ ;
      /**
       * <code>optional int32 observationInterval = 11;</code>
       */
      public boolean hasObservationInterval() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional int32 observationInterval = 11;</code>
       */
      public int getObservationInterval() {
        return observationInterval_;
      }
      /**
       * <code>optional int32 observationInterval = 11;</code>
       */
      public Builder setObservationInterval(int value) {
        // Any int is accepted, including 0 and negatives; setting 0 still marks the field present,
        // so it is written (as 2 bytes).
        bitField0_ |= 0x00000400;
        observationInterval_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 observationInterval = 11;</code>
       */
      public Builder clearObservationInterval() {
        bitField0_ = (bitField0_ & ~0x00000400);
        // Resets to 0 and clears presence, so the field is no longer written.
        observationInterval_ = 0;
        onChanged();
        return this;
      }
      
      // optional string distRating = 12;
      private java.lang.Object distRating_ = "";
      /**
       * <code>optional string distRating = 12;</code>
       */
      public boolean hasDistRating() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * <code>optional string distRating = 12;</code>
       */
      public java.lang.String getDistRating() {
        // Lazy decoding with caching only for valid UTF-8.
        java.lang.Object ref = distRating_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            distRating_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string distRating = 12;</code>
       */
      public com.google.protobuf.ByteString
          getDistRatingBytes() {
        java.lang.Object ref = distRating_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          distRating_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string distRating = 12;</code>
       */
      public Builder setDistRating(
          java.lang.String value) {
        // Null is rejected; otherwise the value is stored and bit 0x800 set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        distRating_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string distRating = 12;</code>
       */
      public Builder clearDistRating() {
        bitField0_ = (bitField0_ & ~0x00000800);
        // Resets to the empty default and clears bit 0x800.
        distRating_ = getDefaultInstance().getDistRating();
        onChanged();
        return this;
      }
      /**
       * <code>optional string distRating = 12;</code>
       */
      public Builder setDistRatingBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        distRating_ = value;
        onChanged();
        return this;
      }
      
      // optional double distScore = 13;
      private double distScore_ ;
      /**
       * <code>optional double distScore = 13;</code>
       */
      public boolean hasDistScore() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * <code>optional double distScore = 13;</code>
       */
      public double getDistScore() {
        return distScore_;
      }
      /**
       * <code>optional double distScore = 13;</code>
       */
      public Builder setDistScore(double value) {
        // Any double is stored as given, with no range check; the bit makes it present even when
        // 0.0.
        bitField0_ |= 0x00001000;
        distScore_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double distScore = 13;</code>
       */
      public Builder clearDistScore() {
        bitField0_ = (bitField0_ & ~0x00001000);
        // Resets to 0.0 and clears bit 0x1000.
        distScore_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double minValue = 14;
      private double minValue_ ;
      /**
       * <code>optional double minValue = 14;</code>
       */
      public boolean hasMinValue() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * <code>optional double minValue = 14;</code>
       */
      public double getMinValue() {
        return minValue_;
      }
      /**
       * <code>optional double minValue = 14;</code>
       */
      public Builder setMinValue(double value) {
        // Stored as given; presence bit 0x2000 makes an explicit 0.0 distinguishable from an
        // absent value.
        bitField0_ |= 0x00002000;
        minValue_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double minValue = 14;</code>
       */
      public Builder clearMinValue() {
        bitField0_ = (bitField0_ & ~0x00002000);
        minValue_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double learnedControlFactor = 15;
      private double learnedControlFactor_ ;
      /**
       * <code>optional double learnedControlFactor = 15;</code>
       */
      public boolean hasLearnedControlFactor() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * <code>optional double learnedControlFactor = 15;</code>
       */
      public double getLearnedControlFactor() {
        return learnedControlFactor_;
      }
      /**
       * <code>optional double learnedControlFactor = 15;</code>
       */
      public Builder setLearnedControlFactor(double value) {
        // Stored as given; presence bit 0x4000.
        bitField0_ |= 0x00004000;
        learnedControlFactor_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double learnedControlFactor = 15;</code>
       */
      public Builder clearLearnedControlFactor() {
        bitField0_ = (bitField0_ & ~0x00004000);
        // Resets to 0.0 and clears presence, so the factor is not written.
        learnedControlFactor_ = 0D;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:timeseries.ProtoModelLearningResult)
    }
    
    static {
      // The default instance is built with the no-init constructor and then given empty field
      // values, before any caller can obtain it.
      defaultInstance = new ProtoModelLearningResult(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:timeseries.ProtoModelLearningResult)
  }
  
  /**
   * Descriptor of this message, taken from the file descriptor in the static block below.
   */
  private static final com.google.protobuf.Descriptors.Descriptor
    internal_static_timeseries_ProtoModelLearningResult_descriptor;
  /**
   * Reflection accessor table built in the static block below from the descriptor and the field
   * names.
   */
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_timeseries_ProtoModelLearningResult_fieldAccessorTable;
  
  /**
   * File-level descriptor, available once this class's static initialisation has finished.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the schema definition, split into string pieces; its field numbers and
    // types must stay consistent with the tags, masks and accessor names used throughout this
    // class.
    java.lang.String[] descriptorData = {
      "\n\031ModelLearningResult.proto\022\ntimeseries\032\026" +
      "ITimeSeriesModel.proto\032\030IKalmanFilterMod" +
      "el.proto\032\"StationaryNonParametricModel.p" +
      "roto\"\372\004\n\030ProtoModelLearningResult\022\034\n\024tim" +
      "eSeriesClassifier\030\001 \001(\t\022:\n\017timeSeriesMod" +
      "el\030\002 \001(\0132!.timeseries.ProtoITimeSeriesMod" +
      "el\022:\n\017shortTimeSeries\030\003 \001(\0132!.timeseries" +
      ".ProtoITimeSeriesModel\022 \n\030timeSeriesFail" +
      "ureMessage\030\004 \001(\t\022\034\n\024localLevelClassifier\030" +
      "\005 \001(\t\022i\n\033localLevelKalmanFilterModel\030\006 \001(" +
      "\0132D.timeseries.ProtoIKalmanFilterModel.Pr" +
      "otoLocalLevelKalmanFilterModel\022 \n\030localLe" +
      "velFailureMessage\030\007 \001(\t\022\026\n\016snpmClassifier",
      "\030\010 \001(\t\022S\n\034stationaryNonParametricModel\030\t " +
      "\001(\0132-.timeseries.ProtoStationaryNonParame" +
      "tricModel\022\032\n\022snpmFailureMessage\030\n \001(\t\022\033\n\023" +
      "observationInterval\030\013 \001(\005\022\022\n\ndistRating\030" +
      "\014 \001(\t\022\021\n\tdistScore\030\r \001(\001\022\020\n\010minValue\030\016 \001" +
      "(\001\022\034\n\024learnedControlFactor\030\017 \001(\001BW\n5com." +
      "snc.clotho.itom.analytics.common.stats.timeseriesB\036" +
      "ProtoModelLearningResultSchema"
    };
    // The callback records the built root descriptor; returning null means no extension registry
    // is needed.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // The file descriptor is built from the serialized data together with the three dependency
    // schemas' descriptors, which resolve the nested model types.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.getDescriptor(),
          com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.getDescriptor(),
          com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.getDescriptor(),
        }, assigner);
    // The schema declares a single message, so it sits at index 0.
    internal_static_timeseries_ProtoModelLearningResult_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are listed in field-number order, 1 to 15; the accessor table derives the has, get
    // and set method names from them, so renaming an accessor requires changing its name here.
    internal_static_timeseries_ProtoModelLearningResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_timeseries_ProtoModelLearningResult_descriptor,
        new java.lang.String[] { "TimeSeriesClassifier", "TimeSeriesModel", "ShortTimeSeries", "TimeSeriesFailureMessage", "LocalLevelClassifier", "LocalLevelKalmanFilterModel", "LocalLevelFailureMessage", "SnpmClassifier", "StationaryNonParametricModel", "SnpmFailureMessage", "ObservationInterval", "DistRating", "DistScore", "MinValue", "LearnedControlFactor", });
    // These calls make sure the dependency schema classes are initialised along with this one.
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.getDescriptor();
    com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.getDescriptor();
    com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.getDescriptor();
  }
  
  // @@protoc_insertion_point(outer_class_scope)
}

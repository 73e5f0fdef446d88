/*
 * Holds a protobuf message with two required int64 values (originTime, horizonTime), one required
 * double (controlFactor) and two repeated double lists (binValue, zScore), together with its
 * Builder and the static descriptor state that reflection relies on. Data comes in through the
 * parsing constructor, which PARSER and every parseFrom overload reach, or through the Builder's
 * setters, and it goes out through writeTo together with getSerializedSize. The Builder tracks
 * which scalars are set and which lists it owns privately. buildPartial hands those lists to the
 * message as read-only and gives up ownership, so any later builder edit copies the list first.
 * build and isInitialized reject a message until all three scalars are set.
 */
package com.draritra.clotho.itom.analytics.common.stats.nonparametric;

public final class ProtoStationaryNonParametricModelSchema {
  /**
   * The outer class is never instantiated; it only groups the message, its read interface and the
   * static descriptor fields.
   */
  private ProtoStationaryNonParametricModelSchema() {}
  /**
   * No extensions are declared for this schema, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Instances come only from the parsing constructor, the no-init constructor used for
   * defaultInstance, or Builder.buildPartial; no public method changes a field afterwards.
   */
  public static final class ProtoStationaryNonParametricModel extends
      com.google.protobuf.GeneratedMessage
      implements ProtoStationaryNonParametricModelOrBuilder {
    // Use ProtoStationaryNonParametricModel.newBuilder() to construct.
    private ProtoStationaryNonParametricModel(Builder builder) {
      // Only the unknown fields are taken here; buildPartial copies the known field values into
      // the new object after this constructor returns.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * The boolean only picks this overload; it is used once, for defaultInstance, whose fields the
     * static block then fills through initFields.
     */
    private ProtoStationaryNonParametricModel(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }
    
    /**
     * Shared empty message: its bitField0_ stays 0, so every has method returns false and both
     * lists are empty.
     */
    private static final ProtoStationaryNonParametricModel defaultInstance;
    public static ProtoStationaryNonParametricModel getDefaultInstance() {
      return defaultInstance;
    }
    
    /**
     * Returns the same shared instance as getDefaultInstance, no matter which message it is called
     * on.
     */
    public ProtoStationaryNonParametricModel getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final com.google.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final com.google.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tag/value pairs until end of input, keeping the last value for a repeated scalar tag
     * and appending for list tags.
     */
    private ProtoStationaryNonParametricModel(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Runs first so that fields missing from the input read as 0 and empty lists rather than
      // null.
      initFields();
      // Local bits 0x08 and 0x10 record whether this parse has already allocated a fresh ArrayList
      // for binValue_ or zScore_; they are separate from bitField0_, which records scalar
      // presence.
      int mutable_bitField0_ = 0;
      com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A tag is fieldNumber << 3 | wireType, and readTag returns 0 at end of input, which
          // stops the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tags this schema does not know are kept in unknownFields; parseUnknownField returns
            // false on an end-group tag, which also ends the loop.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // 8 = 1 << 3 | 0: field 1 as a varint. Setting bit 0x01 makes hasOriginTime true even
            // when the value read is 0.
            case 8: {
              bitField0_ |= 0x00000001;
              originTime_ = input.readInt64();
              break;
            }
            // 16 = 2 << 3 | 0: field 2 as a varint.
            case 16: {
              bitField0_ |= 0x00000002;
              horizonTime_ = input.readInt64();
              break;
            }
            // 25 = 3 << 3 | 1: field 3 as a fixed 64-bit value, read as an 8-byte double.
            case 25: {
              bitField0_ |= 0x00000004;
              controlFactor_ = input.readDouble();
              break;
            }
            // 33 = 4 << 3 | 1: a single unpacked double. The list is allocated on the first
            // element only, so a message without this field keeps the shared empty list from
            // initFields.
            case 33: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                binValue_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00000008;
              }
              binValue_.add(input.readDouble());
              break;
            }
            // 34 = 4 << 3 | 2: a packed run whose length counts bytes, so 24 bytes yield 3
            // doubles. pushLimit confines reads to the run, and popLimit restores the outer limit
            // so the fields that follow are read.
            case 34: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              // The list is allocated only if the run has bytes, so a zero-length run leaves the
              // empty list as it is.
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008) && input.getBytesUntilLimit() > 0) {
                binValue_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00000008;
              }
              while (input.getBytesUntilLimit() > 0) {
                binValue_.add(input.readDouble());
              }
              input.popLimit(limit);
              break;
            }
            // 41 = 5 << 3 | 1: a single unpacked double for zScore, allocated lazily like
            // binValue.
            case 41: {
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                zScore_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00000010;
              }
              zScore_.add(input.readDouble());
              break;
            }
            // 42 = 5 << 3 | 2: a packed zScore run, handled the same way as the binValue run.
            case 42: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010) && input.getBytesUntilLimit() > 0) {
                zScore_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00000010;
              }
              while (input.getBytesUntilLimit() > 0) {
                zScore_.add(input.readDouble());
              }
              input.popLimit(limit);
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partially filled message is attached so that callers such as Builder.mergeFrom can
        // recover the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are rewrapped as a protobuf exception that carries the same partial
        // message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // This block also runs on failure, so even an unfinished message gets read-only lists and
        // built unknown fields.
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          binValue_ = java.util.Collections.unmodifiableList(binValue_);
        }
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          zScore_ = java.util.Collections.unmodifiableList(zScore_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the descriptor that the outer static block sets; it is valid only after that block
     * has run.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor;
    }
    
    /**
     * Binds the shared accessor table to this class and its Builder on first use, so reflective
     * get and set calls reach the methods below.
     */
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.internal_static_timeseries_ProtoStationaryNonParametricModel_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.class, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder.class);
    }
    
    /**
     * Every parseFrom overload and Builder.mergeFrom go through this parser. parsePartialFrom
     * skips the required-field check, while the library's parseFrom methods call it and then
     * reject messages that lack required fields.
     */
    public static com.google.protobuf.Parser<ProtoStationaryNonParametricModel> PARSER =
        new com.google.protobuf.AbstractParser<ProtoStationaryNonParametricModel>() {
      public ProtoStationaryNonParametricModel parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        // Each call builds a new message straight from the stream.
        return new ProtoStationaryNonParametricModel(input, extensionRegistry);
      }
    };
    
    @java.lang.Override
    public com.google.protobuf.Parser<ProtoStationaryNonParametricModel> getParserForType() {
      return PARSER;
    }
    
    /**
     * Bits 0x01, 0x02 and 0x04 mark originTime, horizonTime and controlFactor as present; without
     * them a set 0 could not be told apart from an unset field.
     */
    private int bitField0_;
    // required int64 originTime = 1;
    public static final int ORIGINTIME_FIELD_NUMBER = 1;
    /**
     * Holds 0 when unset, so a caller must check hasOriginTime to tell a real 0 apart.
     */
    private long originTime_;
    /**
     * <code>required int64 originTime = 1;</code>
     */
    public boolean hasOriginTime() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required int64 originTime = 1;</code>
     */
    public long getOriginTime() {
      return originTime_;
    }
    
    // required int64 horizonTime = 2;
    public static final int HORIZONTIME_FIELD_NUMBER = 2;
    private long horizonTime_;
    /**
     * <code>required int64 horizonTime = 2;</code>
     */
    public boolean hasHorizonTime() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required int64 horizonTime = 2;</code>
     */
    public long getHorizonTime() {
      return horizonTime_;
    }
    
    // required double controlFactor = 3;
    public static final int CONTROLFACTOR_FIELD_NUMBER = 3;
    private double controlFactor_;
    /**
     * <code>required double controlFactor = 3;</code>
     */
    public boolean hasControlFactor() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required double controlFactor = 3;</code>
     */
    public double getControlFactor() {
      return controlFactor_;
    }
    
    // repeated double binValue = 4;
    public static final int BINVALUE_FIELD_NUMBER = 4;
    /**
     * Returned without copying; every path shown stores an unmodifiable list here (the empty list,
     * a list wrapped after parsing, or one handed over by buildPartial).
     */
    private java.util.List<Double> binValue_;
    /**
     * <code>repeated double binValue = 4;</code>
     */
    public java.util.List<Double>
        getBinValueList() {
      return binValue_;
    }
    /**
     * <code>repeated double binValue = 4;</code>
     */
    public int getBinValueCount() {
      return binValue_.size();
    }
    /**
     * <code>repeated double binValue = 4;</code>
     */
    public double getBinValue(int index) {
      // Unboxes the stored Double; an index outside 0 to count - 1 throws
      // IndexOutOfBoundsException.
      return binValue_.get(index);
    }
    
    // repeated double zScore = 5;
    public static final int ZSCORE_FIELD_NUMBER = 5;
    private java.util.List<Double> zScore_;
    /**
     * <code>repeated double zScore = 5;</code>
     */
    public java.util.List<Double>
        getZScoreList() {
      return zScore_;
    }
    /**
     * <code>repeated double zScore = 5;</code>
     */
    public int getZScoreCount() {
      return zScore_.size();
    }
    /**
     * <code>repeated double zScore = 5;</code>
     */
    public double getZScore(int index) {
      // Same rule as getBinValue: the index must be below getZScoreCount.
      return zScore_.get(index);
    }
    
    /**
     * Sets defaults without touching bitField0_, so the has methods stay false.
     */
    private void initFields() {
      originTime_ = 0L;
      horizonTime_ = 0L;
      controlFactor_ = 0D;
      binValue_ = java.util.Collections.emptyList();
      zScore_ = java.util.Collections.emptyList();
    }
    /**
     * Cache values: -1 means not yet checked, 0 means false, 1 means true. The cache holds because
     * the message never changes.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;
    
      // Only the three required scalars are checked; both repeated lists may be empty.
      if (!hasOriginTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasHorizonTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasControlFactor()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing; the result itself is not used here.
      getSerializedSize();
      // Only present scalars are written, so an unset field stays unset after a write and a
      // reparse.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, originTime_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(2, horizonTime_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeDouble(3, controlFactor_);
      }
      // Each element goes out with its own tag as an unpacked double (wire type 1), even though
      // parsing accepts the packed form as well.
      for (int i = 0; i < binValue_.size(); i++) {
        output.writeDouble(4, binValue_.get(i));
      }
      for (int i = 0; i < zScore_.size(); i++) {
        output.writeDouble(5, zScore_.get(i));
      }
      // Unknown fields kept from parsing are written back after the known ones, so data this
      // schema does not describe is preserved.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed; any other value is returned as it stands.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Tag byte plus varint, so originTime = 5 costs 1 + 1 = 2 bytes, while a negative value
      // needs a 10-byte varint, for 11 in all.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(1, originTime_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(2, horizonTime_);
      }
      // A double always costs 1 tag byte plus 8 data bytes, which is 9.
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(3, controlFactor_);
      }
      {
        // Each unpacked element costs 8 data bytes plus a 1-byte tag, since field numbers below 16
        // fit in one tag byte; 3 values give 24 + 3 = 27. This must match the unpacked form that
        // writeTo uses.
        int dataSize = 0;
        dataSize = 8 * getBinValueList().size();
        size += dataSize;
        size += 1 * getBinValueList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getZScoreList().size();
        size += dataSize;
        size += 1 * getZScoreList().size();
      }
      // Unknown fields are counted so the total matches exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is passed to the base class, which supplies the object that actually gets
     * serialized.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * All parseFrom overloads only pick an input kind and delegate to PARSER; an input that lacks
     * a required field throws InvalidProtocolBufferException.
     */
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint byte-length prefix and then exactly that many bytes, so several messages can
     * follow one another in one stream; at a clean end of stream it returns null instead of a
     * message.
     */
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * newBuilder starts empty, while newBuilder(prototype) and toBuilder copy the set fields and
     * lists through mergeFrom.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Used by the library for builders nested in a parent; the parent is notified through
     * onChanged when this builder changes.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code timeseries.ProtoStationaryNonParametricModel}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder {
      /**
       * Returns the same descriptor as the message's getDescriptor.
       */
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.internal_static_timeseries_ProtoStationaryNonParametricModel_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.class, com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.Builder.class);
      }
      
      // Construct using com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets values and every bit. The lists go back to the shared empty list, so the builder no
       * longer owns a mutable copy.
       */
      public Builder clear() {
        super.clear();
        originTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        horizonTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000002);
        controlFactor_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000004);
        binValue_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        zScore_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }
      
      /**
       * buildPartial runs first, so afterwards this builder and the clone share read-only lists,
       * and whichever one edits first makes its own copy.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor;
      }
      
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel getDefaultInstanceForType() {
        return com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance();
      }
      
      /**
       * Same as buildPartial, plus the required-field check; on failure it throws an unchecked
       * exception and the builder keeps its values.
       */
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel build() {
        com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      public com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel buildPartial() {
        com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel result = new com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel(this);
        // Only the presence bits 0x01 to 0x04 pass to the message. Bits 0x08 and 0x10 mean builder
        // ownership of a list, not presence, so they are not copied.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied whether or not their bit is set; an unset one holds 0 from clear or
        // the field initializer.
        result.originTime_ = originTime_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.horizonTime_ = horizonTime_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.controlFactor_ = controlFactor_;
        // The list is wrapped read-only, shared with the message, and the ownership bit is
        // cleared; ensureBinValueIsMutable then copies before any later builder edit, so the built
        // message never sees that edit.
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          binValue_ = java.util.Collections.unmodifiableList(binValue_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.binValue_ = binValue_;
        // Same handover as binValue_, using bit 0x10.
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
          zScore_ = java.util.Collections.unmodifiableList(zScore_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.zScore_ = zScore_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * Any other message type falls back to the base class's reflective merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel) {
          return mergeFrom((com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel other) {
        // The default instance has nothing set, so merging it can change nothing.
        if (other == com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel.getDefaultInstance()) return this;
        // Only scalars set in other overwrite this builder; unset ones leave the current values
        // alone.
        if (other.hasOriginTime()) {
          setOriginTime(other.getOriginTime());
        }
        if (other.hasHorizonTime()) {
          setHorizonTime(other.getHorizonTime());
        }
        if (other.hasControlFactor()) {
          setControlFactor(other.getControlFactor());
        }
        // Lists are appended: this [1.0] merged with other [2.0, 3.0] gives [1.0, 2.0, 3.0].
        if (!other.binValue_.isEmpty()) {
          // When this list is empty, other's read-only list is shared rather than copied, and the
          // cleared bit makes the next edit copy it.
          if (binValue_.isEmpty()) {
            binValue_ = other.binValue_;
            bitField0_ = (bitField0_ & ~0x00000008);
          } else {
            ensureBinValueIsMutable();
            binValue_.addAll(other.binValue_);
          }
          onChanged();
        }
        // zScore follows the same append-or-share rule, using bit 0x10.
        if (!other.zScore_.isEmpty()) {
          if (zScore_.isEmpty()) {
            zScore_ = other.zScore_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureZScoreIsMutable();
            zScore_.addAll(other.zScore_);
          }
          onChanged();
        }
        // Unknown fields from other are merged as well, so they survive a round trip through the
        // builder.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not cached, unlike the message's version, because the builder's fields can change between
       * calls.
       */
      public final boolean isInitialized() {
        if (!hasOriginTime()) {
          
          return false;
        }
        if (!hasHorizonTime()) {
          
          return false;
        }
        if (!hasControlFactor()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses a whole message and then merges it. On a parse error the partial message is still
       * merged before the exception is rethrown, so the builder keeps the fields read so far.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bits 0x01 to 0x04 mark scalar presence, as in the message. Bits 0x08 and 0x10 mean
       * binValue_ or zScore_ is a private ArrayList that may be changed in place; when a bit is
       * clear, that list may be shared and must be copied first.
       */
      private int bitField0_;
      
      // required int64 originTime = 1;
      private long originTime_ ;
      /**
       * <code>required int64 originTime = 1;</code>
       */
      public boolean hasOriginTime() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required int64 originTime = 1;</code>
       */
      public long getOriginTime() {
        return originTime_;
      }
      /**
       * <code>required int64 originTime = 1;</code>
       */
      public Builder setOriginTime(long value) {
        // The bit is set together with the value, so has returns true even for 0; onChanged
        // notifies a parent builder, if there is one.
        bitField0_ |= 0x00000001;
        originTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required int64 originTime = 1;</code>
       */
      public Builder clearOriginTime() {
        // Clears both the value and the bit, so build fails until the field is set again.
        bitField0_ = (bitField0_ & ~0x00000001);
        originTime_ = 0L;
        onChanged();
        return this;
      }
      
      // required int64 horizonTime = 2;
      private long horizonTime_ ;
      /**
       * <code>required int64 horizonTime = 2;</code>
       */
      public boolean hasHorizonTime() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required int64 horizonTime = 2;</code>
       */
      public long getHorizonTime() {
        return horizonTime_;
      }
      /**
       * <code>required int64 horizonTime = 2;</code>
       */
      public Builder setHorizonTime(long value) {
        // Same pattern as setOriginTime, using bit 0x02.
        bitField0_ |= 0x00000002;
        horizonTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required int64 horizonTime = 2;</code>
       */
      public Builder clearHorizonTime() {
        // Same pattern as clearOriginTime, using bit 0x02.
        bitField0_ = (bitField0_ & ~0x00000002);
        horizonTime_ = 0L;
        onChanged();
        return this;
      }
      
      // required double controlFactor = 3;
      private double controlFactor_ ;
      /**
       * <code>required double controlFactor = 3;</code>
       */
      public boolean hasControlFactor() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required double controlFactor = 3;</code>
       */
      public double getControlFactor() {
        return controlFactor_;
      }
      /**
       * <code>required double controlFactor = 3;</code>
       */
      public Builder setControlFactor(double value) {
        // Same pattern, using bit 0x04; any double, including NaN, is stored as given.
        bitField0_ |= 0x00000004;
        controlFactor_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required double controlFactor = 3;</code>
       */
      public Builder clearControlFactor() {
        // Same pattern as clearOriginTime, using bit 0x04.
        bitField0_ = (bitField0_ & ~0x00000004);
        controlFactor_ = 0D;
        onChanged();
        return this;
      }
      
      // repeated double binValue = 4;
      private java.util.List<Double> binValue_ = java.util.Collections.emptyList();
      /**
       * Copy-on-write: a list the builder does not own is copied into a new ArrayList once, and
       * later edits then go straight into it.
       */
      private void ensureBinValueIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          binValue_ = new java.util.ArrayList<Double>(binValue_);
          bitField0_ |= 0x00000008;
         }
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public java.util.List<Double>
          getBinValueList() {
        // A read-only view, so callers cannot change the builder's list through it.
        return java.util.Collections.unmodifiableList(binValue_);
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public int getBinValueCount() {
        return binValue_.size();
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public double getBinValue(int index) {
        return binValue_.get(index);
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public Builder setBinValue(
          int index, double value) {
        ensureBinValueIsMutable();
        // index must be below getBinValueCount; ArrayList.set throws otherwise.
        binValue_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public Builder addBinValue(double value) {
        ensureBinValueIsMutable();
        binValue_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public Builder addAllBinValue(
          Iterable<? extends Double> values) {
        ensureBinValueIsMutable();
        // The base-class helper appends every element of values to the list that was just made
        // mutable.
        super.addAll(values, binValue_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double binValue = 4;</code>
       */
      public Builder clearBinValue() {
        // The list is replaced rather than cleared in place, because it may still be shared with a
        // built message.
        binValue_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        onChanged();
        return this;
      }
      
      // repeated double zScore = 5;
      private java.util.List<Double> zScore_ = java.util.Collections.emptyList();
      /**
       * Same copy-on-write rule as ensureBinValueIsMutable, using bit 0x10.
       */
      private void ensureZScoreIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          zScore_ = new java.util.ArrayList<Double>(zScore_);
          bitField0_ |= 0x00000010;
         }
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public java.util.List<Double>
          getZScoreList() {
        return java.util.Collections.unmodifiableList(zScore_);
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public int getZScoreCount() {
        return zScore_.size();
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public double getZScore(int index) {
        return zScore_.get(index);
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public Builder setZScore(
          int index, double value) {
        ensureZScoreIsMutable();
        // index must be below getZScoreCount; ArrayList.set throws otherwise.
        zScore_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public Builder addZScore(double value) {
        ensureZScoreIsMutable();
        zScore_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public Builder addAllZScore(
          Iterable<? extends Double> values) {
        ensureZScoreIsMutable();
        super.addAll(values, zScore_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated double zScore = 5;</code>
       */
      public Builder clearZScore() {
        // Replaced rather than cleared in place, for the same sharing reason as clearBinValue.
        zScore_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
        return this;
      }
    }
    
    static {
      // The no-init constructor leaves the fields unset, and initFields then gives them their zero
      // and empty-list defaults.
      defaultInstance = new ProtoStationaryNonParametricModel(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Read-only accessors implemented by both the message and its Builder, so code can read either
   * one through this type.
   */
  public interface ProtoStationaryNonParametricModelOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // required int64 originTime = 1;
    /**
     * <code>required int64 originTime = 1;</code>
     */
    boolean hasOriginTime();
    /**
     * <code>required int64 originTime = 1;</code>
     */
    long getOriginTime();
    
    // required int64 horizonTime = 2;
    /**
     * <code>required int64 horizonTime = 2;</code>
     */
    boolean hasHorizonTime();
    /**
     * <code>required int64 horizonTime = 2;</code>
     */
    long getHorizonTime();
    
    // required double controlFactor = 3;
    /**
     * <code>required double controlFactor = 3;</code>
     */
    boolean hasControlFactor();
    /**
     * <code>required double controlFactor = 3;</code>
     */
    double getControlFactor();
    
    // repeated double binValue = 4;
    /**
     * <code>repeated double binValue = 4;</code>
     */
    java.util.List<Double> getBinValueList();
    /**
     * <code>repeated double binValue = 4;</code>
     */
    int getBinValueCount();
    /**
     * <code>repeated double binValue = 4;</code>
     */
    double getBinValue(int index);
    
    // repeated double zScore = 5;
    /**
     * <code>repeated double zScore = 5;</code>
     */
    java.util.List<Double> getZScoreList();
    /**
     * <code>repeated double zScore = 5;</code>
     */
    int getZScoreCount();
    /**
     * <code>repeated double zScore = 5;</code>
     */
    double getZScore(int index);
  }
  /**
   * The descriptor of the single message type, taken from the file descriptor in the static block
   * below.
   */
  private static final com.google.protobuf.Descriptors.Descriptor
    internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_timeseries_ProtoStationaryNonParametricModel_fieldAccessorTable;
  
  /**
   * Returns the file descriptor that the assigner below stores while the class is being
   * initialized.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema descriptor read by the protobuf library; its field numbers and types must
    // agree with the tags that the parsing and writing code above uses.
    String[] descriptorData = {
      "\n\"StationaryNonParametricModel.proto\022\nti" +
      "meseries\"\205\001\n!ProtoStationaryNonParametri" +
      "cModel\022\022\n\noriginTime\030\001 \002(\003\022\023\n\013horizonTim" +
      "e\030\002 \002(\003\022\025\n\rcontrolFactor\030\003 \002(\001\022\020\n\010binValu" +
      "e\030\004 \003(\001\022\016\n\006zScore\030\005 \003(\001Bc\n8com.snc.clotho" +
      ".itom.analytics.common.stats.nonparametri" +
      "cB\'ProtoStationaryNonParametricModelSchem" +
      "a"
    };
    // Callback that receives the built FileDescriptor and stores it; it returns null because there
    // are no extensions to register.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // Builds the descriptor from the data with an empty dependency array, then calls the assigner.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
    // Takes the first message type, which is the one this class and its Builder are bound to.
    internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Each name is used to find the matching has, get and set methods by reflection; the order
    // must follow the descriptor's field order.
    internal_static_timeseries_ProtoStationaryNonParametricModel_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_timeseries_ProtoStationaryNonParametricModel_descriptor,
        new String[] { "OriginTime", "HorizonTime", "ControlFactor", "BinValue", "ZScore", });
  }
}

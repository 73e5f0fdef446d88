/*
 * Defines an immutable protobuf message that holds up to three optional nested models: a
 * time-series model, a local-level Kalman filter model and a stationary non-parametric model. It
 * also defines the mutable Builder for that message and the file descriptor that describes it.
 * Parsing goes through PARSER into the stream constructor, which fills fields by wire tag and
 * records which ones are present in bitField0_. writeTo and getSerializedSize read those same bits
 * so that only present fields are emitted. The static initializer at the bottom builds the
 * descriptor from the three dependency schemas, and getDescriptor and the field accessor table
 * depend on it having run.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.ProtoStationaryNonParametricModelSchema.ProtoStationaryNonParametricModelOrBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoIKalmanFilterModelSchema.ProtoIKalmanFilterModel.ProtoLocalLevelKalmanFilterModelOrBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ProtoITimeSeriesModelSchema.ProtoITimeSeriesModelOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Outer holder class with only static members; the message type, its builder and the descriptor
 * plumbing are all nested in it.
 */
public final class ProtoCompoundModelSchema {
  /**
   * The private constructor means the holder itself is never instantiated.
   */
  private ProtoCompoundModelSchema() {}
  /**
   * The body is empty, so the registry passed in is returned unchanged; nothing is registered for
   * this file.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by the message and its Builder, so code that only reads can accept
   * either one.
   */
  public interface ProtoCompoundModelOrBuilder extends MessageOrBuilder {

    /**
     * The has-methods report the presence bit; the plain getters still return a default instance
     * rather than null when a field is absent.
     */
    boolean hasTimeSeriesModel();
    ProtoITimeSeriesModel getTimeSeriesModel();
    ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder();

    boolean hasLocalLevelKalmanFilterModel();
    ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel();
    ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder();

    boolean hasStationaryNonParametricModel();
    ProtoStationaryNonParametricModel getStationaryNonParametricModel();
    ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder();
  }
  /**
   * Immutable message: once constructed, its fields and presence bits are not reassigned, which is
   * what lets the memoized size and initialization flags below stay valid.
   */
  public static final class ProtoCompoundModel extends
      GeneratedMessage
      implements ProtoCompoundModelOrBuilder {
    /**
     * Used by Builder.buildPartial; only the unknown fields are copied here, and buildPartial then
     * assigns the three model fields and bitField0_ directly.
     */
    private ProtoCompoundModel(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only to create defaultInstance in the static block; its fields are filled by initFields
     * there, not here.
     */
    private ProtoCompoundModel(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Assigned once in the static block at the end of the class; getDefaultInstance and
     * getDefaultInstanceForType both return this same object.
     */
    private static final ProtoCompoundModel defaultInstance;
    public static ProtoCompoundModel getDefaultInstance() {
      return defaultInstance;
    }

    public ProtoCompoundModel getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds any fields whose tags this message does not recognize, so they survive a
     * parse-then-write round trip through writeTo.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor behind PARSER; it reads tags until end of input or an end-group tag and
     * fills the fields as it goes.
     */
    private ProtoCompoundModel(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Defaults are set before reading so that any field missing from the input reads back as its
      // type's default instance instead of null.
      initFields();
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input; otherwise the tag is (field number << 3) | wire
          // type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Unrecognized tags are stored in unknownFields; parseUnknownField returns false on an
            // end-group tag, which ends the loop.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a length-delimited embedded
            // message.
            case 10: {
              ProtoITimeSeriesModel.Builder subBuilder = null;
              // If field 1 already appeared earlier in the input, the new occurrence is merged
              // into the earlier value rather than replacing it, as protobuf requires for a
              // singular message field seen twice.
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = timeSeriesModel_.toBuilder();
              }
              timeSeriesModel_ = input.readMessage(ProtoITimeSeriesModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(timeSeriesModel_);
                timeSeriesModel_ = subBuilder.buildPartial();
              }
              // Setting bit 0x1 here is what makes a second occurrence of tag 10 take the merge
              // path above.
              bitField0_ |= 0x00000001;
              break;
            }
            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18); it uses the same
            // merge-on-repeat handling as field 1.
            case 18: {
              ProtoLocalLevelKalmanFilterModel.Builder subBuilder = null;
              if (((bitField0_ & 0x00000002) == 0x00000002)) {
                subBuilder = localLevelKalmanFilterModel_.toBuilder();
              }
              localLevelKalmanFilterModel_ = input.readMessage(ProtoLocalLevelKalmanFilterModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(localLevelKalmanFilterModel_);
                localLevelKalmanFilterModel_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000002;
              break;
            }
            // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26), handled the same way under bit
            // 0x4.
            case 26: {
              ProtoStationaryNonParametricModel.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = stationaryNonParametricModel_.toBuilder();
              }
              stationaryNonParametricModel_ = input.readMessage(ProtoStationaryNonParametricModel.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(stationaryNonParametricModel_);
                stationaryNonParametricModel_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000004;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception so that callers such as
        // Builder.mergeFrom can still merge what was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other I/O error is rewrapped as InvalidProtocolBufferException, so callers see a
        // single exception type that still carries the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // This runs in finally so the unknown fields are set even when parsing fails, which keeps
        // the unfinished message consistent.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the message descriptor that the outer static block assigned from the file
     * descriptor.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ProtoCompoundModelSchema.internal_static_timeseries_ProtoCompoundModel_descriptor;
    }

    /**
     * Reflection table that maps descriptor fields to the accessor names listed in the outer
     * static block; it is lazily bound to this class and Builder on first use.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ProtoCompoundModelSchema.internal_static_timeseries_ProtoCompoundModel_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ProtoCompoundModel.class, Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom below delegates to this parser, which in turn
     * calls the stream constructor.
     */
    public static Parser<ProtoCompoundModel> PARSER =
        new AbstractParser<ProtoCompoundModel>() {
      public ProtoCompoundModel parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ProtoCompoundModel(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public Parser<ProtoCompoundModel> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 is timeSeriesModel, 0x2 is localLevelKalmanFilterModel and 0x4 is
     * stationaryNonParametricModel. For example, a message with fields 1 and 3 set has the value
     * 0x5.
     */
    private int bitField0_;
    /**
     * Wire field number of timeSeriesModel; it matches tag 10 in the parser and the number passed
     * to writeMessage.
     */
    public static final int TIMESERIESMODEL_FIELD_NUMBER = 1;
    private ProtoITimeSeriesModel timeSeriesModel_;
    public boolean hasTimeSeriesModel() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Never null: initFields or buildPartial always assigns either a real value or the default
     * instance.
     */
    public ProtoITimeSeriesModel getTimeSeriesModel() {
      return timeSeriesModel_;
    }
    public ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder() {
      return timeSeriesModel_;
    }

    /**
     * Wire field number of localLevelKalmanFilterModel; it matches tag 18.
     */
    public static final int LOCALLEVELKALMANFILTERMODEL_FIELD_NUMBER = 2;
    private ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel_;
    public boolean hasLocalLevelKalmanFilterModel() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
      return localLevelKalmanFilterModel_;
    }
    public ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder() {
      return localLevelKalmanFilterModel_;
    }

    /**
     * Wire field number of stationaryNonParametricModel; it matches tag 26.
     */
    public static final int STATIONARYNONPARAMETRICMODEL_FIELD_NUMBER = 3;
    private ProtoStationaryNonParametricModel stationaryNonParametricModel_;
    public boolean hasStationaryNonParametricModel() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public ProtoStationaryNonParametricModel getStationaryNonParametricModel() {
      return stationaryNonParametricModel_;
    }
    public ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder() {
      return stationaryNonParametricModel_;
    }

    /**
     * Puts each type's shared default instance in place; it is called by both the parsing
     * constructor and the static block.
     */
    private void initFields() {
      timeSeriesModel_ = ProtoITimeSeriesModel.getDefaultInstance();
      localLevelKalmanFilterModel_ = ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
      stationaryNonParametricModel_ = ProtoStationaryNonParametricModel.getDefaultInstance();
    }
    /**
     * Cached result of isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Only sub-models that are present are checked, so an absent sub-model never makes this
      // message uninitialized.
      if (hasTimeSeriesModel()) {
        if (!getTimeSeriesModel().isInitialized()) {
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
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * getSerializedSize is called first so that this message and its nested sizes are computed and
     * cached before any length prefixes are written.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      // Present fields are written in field-number order, and each one is written only if its
      // presence bit is set.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, timeSeriesModel_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(2, localLevelKalmanFilterModel_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, stationaryNonParametricModel_);
      }
      // Unknown fields are appended after the known ones, so their bytes are preserved on output.
      getUnknownFields().writeTo(output);
    }

    /**
     * A value of -1 means the size has not been computed yet; any other value is the cached byte
     * count.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // computeMessageSize counts the tag, the length varint and the body. For example, a 5-byte
      // timeSeriesModel body adds 1 + 1 + 5 = 7.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(1, timeSeriesModel_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeMessageSize(2, localLevelKalmanFilterModel_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeMessageSize(3, stationaryNonParametricModel_);
      }
      // Unknown fields count toward the size because writeTo emits them too.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is delegated to the GeneratedMessage replacement object, so the message
     * is written in its protobuf byte form.
     */
    @java.lang.Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * The parseFrom variants parse the full input and throw InvalidProtocolBufferException if a
     * present sub-model fails isInitialized; the stream variants can also throw IOException.
     */
    public static ProtoCompoundModel parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ProtoCompoundModel parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ProtoCompoundModel parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ProtoCompoundModel parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ProtoCompoundModel parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ProtoCompoundModel parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes; it returns null if the stream
     * is already at its end before the prefix.
     */
    public static ProtoCompoundModel parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ProtoCompoundModel parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Reads from the CodedInputStream until its end or an end-group tag, rather than using a
     * length prefix.
     */
    public static ProtoCompoundModel parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ProtoCompoundModel parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts a builder holding a copy of the prototype's present fields and unknown fields by way
     * of mergeFrom.
     */
    public static Builder newBuilder(ProtoCompoundModel prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder attached to a parent builder, so edits made through it notify the parent
     * via onChanged.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable builder; each sub-model is held either as a plain message field or, once a nested
     * builder is requested, inside a SingleFieldBuilder, but never both at the same time.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements ProtoCompoundModelOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ProtoCompoundModelSchema.internal_static_timeseries_ProtoCompoundModel_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ProtoCompoundModelSchema.internal_static_timeseries_ProtoCompoundModel_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ProtoCompoundModel.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag alwaysUseFieldBuilders is set, all three field builders are created
       * up front; otherwise each is created lazily by its get...FieldBuilder method.
       */
      private void maybeForceBuilderInitialization() {
        if (ProtoCompoundModel.alwaysUseFieldBuilders) {
          getTimeSeriesModelFieldBuilder();
          getLocalLevelKalmanFilterModelFieldBuilder();
          getStationaryNonParametricModelFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets each field to its default and clears its presence bit; an existing field builder is
       * cleared in place so it stays attached, rather than being discarded.
       */
      public Builder clear() {
        super.clear();
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModel_ = ProtoITimeSeriesModel.getDefaultInstance();
        } else {
          timeSeriesModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModel_ = ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
        } else {
          localLevelKalmanFilterModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = ProtoStationaryNonParametricModel.getDefaultInstance();
        } else {
          stationaryNonParametricModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      /**
       * Copies through buildPartial, so a clone succeeds even when a present sub-model is
       * uninitialized.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ProtoCompoundModelSchema.internal_static_timeseries_ProtoCompoundModel_descriptor;
      }

      public ProtoCompoundModel getDefaultInstanceForType() {
        return ProtoCompoundModel.getDefaultInstance();
      }

      /**
       * Throws if any present sub-model is uninitialized; use buildPartial to skip that check.
       */
      public ProtoCompoundModel build() {
        ProtoCompoundModel result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies the presence bits one by one and takes each value from either the plain field or
       * the field builder, whichever currently holds it.
       */
      public ProtoCompoundModel buildPartial() {
        ProtoCompoundModel result = new ProtoCompoundModel(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // The value is copied even when its bit is clear, so an absent field carries the default
        // instance or a cleared builder's message.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (timeSeriesModelBuilder_ == null) {
          result.timeSeriesModel_ = timeSeriesModel_;
        } else {
          result.timeSeriesModel_ = timeSeriesModelBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (localLevelKalmanFilterModelBuilder_ == null) {
          result.localLevelKalmanFilterModel_ = localLevelKalmanFilterModel_;
        } else {
          result.localLevelKalmanFilterModel_ = localLevelKalmanFilterModelBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        if (stationaryNonParametricModelBuilder_ == null) {
          result.stationaryNonParametricModel_ = stationaryNonParametricModel_;
        } else {
          result.stationaryNonParametricModel_ = stationaryNonParametricModelBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        // Lets the base builder record that its current state has been built, so later edits
        // report changes to a parent again.
        onBuilt();
        return result;
      }

      /**
       * A message of this exact type takes the typed merge below; any other message type falls
       * back to the reflection-based merge in GeneratedMessage.Builder.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof ProtoCompoundModel) {
          return mergeFrom((ProtoCompoundModel)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only fields present in other are merged; fields absent there are left as they are. For
       * example, a builder with field 1 merged with a message holding field 3 ends up with both
       * fields.
       */
      public Builder mergeFrom(ProtoCompoundModel other) {
        // The identity check against the default instance skips merging a message that can hold
        // nothing to merge.
        if (other == ProtoCompoundModel.getDefaultInstance()) return this;
        if (other.hasTimeSeriesModel()) {
          mergeTimeSeriesModel(other.getTimeSeriesModel());
        }
        if (other.hasLocalLevelKalmanFilterModel()) {
          mergeLocalLevelKalmanFilterModel(other.getLocalLevelKalmanFilterModel());
        }
        if (other.hasStationaryNonParametricModel()) {
          mergeStationaryNonParametricModel(other.getStationaryNonParametricModel());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Not memoized, unlike the message version, because the builder's contents can change
       * between calls.
       */
      public final boolean isInitialized() {
        if (hasTimeSeriesModel()) {
          if (!getTimeSeriesModel().isInitialized()) {
            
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

      /**
       * Parses a whole message and then merges it into this builder. If parsing fails, the finally
       * block still merges whatever was read before the error, and then the exception propagates.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ProtoCompoundModel parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ProtoCompoundModel) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message's bitField0_: 0x1, 0x2 and 0x4 for fields 1, 2 and 3.
       */
      private int bitField0_;

      /**
       * Holds the value only while timeSeriesModelBuilder_ is null; once the field builder exists
       * this is set to null and the builder owns the value.
       */
      private ProtoITimeSeriesModel timeSeriesModel_ = ProtoITimeSeriesModel.getDefaultInstance();
      private SingleFieldBuilder<
          ProtoITimeSeriesModel, ProtoITimeSeriesModel.Builder, ProtoITimeSeriesModelOrBuilder> timeSeriesModelBuilder_;
      public boolean hasTimeSeriesModel() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Reads from whichever holder is active, so the result reflects edits made through a nested
       * builder.
       */
      public ProtoITimeSeriesModel getTimeSeriesModel() {
        if (timeSeriesModelBuilder_ == null) {
          return timeSeriesModel_;
        } else {
          return timeSeriesModelBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected explicitly on the plain-field path; on the builder path, the value is
       * handed to the field builder's setMessage.
       */
      public Builder setTimeSeriesModel(ProtoITimeSeriesModel value) {
        if (timeSeriesModelBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          timeSeriesModel_ = value;
          // onChanged tells a parent builder, if there is one, that this builder's contents
          // changed.
          onChanged();
        } else {
          timeSeriesModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * The given builder is built immediately, so later edits to builderForValue are not
       * reflected in this field.
       */
      public Builder setTimeSeriesModel(
          ProtoITimeSeriesModel.Builder builderForValue) {
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModel_ = builderForValue.build();
          onChanged();
        } else {
          timeSeriesModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * If the field is already set to a non-default value, the incoming fields are merged into
       * it. Otherwise the incoming value is stored as it is, for example when the field is still
       * unset.
       */
      public Builder mergeTimeSeriesModel(ProtoITimeSeriesModel value) {
        if (timeSeriesModelBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              timeSeriesModel_ != ProtoITimeSeriesModel.getDefaultInstance()) {
            timeSeriesModel_ =
              ProtoITimeSeriesModel.newBuilder(timeSeriesModel_).mergeFrom(value).buildPartial();
          } else {
            timeSeriesModel_ = value;
          }
          onChanged();
        } else {
          timeSeriesModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Restores the default value and clears bit 0x1; an active field builder is cleared rather
       * than removed.
       */
      public Builder clearTimeSeriesModel() {
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModel_ = ProtoITimeSeriesModel.getDefaultInstance();
          onChanged();
        } else {
          timeSeriesModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Marks the field present even before any edit and switches the field to builder mode, so
       * edits to the returned builder show up in this builder.
       */
      public ProtoITimeSeriesModel.Builder getTimeSeriesModelBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getTimeSeriesModelFieldBuilder().getBuilder();
      }
      /**
       * Returns the live nested builder when one exists, and otherwise the stored message.
       */
      public ProtoITimeSeriesModelOrBuilder getTimeSeriesModelOrBuilder() {
        if (timeSeriesModelBuilder_ != null) {
          return timeSeriesModelBuilder_.getMessageOrBuilder();
        } else {
          return timeSeriesModel_;
        }
      }
      /**
       * Lazily creates the field builder seeded with the current value; passing isClean lets it
       * know whether to report changes to this builder.
       */
      private SingleFieldBuilder<
          ProtoITimeSeriesModel, ProtoITimeSeriesModel.Builder, ProtoITimeSeriesModelOrBuilder>
          getTimeSeriesModelFieldBuilder() {
        if (timeSeriesModelBuilder_ == null) {
          timeSeriesModelBuilder_ = new SingleFieldBuilder<
              ProtoITimeSeriesModel, ProtoITimeSeriesModel.Builder, ProtoITimeSeriesModelOrBuilder>(
                  getTimeSeriesModel(),
                  getParentForChildren(),
                  isClean());
          // From here on the field builder is the only holder; every accessor checks
          // timeSeriesModelBuilder_ for null to pick the right source.
          timeSeriesModel_ = null;
        }
        return timeSeriesModelBuilder_;
      }

      /**
       * Holds the Kalman filter model only while localLevelKalmanFilterModelBuilder_ is null; it
       * follows the same ownership rule as timeSeriesModel_.
       */
      private ProtoLocalLevelKalmanFilterModel localLevelKalmanFilterModel_ = ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
      private SingleFieldBuilder<
          ProtoLocalLevelKalmanFilterModel, ProtoLocalLevelKalmanFilterModel.Builder, ProtoLocalLevelKalmanFilterModelOrBuilder> localLevelKalmanFilterModelBuilder_;
      public boolean hasLocalLevelKalmanFilterModel() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public ProtoLocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          return localLevelKalmanFilterModel_;
        } else {
          return localLevelKalmanFilterModelBuilder_.getMessage();
        }
      }
      /**
       * Sets field 2 and bit 0x2; null is rejected on the plain-field path.
       */
      public Builder setLocalLevelKalmanFilterModel(ProtoLocalLevelKalmanFilterModel value) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          localLevelKalmanFilterModel_ = value;
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Builds the given builder now, so later edits to builderForValue are not reflected in field
       * 2.
       */
      public Builder setLocalLevelKalmanFilterModel(
          ProtoLocalLevelKalmanFilterModel.Builder builderForValue) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModel_ = builderForValue.build();
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Merges into an existing non-default value; an unset or default field simply takes the
       * incoming value.
       */
      public Builder mergeLocalLevelKalmanFilterModel(ProtoLocalLevelKalmanFilterModel value) {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              localLevelKalmanFilterModel_ != ProtoLocalLevelKalmanFilterModel.getDefaultInstance()) {
            localLevelKalmanFilterModel_ =
              ProtoLocalLevelKalmanFilterModel.newBuilder(localLevelKalmanFilterModel_).mergeFrom(value).buildPartial();
          } else {
            localLevelKalmanFilterModel_ = value;
          }
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Restores the default for field 2 and clears bit 0x2.
       */
      public Builder clearLocalLevelKalmanFilterModel() {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModel_ = ProtoLocalLevelKalmanFilterModel.getDefaultInstance();
          onChanged();
        } else {
          localLevelKalmanFilterModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Marks field 2 present and returns a live nested builder whose edits flow back into this
       * builder.
       */
      public ProtoLocalLevelKalmanFilterModel.Builder getLocalLevelKalmanFilterModelBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getLocalLevelKalmanFilterModelFieldBuilder().getBuilder();
      }
      public ProtoLocalLevelKalmanFilterModelOrBuilder getLocalLevelKalmanFilterModelOrBuilder() {
        if (localLevelKalmanFilterModelBuilder_ != null) {
          return localLevelKalmanFilterModelBuilder_.getMessageOrBuilder();
        } else {
          return localLevelKalmanFilterModel_;
        }
      }
      /**
       * Creates the field-2 builder on first use and then nulls the plain field so the builder
       * becomes the only holder.
       */
      private SingleFieldBuilder<
          ProtoLocalLevelKalmanFilterModel, ProtoLocalLevelKalmanFilterModel.Builder, ProtoLocalLevelKalmanFilterModelOrBuilder>
          getLocalLevelKalmanFilterModelFieldBuilder() {
        if (localLevelKalmanFilterModelBuilder_ == null) {
          localLevelKalmanFilterModelBuilder_ = new SingleFieldBuilder<
              ProtoLocalLevelKalmanFilterModel, ProtoLocalLevelKalmanFilterModel.Builder, ProtoLocalLevelKalmanFilterModelOrBuilder>(
                  getLocalLevelKalmanFilterModel(),
                  getParentForChildren(),
                  isClean());
          localLevelKalmanFilterModel_ = null;
        }
        return localLevelKalmanFilterModelBuilder_;
      }

      /**
       * Holds the stationary non-parametric model only while stationaryNonParametricModelBuilder_
       * is null.
       */
      private ProtoStationaryNonParametricModel stationaryNonParametricModel_ = ProtoStationaryNonParametricModel.getDefaultInstance();
      private SingleFieldBuilder<
          ProtoStationaryNonParametricModel, ProtoStationaryNonParametricModel.Builder, ProtoStationaryNonParametricModelOrBuilder> stationaryNonParametricModelBuilder_;
      public boolean hasStationaryNonParametricModel() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public ProtoStationaryNonParametricModel getStationaryNonParametricModel() {
        if (stationaryNonParametricModelBuilder_ == null) {
          return stationaryNonParametricModel_;
        } else {
          return stationaryNonParametricModelBuilder_.getMessage();
        }
      }
      /**
       * Sets field 3 and bit 0x4; null is rejected on the plain-field path.
       */
      public Builder setStationaryNonParametricModel(ProtoStationaryNonParametricModel value) {
        if (stationaryNonParametricModelBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          stationaryNonParametricModel_ = value;
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Builds the given builder now, so field 3 keeps a snapshot and does not track later edits
       * to builderForValue.
       */
      public Builder setStationaryNonParametricModel(
          ProtoStationaryNonParametricModel.Builder builderForValue) {
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = builderForValue.build();
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Merges into an existing non-default value, and otherwise adopts the incoming value as it
       * is; either way bit 0x4 ends up set.
       */
      public Builder mergeStationaryNonParametricModel(ProtoStationaryNonParametricModel value) {
        if (stationaryNonParametricModelBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              stationaryNonParametricModel_ != ProtoStationaryNonParametricModel.getDefaultInstance()) {
            stationaryNonParametricModel_ =
              ProtoStationaryNonParametricModel.newBuilder(stationaryNonParametricModel_).mergeFrom(value).buildPartial();
          } else {
            stationaryNonParametricModel_ = value;
          }
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Restores the default for field 3 and clears bit 0x4.
       */
      public Builder clearStationaryNonParametricModel() {
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModel_ = ProtoStationaryNonParametricModel.getDefaultInstance();
          onChanged();
        } else {
          stationaryNonParametricModelBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * Marks field 3 present before returning the nested builder, so it is written out even if
       * the caller makes no edits.
       */
      public ProtoStationaryNonParametricModel.Builder getStationaryNonParametricModelBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getStationaryNonParametricModelFieldBuilder().getBuilder();
      }
      public ProtoStationaryNonParametricModelOrBuilder getStationaryNonParametricModelOrBuilder() {
        if (stationaryNonParametricModelBuilder_ != null) {
          return stationaryNonParametricModelBuilder_.getMessageOrBuilder();
        } else {
          return stationaryNonParametricModel_;
        }
      }
      private SingleFieldBuilder<
          ProtoStationaryNonParametricModel, ProtoStationaryNonParametricModel.Builder, ProtoStationaryNonParametricModelOrBuilder>
          getStationaryNonParametricModelFieldBuilder() {
        // Creates the field-3 builder on first use and then nulls the plain field so the builder
        // becomes the only holder.
        if (stationaryNonParametricModelBuilder_ == null) {
          stationaryNonParametricModelBuilder_ = new SingleFieldBuilder<
              ProtoStationaryNonParametricModel, ProtoStationaryNonParametricModel.Builder, ProtoStationaryNonParametricModelOrBuilder>(
                  getStationaryNonParametricModel(),
                  getParentForChildren(),
                  isClean());
          stationaryNonParametricModel_ = null;
        }
        return stationaryNonParametricModelBuilder_;
      }
    }

    static {
      // The default instance has bitField0_ at 0 and each getter returning its type's default
      // instance, so every has-method returns false.
      defaultInstance = new ProtoCompoundModel(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Both of these are assigned in the outer static block below and stay the same after that.
   */
  private static final Descriptors.Descriptor
    internal_static_timeseries_ProtoCompoundModel_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_timeseries_ProtoCompoundModel_fieldAccessorTable;

  /**
   * Returns the file descriptor assigned by the assigner in the static block.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the schema, split across string literals; it is parsed below
    // together with the three dependency file descriptors.
    String[] descriptorData = {
      "\n\023CompoundModel.proto\022\ntimeseries\032\026ITim" +
      "eSeriesModel.proto\032\030IKalmanFilterModel.p" +
      "roto\032\"StationaryNonParametricModel.proto" +
      "\"\220\002\n\022ProtoCompoundModel\022:\n\017timeSeriesMod" +
      "el\030\001 \001(\0132!.timeseries.ProtoITimeSeriesMo" +
      "del\022i\n\033localLevelKalmanFilterModel\030\002 \001(\013" +
      "2D.timeseries.ProtoIKalmanFilterModel.Pr" +
      "otoLocalLevelKalmanFilterModel\022S\n\034statio" +
      "naryNonParametricModel\030\003 \001(\0132-.timeserie" +
      "s.ProtoStationaryNonParametricModelBQ\n5c" +
      "om.snc.clotho.itom.analytics.common.stat" +
      "s.timeseriesB\030ProtoCompoundModelSchema"
    };
    // Captures the built file descriptor into the static field; returning null means there is no
    // extension registry to apply.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // The dependency descriptors are passed in; calling their getDescriptor initializes those
    // schema classes first, so references to their message types can be resolved.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          ProtoITimeSeriesModelSchema.getDescriptor(),
          ProtoIKalmanFilterModelSchema.getDescriptor(),
          ProtoStationaryNonParametricModelSchema.getDescriptor(),
        }, assigner);
    // This file's only message type is at index 0 of the file descriptor's message types.
    internal_static_timeseries_ProtoCompoundModel_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are listed in field order and are used by reflection to find the matching has, get
    // and set methods on the message and builder.
    internal_static_timeseries_ProtoCompoundModel_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(internal_static_timeseries_ProtoCompoundModel_descriptor,
        new String[] { "TimeSeriesModel", "LocalLevelKalmanFilterModel", "StationaryNonParametricModel", });
    // These calls run after the descriptor is built and return the dependency descriptors that
    // were already initialized above.
    ProtoITimeSeriesModelSchema.getDescriptor();
    ProtoIKalmanFilterModelSchema.getDescriptor();
    ProtoStationaryNonParametricModelSchema.getDescriptor();
  }
}

/*
 * Defines a protocol buffer schema with two message types. The outer message holds two repeated
 * float lists, two required int64 values, a repeated list of nested entries and a repeated list of
 * strings. Each nested entry pairs a required int64 with a required float. Each message type has
 * an immutable message class filled either by a parsing constructor behind PARSER or by a mutable
 * Builder whose buildPartial hands its state to a new message. Presence of scalar fields is
 * tracked in bit masks whose bit positions differ between message and builder. A static block
 * builds the file descriptor, which depends on ProtoDetectionResultsSchema, together with the
 * reflection tables used by descriptor-based access.
 */
package com.draritra.clotho.itom.analytics.backtest;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.draritra.clotho.itom.metric.processor.ProtoDetectionResultsSchema;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoBacktestResultsSchema {

  /**
   * Prevents instantiation; everything reachable here is static or a nested type.
   */
  private ProtoBacktestResultsSchema() {}
  /**
   * The body is empty, so calling it leaves the registry unchanged however many times it runs.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read view shared by ProtoBacktestResults and its Builder, so code that only reads can take
   * either a finished message or one still being built. Repeated fields expose a list, a count and
   * an indexed getter, and an index outside 0..count-1 fails in the underlying list. Each required
   * int64 field pairs a has-method with a getter that returns 0 when the field is absent.
   */
  public interface ProtoBacktestResultsOrBuilder extends
      MessageOrBuilder {

    List<Float> getUpperBoundList();

    int getUpperBoundCount();

    float getUpperBound(int index);

    List<Float> getLowerBoundList();

    int getLowerBoundCount();

    float getLowerBound(int index);

    boolean hasStartTime();

    long getStartTime();

    boolean hasEndTime();

    long getEndTime();

    List<ProtoBacktestResults.ProtoAnomalyScoreEntry> 
        getAnomalyList();

    ProtoBacktestResults.ProtoAnomalyScoreEntry getAnomaly(int index);

    int getAnomalyCount();

    List<? extends ProtoBacktestResults.ProtoAnomalyScoreEntryOrBuilder> 
        getAnomalyOrBuilderList();

    ProtoBacktestResults.ProtoAnomalyScoreEntryOrBuilder getAnomalyOrBuilder(
        int index);

    ProtocolStringList getModelUsedList();

    int getModelUsedCount();

    String getModelUsed(int index);

    ByteString getModelUsedBytes(int index);
  }

  /**
   * Immutable message, filled only by the parsing constructor or by Builder.buildPartial. Both of
   * those wrap the lists they filled in unmodifiable views, so getters hand out the stored lists
   * directly. Because the fields do not change, isInitialized and the serialized size can be
   * cached.
   */
  public static final class ProtoBacktestResults extends
      GeneratedMessage implements ProtoBacktestResultsOrBuilder {
    /**
     * Shared instance with every field at its default, created once in the static block at the end
     * of this class. Builders compare against it by identity so that merging it can be skipped.
     */
    private static final ProtoBacktestResults defaultInstance;

    /**
     * Used by buildPartial: only the unknown fields come from the builder here, and buildPartial
     * assigns the declared fields and presence bits right after this returns.
     */
    private ProtoBacktestResults(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    
	/**
	 * Returns the same shared object as getDefaultInstanceForType.
	 */
	public static ProtoBacktestResults getDefaultInstance() {
		return defaultInstance;
	}

    @Override
    public ProtoBacktestResults getDefaultInstanceForType() {
      return defaultInstance;
    }

	// Null constructor.
        private ProtoBacktestResults(
          boolean noInit) {
        // Reached only from the static block, which calls initFields next; until then the list
        // fields are null.
        unknownFields = UnknownFieldSet.getDefaultInstance();
      }
    
    /**
     * Wire data for field numbers or wire types this schema does not handle, kept so that writeTo
     * can emit it again unchanged.
     */
    private final UnknownFieldSet unknownFields;
    public final UnknownFieldSet getUnknownFields() {
      return unknownFields;
    }
    /**
     * Parsing constructor behind PARSER. It reads tags until the end of input (tag 0) or until
     * parseUnknownField refuses a tag, and fills fields in whatever order they arrive. A tag is
     * the field number shifted left by three bits, ORed with the wire type, so field 3 as a varint
     * gives 3*8+0 = 24. Repeated fields start as shared empty lists and are swapped for a fresh
     * ArrayList when their first element arrives.
     */
    private ProtoBacktestResults(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets defaults first, so any field missing from the input reads as an empty list or as 0.
      initFields();
      // Local bits record which lists this parse replaced with a growable ArrayList: 0x01
      // upperBound, 0x02 lowerBound, 0x10 anomaly and 0x20 modelUsed. They follow the Builder's
      // bit layout, not this message's bitField0_, and they decide which lists the finally block
      // freezes.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields_ =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unknown field numbers, and known numbers arriving with an unexpected wire type, go
              // into unknownFields_. A false return ends the loop. The default label sits first,
              // but Java still matches the specific cases below it.
              if (!parseUnknownField(input, unknownFields_,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10:
            {
              // Tag 10 is field 1 with wire type 2, the packed form: a length prefix followed by
              // that many bytes of 4-byte floats. pushLimit confines the reads to the block, so a
              // length of 12 yields three floats, and popLimit restores the outer limit.
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              // A zero-length packed block leaves the shared empty list in place, so no ArrayList
              // is allocated for it.
              if (((mutable_bitField0_ & 0x00000001) != 0x00000001) && input.getBytesUntilLimit() > 0) {
                upperBound_ = new ArrayList<Float>();
                mutable_bitField0_ |= 0x00000001;
              }
              while (input.getBytesUntilLimit() > 0) {
                upperBound_.add(input.readFloat());
              }
              input.popLimit(limit);
              break;
            }
            // Tag 13 is field 1 with wire type 5: one unpacked 4-byte float per tag. Both forms
            // append to the same list, so packed and unpacked runs in one input are concatenated
            // in arrival order.
            case 13: {
              if (((mutable_bitField0_ & 0x00000001) != 0x00000001)) {
                upperBound_ = new ArrayList<Float>();
                mutable_bitField0_ |= 0x00000001;
              }
              upperBound_.add(input.readFloat());
              break;
            }
            case 18:
            {
              // Same packed handling as tag 10, here for field 2 (tag 18 = 2*8+2).
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              if (((mutable_bitField0_ & 0x00000002) != 0x00000002) && input.getBytesUntilLimit() > 0) {
                lowerBound_ = new ArrayList<Float>();
                mutable_bitField0_ |= 0x00000002;
              }
              while (input.getBytesUntilLimit() > 0) {
                lowerBound_.add(input.readFloat());
              }
              input.popLimit(limit);
              break;
            }
            // Unpacked form of field 2 (tag 21 = 2*8+5).
            case 21: {
              if (((mutable_bitField0_ & 0x00000002) != 0x00000002)) {
                lowerBound_ = new ArrayList<Float>();
                mutable_bitField0_ |= 0x00000002;
              }
              lowerBound_.add(input.readFloat());
              break;
            }
            // Tag 24 carries field 3 as a varint. A second occurrence overwrites the first, and
            // bit 0x01 is the bit that hasStartTime reads.
            case 24: {
              bitField0_ |= 0x00000001;
              startTime_ = input.readInt64();
              break;
            }
            // Tag 32 = 4*8+0; bit 0x02 marks endTime as present.
            case 32: {
              bitField0_ |= 0x00000002;
              endTime_ = input.readInt64();
              break;
            }
            // Tag 42 = 5*8+2. Each occurrence is one length-delimited entry, parsed by
            // ProtoAnomalyScoreEntry.PARSER with the same registry and appended in input order.
            // readMessage does not check required fields, so an entry missing time or score is
            // kept and only surfaces when the outer isInitialized runs.
            case 42: {
              if (((mutable_bitField0_ & 0x00000010) != 0x00000010)) {
                anomaly_ = new ArrayList<ProtoAnomalyScoreEntry>();
                mutable_bitField0_ |= 0x00000010;
              }
              anomaly_.add(input.readMessage(ProtoAnomalyScoreEntry.PARSER, extensionRegistry));
              break;
            }
            case 50: {
              // Tag 50 = 6*8+2. The string is stored as raw bytes in the LazyStringArrayList, and
              // decoding is left to the getter.
              ByteString bs = input.readBytes();
              if (((mutable_bitField0_ & 0x00000020) != 0x00000020)) {
                modelUsed_ = new LazyStringArrayList();
                mutable_bitField0_ |= 0x00000020;
              }
              modelUsed_.add(bs);
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message, so Builder.mergeFrom can still merge whatever was
        // read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped, so callers only ever see InvalidProtocolBufferException
        // carrying the same partial message.
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike. Each list created by this parse is wrapped
        // unmodifiable, so the message stays immutable even when it escapes through
        // setUnfinishedMessage.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          upperBound_ = Collections.unmodifiableList(upperBound_);
        }
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          lowerBound_ = Collections.unmodifiableList(lowerBound_);
        }
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          anomaly_ = Collections.unmodifiableList(anomaly_);
        }
        if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
          modelUsed_ = modelUsed_.getUnmodifiableView();
        }
        // Unknown fields are built here rather than inside the try, so a partial message also
        // keeps those read before an error.
        this.unknownFields = unknownFields_.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Descriptor for this message type, assigned by the static block of the outer class.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return internal_static_ProtoBacktestResults_descriptor;
    }

    /**
     * Table used for reflective field access. ensureFieldAccessorsInitialized binds the names
     * listed in the static block to methods of this class and of Builder on first use.
     */
    protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return internal_static_ProtoBacktestResults_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ProtoBacktestResults.class, Builder.class);
    }

    /**
     * Parses through parsePartialFrom, which skips the required-field check. The parseFrom methods
     * inherited from AbstractParser add that check and throw for a message missing startTime,
     * endTime or a required field of any entry.
     */
    public static Parser<ProtoBacktestResults> PARSER =
        new AbstractParser<ProtoBacktestResults>() {
      public ProtoBacktestResults parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ProtoBacktestResults(input, extensionRegistry);
      }
    };

    /**
     * Lets library code parse this type through an instance without naming the class.
     */
    @Override
    public Parser<ProtoBacktestResults> getParserForType() {
      return PARSER;
    }

    /**
     * Read view shared by ProtoAnomalyScoreEntry and its Builder. Both fields are required, each
     * with a has-method and a getter that returns 0 when the field is unset.
     */
    public interface ProtoAnomalyScoreEntryOrBuilder extends
        MessageOrBuilder {

      boolean hasTime();

      long getTime();

      boolean hasScore();

      float getScore();
    }

    /**
     * Immutable entry pairing an int64 time with a float score, stored in the outer message's
     * anomaly list. It follows the same parse, build and serialize pattern as the outer message,
     * with two scalar fields and no lists.
     */
    public static final class ProtoAnomalyScoreEntry extends
        GeneratedMessage
        implements ProtoAnomalyScoreEntryOrBuilder {
      private static final ProtoAnomalyScoreEntry defaultInstance;

      /**
       * Copies only the unknown fields; buildPartial sets time_, score_ and the presence bits
       * right after.
       */
      private ProtoAnomalyScoreEntry(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
      }

      public static ProtoAnomalyScoreEntry getDefaultInstance() {
		return defaultInstance;
	}

      @Override
      public ProtoAnomalyScoreEntry getDefaultInstanceForType() {
        return defaultInstance;
      }

	// Null constructor.
        private ProtoAnomalyScoreEntry(
          boolean noInit) {
        // Reached only from the static block, which calls initFields next.
        unknownFields = UnknownFieldSet.getDefaultInstance();
      }

      private final UnknownFieldSet unknownFields;
      public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
      }
      /**
       * Parsing constructor for one entry. When called through the outer message's readMessage,
       * the input is already limited to the entry's length, so reaching that limit reads as tag 0
       * and ends the entry.
       */
      private ProtoAnomalyScoreEntry(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields_ =
            UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!parseUnknownField(input, unknownFields_,
                                       extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              // Tag 8 = 1*8+0 is the time as a varint; bit 0x01 marks it as present.
              case 8: {
                bitField0_ |= 0x00000001;
                time_ = input.readInt64();
                break;
              }
              // Tag 21 = 2*8+5 is a fixed 4-byte float; bit 0x02 marks score as present.
              case 21: {
                bitField0_ |= 0x00000002;
                score_ = input.readFloat();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // As in the outer constructor, the partial entry is attached so callers can merge what
          // was read.
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
          // Built in finally, so a partial entry also keeps the unknown fields read before an
          // error.
          this.unknownFields = unknownFields_.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
          getDescriptor() {
        return internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor;
      }

      protected GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ProtoAnomalyScoreEntry.class, Builder.class);
      }

      public static Parser<ProtoAnomalyScoreEntry> PARSER =
          new AbstractParser<ProtoAnomalyScoreEntry>() {
        public ProtoAnomalyScoreEntry parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return new ProtoAnomalyScoreEntry(input, extensionRegistry);
        }
      };

      @Override
      public Parser<ProtoAnomalyScoreEntry> getParserForType() {
        return PARSER;
      }

      /**
       * Presence bits: 0x01 for time and 0x02 for score. The entry's Builder uses the same two
       * positions, so buildPartial copies them one to one.
       */
      private int bitField0_;
      // required int64 time = 1;
      public static final int TIME_FIELD_NUMBER = 1;
      private long time_;
      /**
       * required int64 time = 1;
       */
      public boolean hasTime() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * required int64 time = 1;
       */
      public long getTime() {
        return time_;
      }

      // required float score = 2;
      public static final int SCORE_FIELD_NUMBER = 2;
      private float score_;
      /**
       * required float score = 2;
       */
      public boolean hasScore() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * required float score = 2;
       */
      public float getScore() {
        return score_;
      }

      /**
       * Zeroes both values but leaves the presence bits alone, so hasTime and hasScore stay false.
       */
      private void initFields() {
        time_ = 0L;
        score_ = 0F;
      }
      /**
       * Caches isInitialized: -1 means not yet computed, 0 means false and 1 means true. Caching
       * holds because the fields cannot change after construction.
       */
      private byte memoizedIsInitialized = -1;
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasTime()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasScore()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      /**
       * Writes only fields whose presence bit is set, in field-number order, followed by any
       * unknown fields. An entry missing score is written without it rather than rejected.
       */
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        // The result is discarded; the call only fills memoizedSerializedSize before any bytes are
        // written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          output.writeInt64(1, time_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeFloat(2, score_);
        }
        getUnknownFields().writeTo(output);
      }

      private int memoizedSerializedSize = -1;
      /**
       * Cached encoded size, -1 until first computed. Each present field costs one tag byte plus
       * its value. A time of 5 takes 1+1 = 2 bytes, while a negative time takes 1+10 = 11 because
       * int64 varints sign-extend to ten bytes. A score always takes 1+4 = 5, so an entry with
       * time 5 and a score is 7 bytes.
       */
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          size += CodedOutputStream
            .computeInt64Size(1, time_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
            .computeFloatSize(2, score_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      private static final long serialVersionUID = 0L;
      /**
       * Java serialization writes the replacement object produced by GeneratedMessage instead of
       * this object's fields.
       */
      @Override
      protected Object writeReplace()
          throws ObjectStreamException {
        return super.writeReplace();
      }

      /**
       * Static entry points that delegate to PARSER. Unlike parsePartialFrom, they throw
       * InvalidProtocolBufferException when time or score is absent.
       */
      public static ProtoAnomalyScoreEntry parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static ProtoAnomalyScoreEntry parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static ProtoAnomalyScoreEntry parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static ProtoAnomalyScoreEntry parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static ProtoAnomalyScoreEntry parseFrom(InputStream input)
          throws IOException {
        return PARSER.parseFrom(input);
      }
      public static ProtoAnomalyScoreEntry parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }
      /**
       * Reads a varint length prefix first and parses only that many bytes, so several entries can
       * follow one another on one stream.
       */
      public static ProtoAnomalyScoreEntry parseDelimitedFrom(InputStream input)
          throws IOException {
        return PARSER.parseDelimitedFrom(input);
      }
      public static ProtoAnomalyScoreEntry parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
      }
      public static ProtoAnomalyScoreEntry parseFrom(
          CodedInputStream input)
          throws IOException {
        return PARSER.parseFrom(input);
      }
      public static ProtoAnomalyScoreEntry parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }

      /**
       * Returns a fresh builder with nothing set. newBuilder(prototype) starts instead from a copy
       * of an existing entry through mergeFrom.
       */
      public static Builder newBuilder() { return Builder.create(); }
      public Builder newBuilderForType() { return newBuilder(); }
      public static Builder newBuilder(ProtoAnomalyScoreEntry prototype) {
        return newBuilder().mergeFrom(prototype);
      }
      public Builder toBuilder() { return newBuilder(this); }

      /**
       * Builder with a parent, used when an entry is edited in place inside the outer Builder's
       * anomaly field builder, so that its changes reach the parent.
       */
      @Override
      protected Builder newBuilderForType(
          GeneratedMessage.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code ProtoBacktestResults.ProtoAnomalyScoreEntry}
       */
      public static final class Builder extends
          GeneratedMessage.Builder<Builder>
          implements ProtoAnomalyScoreEntryOrBuilder {
        public static final Descriptors.Descriptor
            getDescriptor() {
          return internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
          return internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  ProtoAnomalyScoreEntry.class, Builder.class);
        }

        // Construct using ProtoBacktestResults.ProtoAnomalyScoreEntry.newBuilder()
        private Builder() {
          // Builder with no parent, as returned by newBuilder.
          maybeForceBuilderInitialization();
        }

        private Builder(
            GeneratedMessage.BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (ProtoAnomalyScoreEntry.alwaysUseFieldBuilders) {
          }
        }
        private static Builder create() {
          return new Builder();
        }

        /**
         * Resets both fields to 0 and clears their presence bits. Mask 0xfffffffe drops 0x01 and
         * mask 0xfffffffd drops 0x02.
         */
        public Builder clear() {
          super.clear();
          time_ = 0L;
          bitField0_ = (bitField0_ & 0xfffffffe);
          score_ = 0F;
          bitField0_ = (bitField0_ & 0xfffffffd);
          return this;
        }

        /**
         * Copies by building a partial entry and merging it into a new builder, so a missing
         * required field carries over as missing instead of throwing.
         */
        public Builder clone() {
          return create().mergeFrom(buildPartial());
        }

        public Descriptors.Descriptor
            getDescriptorForType() {
          return internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor;
        }

        public ProtoAnomalyScoreEntry getDefaultInstanceForType() {
          return ProtoAnomalyScoreEntry.getDefaultInstance();
        }

        /**
         * Like buildPartial, but throws UninitializedMessageException when time or score was never
         * set.
         */
        public ProtoAnomalyScoreEntry build() {
          ProtoAnomalyScoreEntry result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        /**
         * Creates the entry from the current values. The values are copied even when unset, in
         * which case they are 0, but only the bits that are set reach result.bitField0_. An unset
         * time therefore reads 0 with hasTime false.
         */
        public ProtoAnomalyScoreEntry buildPartial() {
          ProtoAnomalyScoreEntry result = new ProtoAnomalyScoreEntry(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
          }
          result.time_ = time_;
          if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
          }
          result.score_ = score_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        public Builder mergeFrom(Message other) {
          if (other instanceof ProtoAnomalyScoreEntry) {
            return mergeFrom((ProtoAnomalyScoreEntry)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        /**
         * Copies only fields present in other, so an absent field never overwrites a value set
         * here. The default instance is skipped by identity because nothing in it is present.
         */
        public Builder mergeFrom(ProtoAnomalyScoreEntry other) {
          if (other == ProtoAnomalyScoreEntry.getDefaultInstance()) return this;
          if (other.hasTime()) {
            setTime(other.getTime());
          }
          if (other.hasScore()) {
            setScore(other.getScore());
          }
          this.mergeUnknownFields(other.getUnknownFields());
          return this;
        }

        /**
         * Same checks as the entry's isInitialized, but not cached, because the builder's fields
         * can still change.
         */
        public final boolean isInitialized() {
          if (!hasTime()) {
            
            return false;
          }
          if (!hasScore()) {
            
            return false;
          }
          return true;
        }

        /**
         * Merges parsed data into this builder. On a parse error, the finally block still merges
         * the partial entry attached to the exception before the exception propagates, so the
         * builder keeps the fields read before the error.
         */
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          ProtoAnomalyScoreEntry parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (ProtoAnomalyScoreEntry) e.getUnfinishedMessage();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Presence bits for the builder: 0x01 for time and 0x02 for score.
         */
        private int bitField0_;

        // required int64 time = 1;
        private long time_ ;
        /**
         * required int64 time = 1;
         */
        public boolean hasTime() {
          return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * required int64 time = 1;
         */
        public long getTime() {
          return time_;
        }
        /**
         * required int64 time = 1;
         */
        public Builder setTime(long value) {
          // Sets the presence bit before storing the value. onChanged lets a parent builder, if
          // there is one, know that this one changed.
          bitField0_ |= 0x00000001;
          time_ = value;
          onChanged();
          return this;
        }
        /**
         * required int64 time = 1;
         */
        public Builder clearTime() {
          // Mask 0xfffffffe clears only bit 0x01, and the value returns to 0, so a later
          // buildPartial copies 0.
          bitField0_ = (bitField0_ & 0xfffffffe);
          time_ = 0L;
          onChanged();
          return this;
        }

        // required float score = 2;
        private float score_ ;
        /**
         * required float score = 2;
         */
        public boolean hasScore() {
          return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * required float score = 2;
         */
        public float getScore() {
          return score_;
        }
        /**
         * required float score = 2;
         */
        public Builder setScore(float value) {
          bitField0_ |= 0x00000002;
          score_ = value;
          onChanged();
          return this;
        }
        /**
         * required float score = 2;
         */
        public Builder clearScore() {
          bitField0_ = (bitField0_ & 0xfffffffd);
          score_ = 0F;
          onChanged();
          return this;
        }
      }

      static {
        // Created through the no-init constructor and then given default values; all presence bits
        // stay clear.
        defaultInstance = new ProtoAnomalyScoreEntry(true);
        defaultInstance.initFields();
      }
    }

    /**
     * Presence bits of the built message: 0x01 for startTime and 0x02 for endTime. The Builder
     * keeps these at 0x04 and 0x08 because its low bits track list mutability, and buildPartial
     * shifts them down.
     */
    private int bitField0_;
    // repeated float upperBound = 1;
    public static final int UPPERBOUND_FIELD_NUMBER = 1;
    /**
     * Holds a list that is not modified after construction: an empty list from initFields, or a
     * list frozen by the parsing constructor or by buildPartial.
     */
    private List<Float> upperBound_;
    /**
     * repeated float upperBound = 1;
     */
    public List<Float>
        getUpperBoundList() {
      return upperBound_;
    }
    /**
     * repeated float upperBound = 1;
     */
    public int getUpperBoundCount() {
      return upperBound_.size();
    }
    /**
     * repeated float upperBound = 1;
     */
    public float getUpperBound(int index) {
      // Unboxes the stored Float; an index outside 0..count-1 throws IndexOutOfBoundsException
      // from the list.
      return upperBound_.get(index);
    }

    // repeated float lowerBound = 2;
    public static final int LOWERBOUND_FIELD_NUMBER = 2;
    private List<Float> lowerBound_;
    /**
     * repeated float lowerBound = 2;
     */
    public List<Float>
        getLowerBoundList() {
      return lowerBound_;
    }
    /**
     * repeated float lowerBound = 2;
     */
    public int getLowerBoundCount() {
      return lowerBound_.size();
    }
    /**
     * repeated float lowerBound = 2;
     */
    public float getLowerBound(int index) {
      return lowerBound_.get(index);
    }

    // required int64 startTime = 3;
    public static final int STARTTIME_FIELD_NUMBER = 3;
    private long startTime_;
    /**
     * required int64 startTime = 3;
     */
    public boolean hasStartTime() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * required int64 startTime = 3;
     */
    public long getStartTime() {
      return startTime_;
    }

    // required int64 endTime = 4;
    public static final int ENDTIME_FIELD_NUMBER = 4;
    private long endTime_;
    /**
     * required int64 endTime = 4;
     */
    public boolean hasEndTime() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * required int64 endTime = 4;
     */
    public long getEndTime() {
      return endTime_;
    }

    // repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
    public static final int ANOMALY_FIELD_NUMBER = 5;
    private List<ProtoAnomalyScoreEntry> anomaly_;
    /**
     * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
     */
    public List<ProtoAnomalyScoreEntry> getAnomalyList() {
      return anomaly_;
    }
    /**
     * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
     */
    public List<? extends ProtoAnomalyScoreEntryOrBuilder>
        getAnomalyOrBuilderList() {
      // Returns the same list as getAnomalyList, since a built entry is already its own read view.
      return anomaly_;
    }
    /**
     * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
     */
    public int getAnomalyCount() {
      return anomaly_.size();
    }
    /**
     * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
     */
    public ProtoAnomalyScoreEntry getAnomaly(int index) {
      return anomaly_.get(index);
    }
    /**
     * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
     */
    public ProtoAnomalyScoreEntryOrBuilder getAnomalyOrBuilder(
        int index) {
      return anomaly_.get(index);
    }

    // repeated string modelUsed = 6;
    public static final int MODELUSED_FIELD_NUMBER = 6;
    /**
     * Strings held lazily: an element may be a String or the raw bytes kept by the parser, and it
     * is converted when first read by getModelUsed or getModelUsedBytes.
     */
    private LazyStringList modelUsed_;
    /**
     * repeated string modelUsed = 6;
     */
    public ProtocolStringList
        getModelUsedList() {
      return modelUsed_;
    }
    /**
     * repeated string modelUsed = 6;
     */
    public int getModelUsedCount() {
      return modelUsed_.size();
    }
    /**
     * repeated string modelUsed = 6;
     */
    public String getModelUsed(int index) {
      // Decodes the element as UTF-8 if it was stored as bytes.
      return modelUsed_.get(index);
    }
    /**
     * repeated string modelUsed = 6;
     */
    public ByteString
        getModelUsedBytes(int index) {
      return modelUsed_.getByteString(index);
    }

    /**
     * Sets every field to its default: shared empty lists for the repeated fields and 0 for both
     * times. Presence bits are left alone, so absent times read 0 with hasStartTime false.
     */
    private void initFields() {
      upperBound_ = Collections.emptyList();
      lowerBound_ = Collections.emptyList();
      startTime_ = 0L;
      endTime_ = 0L;
      anomaly_ = Collections.emptyList();
      modelUsed_ = LazyStringArrayList.EMPTY;
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Cached check that startTime and endTime are present and that each entry passes its own
     * check. The lists may be empty. A message with both times and one entry lacking score fails,
     * and that 0 result is cached.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      if (!hasStartTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasEndTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      for (int i = 0; i < getAnomalyCount(); i++) {
        if (!getAnomaly(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order, then the unknown fields. Floats go out unpacked, one
     * tag per value, which the parsing constructor reads back through tags 13 and 21. Strings go
     * out as their stored bytes.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fills the size cache of this message and, through computeMessageSize, of each entry, whose
      // length prefix writeMessage needs.
      getSerializedSize();
      for (int i = 0; i < upperBound_.size(); i++) {
        output.writeFloat(1, upperBound_.get(i));
      }
      for (int i = 0; i < lowerBound_.size(); i++) {
        output.writeFloat(2, lowerBound_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(3, startTime_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(4, endTime_);
      }
      for (int i = 0; i < anomaly_.size(); i++) {
        output.writeMessage(5, anomaly_.get(i));
      }
      for (int i = 0; i < modelUsed_.size(); i++) {
        output.writeBytes(6, modelUsed_.getByteString(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * Cached encoded size, -1 until first computed. It must agree byte for byte with writeTo,
     * because delimited and nested writing use it as the length prefix.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      {
        int dataSize = 0;
        // Unpacked floats cost 4 bytes of data plus a 1-byte tag each, since field numbers below
        // 16 fit in one tag byte. Three upper bounds therefore add 3*4 + 3*1 = 15 bytes.
        dataSize = 4 * getUpperBoundList().size();
        size += dataSize;
        size += 1 * getUpperBoundList().size();
      }
      {
        int dataSize = 0;
        dataSize = 4 * getLowerBoundList().size();
        size += dataSize;
        size += 1 * getLowerBoundList().size();
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(3, startTime_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt64Size(4, endTime_);
      }
      // computeMessageSize adds the tag, the entry's length varint and the entry's own cached
      // size.
      for (int i = 0; i < anomaly_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(5, anomaly_.get(i));
      }
      {
        // Each string costs its length varint plus its bytes, then one tag byte, so "abc" adds
        // 1+3+1 = 5 bytes.
        int dataSize = 0;
        for (int i = 0; i < modelUsed_.size(); i++) {
          dataSize += CodedOutputStream
            .computeBytesSizeNoTag(modelUsed_.getByteString(i));
        }
        size += dataSize;
        size += 1 * getModelUsedList().size();
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Strict parse: throws if a required field is missing anywhere, including inside entries.
     */
    public static ProtoBacktestResults parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ProtoBacktestResults parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ProtoBacktestResults parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ProtoBacktestResults parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ProtoBacktestResults parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ProtoBacktestResults parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so consecutive messages can
     * share one stream.
     */
    public static ProtoBacktestResults parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ProtoBacktestResults parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ProtoBacktestResults parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ProtoBacktestResults parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies every field of the prototype into a fresh builder through mergeFrom; toBuilder does
     * the same for this message.
     */
    public static Builder newBuilder(ProtoBacktestResults prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used when this message is edited as a child of another builder, so that changes are reported
     * to the parent.
     */
    @Override
    protected Builder newBuilderForType(
        GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code ProtoBacktestResults}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
        implements ProtoBacktestResultsOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return internal_static_ProtoBacktestResults_descriptor;
      }

      protected GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return internal_static_ProtoBacktestResults_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ProtoBacktestResults.class, Builder.class);
      }

      // Construct using ProtoBacktestResults.newBuilder()
      private Builder() {
        // Builder without a parent. Its lists are copy-on-write: a list is shared, either the
        // empty list or one taken from a merged message, until an ensure...IsMutable call copies
        // it into an ArrayList and sets its mutability bit.
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When alwaysUseFieldBuilders is true, the anomaly list switches at once to its
       * RepeatedFieldBuilder form instead of on first nested-builder use.
       */
      private void maybeForceBuilderInitialization() {
        if (ProtoBacktestResults.alwaysUseFieldBuilders) {
          getAnomalyFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every field, with the masks clearing bits 0x01, 0x02, 0x04, 0x08, 0x10 and 0x20 in
       * turn. A live anomaly field builder is cleared in place rather than dropped, because once
       * created it is the only holder of the anomaly list.
       */
      public Builder clear() {
        super.clear();
        upperBound_ = Collections.emptyList();
        bitField0_ = (bitField0_ & 0xfffffffe);
        lowerBound_ = Collections.emptyList();
        bitField0_ = (bitField0_ & 0xfffffffd);
        startTime_ = 0L;
        bitField0_ = (bitField0_ & 0xfffffffb);
        endTime_ = 0L;
        bitField0_ = (bitField0_ & 0xfffffff7);
        if (anomalyBuilder_ == null) {
          anomaly_ = Collections.emptyList();
          bitField0_ = (bitField0_ & 0xffffffef);
        } else {
          anomalyBuilder_.clear();
        }
        modelUsed_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & 0xffffffdf);
        return this;
      }

      /**
       * Copies through buildPartial, which freezes this builder's plain lists and clears their
       * mutability bits. The new builder adopts those frozen lists through mergeFrom, and
       * whichever builder changes a list next copies it first.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return internal_static_ProtoBacktestResults_descriptor;
      }

      public ProtoBacktestResults getDefaultInstanceForType() {
        return ProtoBacktestResults.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException if startTime or endTime is unset or any entry lacks a
       * required field; buildPartial alone skips this check.
       */
      public ProtoBacktestResults build() {
        ProtoBacktestResults result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Hands the builder's state to a new message. Lists this builder owns mutably are wrapped
       * unmodifiable and their mutability bits cleared, so the message and builder can share them
       * and the builder copies before its next change.
       */
      public ProtoBacktestResults buildPartial() {
        ProtoBacktestResults result = new ProtoBacktestResults(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          upperBound_ = Collections.unmodifiableList(upperBound_);
          bitField0_ = (bitField0_ & 0xfffffffe);
        }
        result.upperBound_ = upperBound_;
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          lowerBound_ = Collections.unmodifiableList(lowerBound_);
          bitField0_ = (bitField0_ & 0xfffffffd);
        }
        result.lowerBound_ = lowerBound_;
        // Builder bits 0x04 and 0x08 become message bits 0x01 and 0x02. A builder with both times
        // set has 0x0C in bitField0_, which gives to_bitField0_ = 0x03.
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000001;
        }
        result.startTime_ = startTime_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000002;
        }
        result.endTime_ = endTime_;
        // With a field builder, the list comes from anomalyBuilder_.build(), which also builds any
        // entry builders still being edited.
        if (anomalyBuilder_ == null) {
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            anomaly_ = Collections.unmodifiableList(anomaly_);
            bitField0_ = (bitField0_ & 0xffffffef);
          }
          result.anomaly_ = anomaly_;
        } else {
          result.anomaly_ = anomalyBuilder_.build();
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
          modelUsed_ = modelUsed_.getUnmodifiableView();
          bitField0_ = (bitField0_ & 0xffffffdf);
        }
        result.modelUsed_ = modelUsed_;
        // Assigned last, after every presence bit has been translated.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof ProtoBacktestResults) {
          return mergeFrom((ProtoBacktestResults)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends other's repeated values after this builder's, and overwrites startTime and endTime
       * only where other has them. When this builder's list is empty it adopts other's frozen list
       * by reference and clears the mutability bit, so no copy is made until the next local
       * change. Merging upper bounds [1,2] into [3] gives [3,1,2], while merging them into an
       * empty list reuses other's list.
       */
      public Builder mergeFrom(ProtoBacktestResults other) {
        if (other == ProtoBacktestResults.getDefaultInstance()) return this;
        if (!other.upperBound_.isEmpty()) {
          if (upperBound_.isEmpty()) {
            upperBound_ = other.upperBound_;
            bitField0_ = (bitField0_ & 0xfffffffe);
          } else {
            ensureUpperBoundIsMutable();
            upperBound_.addAll(other.upperBound_);
          }
          onChanged();
        }
        if (!other.lowerBound_.isEmpty()) {
          if (lowerBound_.isEmpty()) {
            lowerBound_ = other.lowerBound_;
            bitField0_ = (bitField0_ & 0xfffffffd);
          } else {
            ensureLowerBoundIsMutable();
            lowerBound_.addAll(other.lowerBound_);
          }
          onChanged();
        }
        if (other.hasStartTime()) {
          setStartTime(other.getStartTime());
        }
        if (other.hasEndTime()) {
          setEndTime(other.getEndTime());
        }
        // Without a field builder, the anomaly list merges the same way as the float lists.
        if (anomalyBuilder_ == null) {
          if (!other.anomaly_.isEmpty()) {
            if (anomaly_.isEmpty()) {
              anomaly_ = other.anomaly_;
              bitField0_ = (bitField0_ & 0xffffffef);
            } else {
              ensureAnomalyIsMutable();
              anomaly_.addAll(other.anomaly_);
            }
            onChanged();
          }
        } else {
          if (!other.anomaly_.isEmpty()) {
            // An empty field builder is disposed of and replaced by other's list, and is recreated
            // only when alwaysUseFieldBuilders is set. Otherwise other's entries are appended to
            // the field builder.
            if (anomalyBuilder_.isEmpty()) {
              anomalyBuilder_.dispose();
              anomalyBuilder_ = null;
              anomaly_ = other.anomaly_;
              bitField0_ = (bitField0_ & 0xffffffef);
              anomalyBuilder_ = 
                ProtoBacktestResults.alwaysUseFieldBuilders ?
                   getAnomalyFieldBuilder() : null;
            } else {
              anomalyBuilder_.addAllMessages(other.anomaly_);
            }
          }
        }
        if (!other.modelUsed_.isEmpty()) {
          if (modelUsed_.isEmpty()) {
            modelUsed_ = other.modelUsed_;
            bitField0_ = (bitField0_ & 0xffffffdf);
          } else {
            ensureModelUsedIsMutable();
            modelUsed_.addAll(other.modelUsed_);
          }
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Uncached version of the message check, since the builder can still change; getAnomaly
       * reads from the field builder when one exists.
       */
      public final boolean isInitialized() {
        if (!hasStartTime()) {
          
          return false;
        }
        if (!hasEndTime()) {
          
          return false;
        }
        for (int i = 0; i < getAnomalyCount(); i++) {
          if (!getAnomaly(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Merges parsed data into this builder. On failure, the partial message attached to the
       * exception is merged in the finally block before the exception propagates.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ProtoBacktestResults parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ProtoBacktestResults) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder bits 0x01, 0x02, 0x10 and 0x20 mean the upperBound, lowerBound, anomaly and
       * modelUsed lists are private ArrayLists that may be changed in place. Bits 0x04 and 0x08
       * mark startTime and endTime as present.
       */
      private int bitField0_;

      // repeated float upperBound = 1;
      private List<Float> upperBound_ = Collections.emptyList();
      /**
       * Copies the current list into a new ArrayList on the first change, because until then it
       * may be the shared empty list or a list frozen into a built message. Every mutator of
       * upperBound calls this first.
       */
      private void ensureUpperBoundIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          upperBound_ = new ArrayList<Float>(upperBound_);
          bitField0_ |= 0x00000001;
         }
      }
      /**
       * repeated float upperBound = 1;
       */
      public List<Float>
          getUpperBoundList() {
        // Wrapped so a caller cannot change the builder's list behind its mutability bit.
        return Collections.unmodifiableList(upperBound_);
      }
      /**
       * repeated float upperBound = 1;
       */
      public int getUpperBoundCount() {
        return upperBound_.size();
      }
      /**
       * repeated float upperBound = 1;
       */
      public float getUpperBound(int index) {
        return upperBound_.get(index);
      }
      /**
       * repeated float upperBound = 1;
       */
      public Builder setUpperBound(
          int index, float value) {
        ensureUpperBoundIsMutable();
        upperBound_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * repeated float upperBound = 1;
       */
      public Builder addUpperBound(float value) {
        ensureUpperBoundIsMutable();
        upperBound_.add(value);
        onChanged();
        return this;
      }
      /**
       * repeated float upperBound = 1;
       */
      public Builder addAllUpperBound(
          Iterable<? extends Float> values) {
        // Appends the values in iteration order after the existing ones.
        ensureUpperBoundIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, upperBound_);
        onChanged();
        return this;
      }
      /**
       * repeated float upperBound = 1;
       */
      public Builder clearUpperBound() {
        // Replaces the list instead of emptying it, because it may be shared. The mutability bit
        // is cleared, so the next add copies the empty list.
        upperBound_ = Collections.emptyList();
        bitField0_ = (bitField0_ & 0xfffffffe);
        onChanged();
        return this;
      }

      // repeated float lowerBound = 2;
      private List<Float> lowerBound_ = Collections.emptyList();
      /**
       * Same copy-on-first-change rule as ensureUpperBoundIsMutable, using bit 0x02.
       */
      private void ensureLowerBoundIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          lowerBound_ = new ArrayList<Float>(lowerBound_);
          bitField0_ |= 0x00000002;
         }
      }
      /**
       * repeated float lowerBound = 2;
       */
      public List<Float>
          getLowerBoundList() {
        return Collections.unmodifiableList(lowerBound_);
      }
      /**
       * repeated float lowerBound = 2;
       */
      public int getLowerBoundCount() {
        return lowerBound_.size();
      }
      /**
       * repeated float lowerBound = 2;
       */
      public float getLowerBound(int index) {
        return lowerBound_.get(index);
      }
      /**
       * repeated float lowerBound = 2;
       */
      public Builder setLowerBound(
          int index, float value) {
        ensureLowerBoundIsMutable();
        lowerBound_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * repeated float lowerBound = 2;
       */
      public Builder addLowerBound(float value) {
        ensureLowerBoundIsMutable();
        lowerBound_.add(value);
        onChanged();
        return this;
      }
      /**
       * repeated float lowerBound = 2;
       */
      public Builder addAllLowerBound(
          Iterable<? extends Float> values) {
        ensureLowerBoundIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, lowerBound_);
        onChanged();
        return this;
      }
      /**
       * repeated float lowerBound = 2;
       */
      public Builder clearLowerBound() {
        lowerBound_ = Collections.emptyList();
        bitField0_ = (bitField0_ & 0xfffffffd);
        onChanged();
        return this;
      }

      // required int64 startTime = 3;
      private long startTime_ ;
      /**
       * required int64 startTime = 3;
       */
      public boolean hasStartTime() {
        // The builder's presence bit for startTime is 0x04, not the message's 0x01.
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * required int64 startTime = 3;
       */
      public long getStartTime() {
        return startTime_;
      }
      /**
       * required int64 startTime = 3;
       */
      public Builder setStartTime(long value) {
        // Any long is accepted, including negatives, and no ordering against endTime is checked.
        bitField0_ |= 0x00000004;
        startTime_ = value;
        onChanged();
        return this;
      }
      /**
       * required int64 startTime = 3;
       */
      public Builder clearStartTime() {
        bitField0_ = (bitField0_ & 0xfffffffb);
        startTime_ = 0L;
        onChanged();
        return this;
      }

      // required int64 endTime = 4;
      private long endTime_ ;
      /**
       * required int64 endTime = 4;
       */
      public boolean hasEndTime() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * required int64 endTime = 4;
       */
      public long getEndTime() {
        return endTime_;
      }
      /**
       * required int64 endTime = 4;
       */
      public Builder setEndTime(long value) {
        bitField0_ |= 0x00000008;
        endTime_ = value;
        onChanged();
        return this;
      }
      /**
       * required int64 endTime = 4;
       */
      public Builder clearEndTime() {
        bitField0_ = (bitField0_ & 0xfffffff7);
        endTime_ = 0L;
        onChanged();
        return this;
      }

      // repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
      private List<ProtoAnomalyScoreEntry> anomaly_ =
        Collections.emptyList();
      /**
       * Copy-on-first-change for the plain anomaly list, using bit 0x10; it applies only while
       * anomalyBuilder_ is null.
       */
      private void ensureAnomalyIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          anomaly_ = new ArrayList<ProtoAnomalyScoreEntry>(anomaly_);
          bitField0_ |= 0x00000010;
         }
      }

      /**
       * Once getAnomalyFieldBuilder creates this, it takes over the anomaly list and anomaly_ is
       * set to null. Every anomaly method therefore checks it first and delegates to it when it is
       * present.
       */
      private RepeatedFieldBuilder<
          ProtoAnomalyScoreEntry, ProtoAnomalyScoreEntry.Builder, ProtoAnomalyScoreEntryOrBuilder> anomalyBuilder_;

      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public List<ProtoAnomalyScoreEntry> getAnomalyList() {
        // Without a field builder, returns a read-only wrapper of the plain list. With one,
        // returns its message list, which builds any entry builders it holds.
        if (anomalyBuilder_ == null) {
          return Collections.unmodifiableList(anomaly_);
        } else {
          return anomalyBuilder_.getMessageList();
        }
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public int getAnomalyCount() {
        if (anomalyBuilder_ == null) {
          return anomaly_.size();
        } else {
          return anomalyBuilder_.getCount();
        }
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public ProtoAnomalyScoreEntry getAnomaly(int index) {
        if (anomalyBuilder_ == null) {
          return anomaly_.get(index);
        } else {
          return anomalyBuilder_.getMessage(index);
        }
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder setAnomaly(
          int index, ProtoAnomalyScoreEntry value) {
        if (anomalyBuilder_ == null) {
          // Null values are rejected before the list is copied or touched.
          if (value == null) {
            throw new NullPointerException();
          }
          ensureAnomalyIsMutable();
          anomaly_.set(index, value);
          onChanged();
        } else {
          anomalyBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder setAnomaly(
          int index, ProtoAnomalyScoreEntry.Builder builderForValue) {
        // Builds the given builder right away. build() throws if that entry lacks time or score,
        // and later edits to builderForValue do not reach this list.
        if (anomalyBuilder_ == null) {
          ensureAnomalyIsMutable();
          anomaly_.set(index, builderForValue.build());
          onChanged();
        } else {
          anomalyBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder addAnomaly(ProtoAnomalyScoreEntry value) {
        // Appends after the existing entries. The entry is stored as given, so its required fields
        // are checked only when the outer message is built.
        if (anomalyBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureAnomalyIsMutable();
          anomaly_.add(value);
          onChanged();
        } else {
          anomalyBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder addAnomaly(
          int index, ProtoAnomalyScoreEntry value) {
        if (anomalyBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureAnomalyIsMutable();
          anomaly_.add(index, value);
          onChanged();
        } else {
          anomalyBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder addAnomaly(
          ProtoAnomalyScoreEntry.Builder builderForValue) {
        if (anomalyBuilder_ == null) {
          ensureAnomalyIsMutable();
          anomaly_.add(builderForValue.build());
          onChanged();
        } else {
          anomalyBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder addAnomaly(
          int index, ProtoAnomalyScoreEntry.Builder builderForValue) {
        if (anomalyBuilder_ == null) {
          ensureAnomalyIsMutable();
          anomaly_.add(index, builderForValue.build());
          onChanged();
        } else {
          anomalyBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder addAllAnomaly(
          Iterable<? extends ProtoAnomalyScoreEntry> values) {
        // Appends each entry in iteration order.
        if (anomalyBuilder_ == null) {
          ensureAnomalyIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, anomaly_);
          onChanged();
        } else {
          anomalyBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder clearAnomaly() {
        // Without a field builder, reverts to the shared empty list and clears bit 0x10. With one,
        // empties it in place and keeps the field-builder form.
        if (anomalyBuilder_ == null) {
          anomaly_ = Collections.emptyList();
          bitField0_ = (bitField0_ & 0xffffffef);
          onChanged();
        } else {
          anomalyBuilder_.clear();
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public Builder removeAnomaly(int index) {
        // Shifts later entries down by one; an index out of range throws from the list.
        if (anomalyBuilder_ == null) {
          ensureAnomalyIsMutable();
          anomaly_.remove(index);
          onChanged();
        } else {
          anomalyBuilder_.remove(index);
        }
        return this;
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public ProtoAnomalyScoreEntry.Builder getAnomalyBuilder(
          int index) {
        // Switches the anomaly field to field-builder form, then returns an editable builder for
        // the entry at index. Edits through it show up in this builder's getAnomaly and in the
        // next build.
        return getAnomalyFieldBuilder().getBuilder(index);
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public ProtoAnomalyScoreEntryOrBuilder getAnomalyOrBuilder(
          int index) {
        // Returns the stored entry, or the live builder when one exists for that index, so callers
        // see unbuilt edits without building.
        if (anomalyBuilder_ == null) {
          return anomaly_.get(index);  } else {
          return anomalyBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public List<? extends ProtoAnomalyScoreEntryOrBuilder>
           getAnomalyOrBuilderList() {
        if (anomalyBuilder_ != null) {
          return anomalyBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(anomaly_);
        }
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public ProtoAnomalyScoreEntry.Builder addAnomalyBuilder() {
        // Appends a new entry builder that starts from the default instance, switching to
        // field-builder form. The new entry lacks time and score, so build fails until both are
        // set.
        return getAnomalyFieldBuilder().addBuilder(
            ProtoAnomalyScoreEntry.getDefaultInstance());
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public ProtoAnomalyScoreEntry.Builder addAnomalyBuilder(
          int index) {
        return getAnomalyFieldBuilder().addBuilder(
            index, ProtoAnomalyScoreEntry.getDefaultInstance());
      }
      /**
       * repeated .ProtoBacktestResults.ProtoAnomalyScoreEntry anomaly = 5;
       */
      public List<ProtoAnomalyScoreEntry.Builder>
           getAnomalyBuilderList() {
        // Switches to field-builder form and returns builders for all entries, creating them as
        // needed.
        return getAnomalyFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder on first call, seeding it with the current list and using bit
       * 0x10 to tell it whether that list is already a private copy. anomaly_ is then nulled so
       * the two forms never disagree.
       */
      private RepeatedFieldBuilder<
          ProtoAnomalyScoreEntry, ProtoAnomalyScoreEntry.Builder, ProtoAnomalyScoreEntryOrBuilder> 
          getAnomalyFieldBuilder() {
        if (anomalyBuilder_ == null) {
          anomalyBuilder_ = new RepeatedFieldBuilder<
              ProtoAnomalyScoreEntry, ProtoAnomalyScoreEntry.Builder, ProtoAnomalyScoreEntryOrBuilder>(
                  anomaly_,
                  ((bitField0_ & 0x00000010) == 0x00000010),
                  getParentForChildren(),
                  isClean());
          anomaly_ = null;
        }
        return anomalyBuilder_;
      }

      // repeated string modelUsed = 6;
      private LazyStringList modelUsed_ = LazyStringArrayList.EMPTY;
      /**
       * Copy-on-first-change for modelUsed, using bit 0x20.
       */
      private void ensureModelUsedIsMutable() {
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
          modelUsed_ = new LazyStringArrayList(modelUsed_);
          bitField0_ |= 0x00000020;
         }
      }
      /**
       * repeated string modelUsed = 6;
       */
      public ProtocolStringList
          getModelUsedList() {
        // Read-only view, so callers cannot change the list behind the mutability bit.
        return modelUsed_.getUnmodifiableView();
      }
      /**
       * repeated string modelUsed = 6;
       */
      public int getModelUsedCount() {
        return modelUsed_.size();
      }
      /**
       * repeated string modelUsed = 6;
       */
      public String getModelUsed(int index) {
        return modelUsed_.get(index);
      }
      /**
       * repeated string modelUsed = 6;
       */
      public ByteString
          getModelUsedBytes(int index) {
        return modelUsed_.getByteString(index);
      }
      /**
       * repeated string modelUsed = 6;
       */
      public Builder setModelUsed(
          int index, String value) {
        // Null strings are rejected before the list is copied or touched.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureModelUsedIsMutable();
        modelUsed_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * repeated string modelUsed = 6;
       */
      public Builder addModelUsed(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureModelUsedIsMutable();
        modelUsed_.add(value);
        onChanged();
        return this;
      }
      /**
       * repeated string modelUsed = 6;
       */
      public Builder addAllModelUsed(
          Iterable<String> values) {
        // Appends each string in iteration order after the existing ones.
        ensureModelUsedIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, modelUsed_);
        onChanged();
        return this;
      }
      /**
       * repeated string modelUsed = 6;
       */
      public Builder clearModelUsed() {
        // Reverts to the shared empty list and clears bit 0x20, so the next add makes a fresh
        // copy.
        modelUsed_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & 0xffffffdf);
        onChanged();
        return this;
      }
      /**
       * repeated string modelUsed = 6;
       */
      public Builder addModelUsedBytes(
          ByteString value) {
        // Adds raw bytes without decoding them; getModelUsed decodes them later as UTF-8.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureModelUsedIsMutable();
        modelUsed_.add(value);
        onChanged();
        return this;
      }
    }

    static {
      // Default instance created without running the parsing constructor; initFields then gives it
      // empty lists and zero times.
      defaultInstance = new ProtoBacktestResults(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Descriptors and accessor tables for both message types, assigned once by the static block
   * below and read by getDescriptor and internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor
    internal_static_ProtoBacktestResults_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_ProtoBacktestResults_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_fieldAccessorTable;

  /**
   * File-level descriptor, available once the static initializer of this class has run.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
	descriptor;

  static {
    // Serialized descriptor of the schema file, split across string literals and passed as is to
    // the descriptor builder. It must match the field numbers, types and labels that the parsing
    // and writing code above assume.
    String[] descriptorData = {
      "\n\025BacktestResults.proto\032\026DetectionResults" +
      ".proto\"\353\001\n\024ProtoBacktestResults\022\022\n\nupper" +
      "Bound\030\001 \003(\002\022\022\n\nlowerBound\030\002 \003(\002\022\021\n\tstart" +
      "Time\030\003 \002(\003\022\017\n\007endTime\030\004 \002(\003\022=\n\007anomaly\030\005" +
      " \003(\0132,.ProtoBacktestResults.ProtoAnomaly" +
      "ScoreEntry\022\021\n\tmodelUsed\030\006 \003(\t\0325\n\026ProtoAn" +
      "omalyScoreEntry\022\014\n\004time\030\001 \002(\003\022\r\n\005score\030" +
      "\002 \002(\002BK\n+com.draritra.clotho.itom.analytics.b" +
      "acktestB\032ProtoBacktestResultsSchemaP\000"
    };
    // Callback that receives the finished FileDescriptor and stores it in descriptor; returning
    // null supplies no extension registry.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
        	descriptor = root;
          return null;
        }
      };
    // Builds the file descriptor from the serialized data and resolves references against
    // ProtoDetectionResultsSchema's descriptor, which is therefore initialized first. The assigner
    // runs before this call returns, so getDescriptor works on the next line.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
    		new Descriptors.FileDescriptor[] {
          ProtoDetectionResultsSchema.getDescriptor(),
        }, assigner);
    // Message type 0 of the file is the outer message, and its nested type 0 is the entry.
    internal_static_ProtoBacktestResults_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are listed in field order and paired by position with the descriptor's fields.
    // ensureFieldAccessorsInitialized later uses them to find methods such as getUpperBoundList
    // and setStartTime.
    internal_static_ProtoBacktestResults_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_ProtoBacktestResults_descriptor,
        new String[] { "UpperBound", "LowerBound", "StartTime", "EndTime", "Anomaly", "ModelUsed", });
    internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor =
      internal_static_ProtoBacktestResults_descriptor.getNestedTypes().get(0);
    internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_ProtoBacktestResults_ProtoAnomalyScoreEntry_descriptor,
        new String[] { "Time", "Score", });
    // Calls the dependency's getDescriptor again; its class was already initialized by the build
    // step above.
    ProtoDetectionResultsSchema.getDescriptor();
  }

}

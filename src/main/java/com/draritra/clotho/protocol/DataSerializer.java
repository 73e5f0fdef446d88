/*
 * Writes and reads Data records in a compact binary framing built on DataOutputStream and
 * DataInputStream, and separately as a JSON array through Gson. Each binary record holds subject,
 * dimension name, label, a species byte, a flags byte, the period, optional tags, the start in
 * epoch seconds, the entry count and a species-specific payload. Records are written back to back
 * with no leading count, and deserialize keeps reading until end of stream at a record boundary.
 * The series mapper maps references on write and unmaps them on read, so both sides must use
 * matching mappers.
 */
package com.draritra.clotho.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.AggregatorTypeAdapter;
import com.draritra.clotho.json.ByteArrayTypeAdapter;
import com.draritra.clotho.json.DataTypeAdapter;
import com.draritra.clotho.json.DurationTypeAdapter;
import com.draritra.clotho.json.InstantTypeAdapter;
import com.draritra.clotho.json.ModelTypeAdapter;
import com.draritra.clotho.json.SeriesReferenceTypeAdapter;
import com.draritra.clotho.json.TagTypeAdapter;
import com.draritra.clotho.json.TimeRangeTypeAdapter;
import com.draritra.clotho.model.Model;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DataSerializer {
    /**
     * A TypeToken keeps the Collection<Data> element type, which erasure would otherwise lose, so
     * Gson applies the Data adapter to each element.
     */
    private static final Type JSON_PUT_DATA_TYPE = new TypeToken<Collection<Data>>() {
    }.getType();
    /**
     * Shared adapter that turns tags into strings and back for the binary tags block.
     */
    private static final TagTypeAdapter fTagAdapter = new TagTypeAdapter();

    protected final SeriesMapper fSeriesMapper;
    /**
     * When false, tags are dropped from binary output and flag bit 2 stays clear even if the data
     * has tags.
     */
    protected final boolean fSerializeTags;

    public DataSerializer (SeriesMapper seriesMapper, boolean serializeTags) {
        fSeriesMapper = seriesMapper;
        fSerializeTags = serializeTags;
    }

    /**
     * Builds a fresh Gson on every call. Hierarchy adapters also cover subclasses, and the
     * SeriesReference adapter uses this instance's mapper. Special floating point values are
     * enabled so NaN and Infinity can be written; Gson otherwise rejects them.
     */
    private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Instant.class, new InstantTypeAdapter());
        builder.registerTypeAdapter(Duration.class, new DurationTypeAdapter());
        builder.registerTypeAdapter(TimeRange.class, new TimeRangeTypeAdapter());
        builder.registerTypeAdapter(byte[].class, new ByteArrayTypeAdapter());
        builder.registerTypeHierarchyAdapter(SeriesReference.class, new SeriesReferenceTypeAdapter(fSeriesMapper));
        builder.registerTypeHierarchyAdapter(Tag.class, new TagTypeAdapter());
        builder.registerTypeHierarchyAdapter(Data.class, new DataTypeAdapter());
        builder.registerTypeHierarchyAdapter(Aggregator.class, new AggregatorTypeAdapter());
        builder.registerTypeHierarchyAdapter(Model.class, new ModelTypeAdapter());
        builder.serializeSpecialFloatingPointValues();
        return builder.create();
    }

    /**
     * Records are simply concatenated, and the reader stops only at end of stream, so the stream
     * should carry nothing after them.
     */
    public void serialize(OutputStream out, Collection<? extends Data> data) throws IOException {
        for (Data dataItem : data) {
            serialize(out, dataItem);
        }
    }

    public void serialize(OutputStream out, Data data) throws IOException {
        // DataOutputStream adds no buffering and writes straight through to out, so a new wrapper
        // on each call loses nothing.
        DataOutputStream dataOut = new DataOutputStream(out);
        SeriesReference series = data.getSeries();
        // Empty subject and dimension mark a record with no series, and deserialize turns an empty
        // subject back into a null series.
        if (series == null) {
            dataOut.writeUTF("");
            dataOut.writeUTF("");
            if (data.getLabel() == null) {
                dataOut.writeUTF("");
            } else {
                dataOut.writeUTF(data.getLabel());
            }
        } else {
            // The series is mapped before its subject and dimension are written, and the label
            // comparison below uses the mapped id.
            series = fSeriesMapper.map(series);
            dataOut.writeUTF(series.getSubject());
            dataOut.writeUTF(series.getDimensionName());
            // A label equal to the series id is sent as an empty string to save space;
            // DeserializedData restores it from the series id on read.
            if (data.getLabel().equals(series.getSeriesId())) {
                dataOut.writeUTF("");
            } else {
                dataOut.writeUTF(data.getLabel());
            }
        }
        com.draritra.clotho.Type type = data.getType();
        // Only the enum ordinal is sent, and the reader indexes Species.values(), so the constant
        // order must match on both sides.
        dataOut.writeByte(type.getSpecies().ordinal());
        boolean serializeTags = fSerializeTags && !data.getTags().isEmpty();
        // Bit 0 marks per-entry labels and bit 1 marks a tags block; for example, labelled data
        // with tags gives 1 | 2 = 3.
        int flags = (data.getType().hasLabels()?1:0) | (serializeTags?2:0);
        dataOut.write(flags);        //Flags
        dataOut.writeInt(data.getType().getPeriod());
        // The tags block sits between period and start, and deserialize reads it in the same
        // position.
        if (serializeTags) {
            serializeTags(dataOut, data.getTags());
        }
        // Only whole seconds are kept, so any sub-second part of the start is dropped.
        dataOut.writeLong(data.getRange().getStart().getEpochSecond());
        dataOut.writeInt(data.size());

        switch (type.getSpecies()) {
            case FLOAT_SIGNAL:
                // Each entry is a float, followed by its label only when the type has labels.
                for (Data.Entry value : data) {
                    dataOut.writeFloat(value.getValue());
                    if (data.getType().hasLabels()) {
                        dataOut.writeUTF(value.getLabel());
                    }
                }
                break;
            case FLOAT_MODEL: {
                // A model is sent as JSON built with its runtime class, so Gson applies the Model
                // hierarchy adapter to the concrete type.
                String json = getGson().toJson(data, data.getClass());
                byte[] modelBytes = json.getBytes("utf-8");
                // Models whose UTF-8 JSON exceeds 256,000 bytes are rejected before anything of
                // the payload is written.
                if (modelBytes.length > 256_000) {
                    throw new ClothoException("Serialized model String exceeds 256k limit!");
                }
                // writeUTF cannot hold more than 65535 bytes
                if (modelBytes.length > Short.MAX_VALUE*2+1) {
                    // Over 65535 bytes, a "BIG" marker is followed by a length int and the raw
                    // bytes; for example, 70,000 bytes give "BIG", 70000, bytes, while 40,000
                    // bytes go through writeUTF.
                    dataOut.writeUTF("BIG");
                    dataOut.writeInt(modelBytes.length);
                    dataOut.write(modelBytes);
                } else {
                    dataOut.writeUTF(json);
                }
            }   break;
            default:
                // Only FLOAT_SIGNAL and FLOAT_MODEL have a payload encoding.
                throw new ClothoException(String.format("unexpected species: %s",type.getSpecies().name()));
        }
    }

    /**
     * Writes the tag count, then each tag's string form. The caller only gets here with a
     * non-empty set.
     */
    private void serializeTags(DataOutputStream dataOut, Set<Tag> tags) throws IOException {
        assert(tags.size() > 0): "should not get in there if no tags";
        dataOut.writeInt(tags.size());
        for (Tag tag : tags) {
            dataOut.writeUTF(fTagAdapter.toString(tag));
        }
    }

    /**
     * Reads the count and then that many tag strings. The HashSet collapses duplicate tags.
     */
    private Set<Tag> deserializeTags(DataInputStream dataIn) throws IOException {
        int count = dataIn.readInt();
        assert(count > 0): "should not get in there if no tags";
        Set<Tag> tags = new HashSet<>(count);
        while (count-->0) {
            tags.add(fTagAdapter.fromString(dataIn.readUTF()));
        }
        return tags;
    }

    public Collection<Data> deserialize(InputStream in) throws IOException {
        // The buffered wrapper may read ahead past the last record, so the caller's stream should
        // not be read by others afterwards.
        DataInputStream dataIn = new DataInputStream(new BufferedInputStream(in));
        ArrayList<Data> dataList = new ArrayList<>();
        while (true) {
            String subject;
            try {
                // Only an end of stream at the start of a record ends the loop; running out
                // mid-record raises EOFException to the caller.
                subject = dataIn.readUTF();
            } catch (EOFException e) {
                break;
            }
            String dimensionName = dataIn.readUTF();
            String label = dataIn.readUTF();
            // An empty subject means no series; otherwise unmap reverses the mapping applied on
            // write.
            SeriesReference series = subject.isEmpty()?null:fSeriesMapper.unmap(new SeriesReference(subject, dimensionName));
            // The byte indexes the species enum, so a byte outside its range throws
            // ArrayIndexOutOfBoundsException.
            com.draritra.clotho.Type.Species species = com.draritra.clotho.Type.Species.values()[dataIn.readByte()];
            int flags = dataIn.read();
            boolean hasLabels = (flags & 0x01) != 0;
            boolean hasTags = (flags & 0x02) != 0;
            int period = dataIn.readInt();
            com.draritra.clotho.Type type;
            switch (species) {
                case FLOAT_SIGNAL:
                    type = com.draritra.clotho.Type.floatSignal(period);
                    break;
                case FLOAT_MODEL:
                    type = com.draritra.clotho.Type.floatModel(period);
                    break;
                default:
                    throw new ClothoException(String.format("unexpected species: %s",species.name()));
            }
            // The labels flag is applied after the base type is chosen by species.
            if (hasLabels) type = type.withLabels();
            Data data;
            // Tags are read here because they precede the start and count in the stream.
            Set<Tag> tags = hasTags ? deserializeTags(dataIn) : Collections.emptySet();
            long start = dataIn.readLong();
            int size = dataIn.readInt();

            switch (species) {
                case FLOAT_SIGNAL: {
                    float[] values = new float[size];
                    // The labels array stays null without labels, and DeserializedData checks that
                    // against the type.
                    String[] labels = hasLabels ? new String[size] : null;
                    for (int i = 0; i < size; i++) {
                        values[i] = dataIn.readFloat();
                        if (hasLabels) {
                            labels[i] = dataIn.readUTF();
                        }
                    }
                    // The label is passed as read, and an empty one is replaced by the series id.
                    data = new DeserializedData(series, label, type, start, values, labels);
                }   break;
                case FLOAT_MODEL: {
                    String json = dataIn.readUTF();
                    // The "BIG" marker means a length int and raw UTF-8 bytes follow instead of
                    // the writeUTF string.
                    if (json.equals("BIG")) {
                        int modelLen = dataIn.readInt();
                        byte[] modelBytes = new byte[modelLen];
                        dataIn.readFully(modelBytes);
                        json = new String(modelBytes, "utf-8");
                    }
                    JsonElement jsonObject = new JsonParser().parse(json);
                    // The model is built only from its JSON, whose "model" property names the
                    // class. The class is loaded without initializing it; if it is a Model
                    // subtype, Gson targets it directly, otherwise or when it is not found,
                    // decoding falls back to Model.class.
                    String modelClazz = jsonObject.getAsJsonObject().get("model").getAsString();
                    try {
                        Class<?> clazz = Class.forName(modelClazz, false, getClass().getClassLoader());
                        if (Model.class.isAssignableFrom(clazz)) {
                            data = (Model) getGson().fromJson(json, clazz);
                        } else {
                            data = getGson().fromJson(json, Model.class);
                        }
                    } catch (ClassNotFoundException e) {
                        data = getGson().fromJson(json, Model.class);
                    }
                }   break;
                default:
                    throw new ClothoException(String.format("unexpected species: %s",species.name()));
            }
            // Tags from the stream are added to the data's own tag set, which therefore has to
            // accept additions.
            data.getTags().addAll(tags);
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Writes the whole collection as one JSON array, using the Data adapter for each element.
     * Closing the JsonWriter also closes out.
     */
    public void serializeJson(OutputStream out, Collection<? extends Data> data) throws IOException {
        JsonWriter w = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        w.setLenient(true);
        getGson().toJson(data, JSON_PUT_DATA_TYPE, w);
        w.close();
    }

    /**
     * Reads a JSON array of Data with the same adapters. The stream is left open for the caller.
     */
    public Collection<Data> deserializeJson(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, "UTF-8");
        Collection<Data> data = getGson().fromJson(reader, JSON_PUT_DATA_TYPE);
        return data;
    }
}

/*
 * Writes and reads dimensions as a pretty-printed JSON array, using Gson with adapters for
 * dimensions, aggregators and durations.
 */
package com.draritra.clotho.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.AggregatorTypeAdapter;
import com.draritra.clotho.json.DimensionTypeAdapter;
import com.draritra.clotho.json.DurationTypeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

public class DimensionSerializer {
    /**
     * A new Gson is built on each call; the hierarchy adapters also cover subclasses of the
     * registered types.
     */
    private static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeHierarchyAdapter(Dimension.class, new DimensionTypeAdapter());
        builder.registerTypeHierarchyAdapter(Aggregator.class, new AggregatorTypeAdapter());
        builder.registerTypeHierarchyAdapter(Duration.class, new DurationTypeAdapter());
        builder.setPrettyPrinting();
        return builder.create();
    }

    public static void serialize(OutputStream out, Collection<Dimension> in) throws IOException {
        Gson gson = getGson();
        // No charset is given, so the platform default encoding is used, and deserialize must run
        // under the same default.
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out));
        // Converting to an array lets Gson write the Dimension[] type. Closing the writer also
        // closes out.
        gson.toJson(in.toArray(), Dimension[].class, writer);
        writer.close();
    }

    public static Collection<Dimension> deserialize(InputStream in) {
        Gson gson = getGson();
        JsonReader reader = new JsonReader(new InputStreamReader(in));
        Dimension[] array = gson.fromJson(reader, Dimension[].class);
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove elements.
        return Arrays.asList(array);
    }
}
